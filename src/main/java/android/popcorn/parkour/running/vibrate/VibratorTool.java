/*
 * Looks up the system vibrator from the given activity and vibrates it for the given number of
 * milliseconds on each call.
 */
package android.popcorn.parkour.running.vibrate;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动 Vibrator 工具类
 */
public class VibratorTool {
    public void setVibrator(Activity context, long milliseconds){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}

/*
 * Records Firebase analytics events that Unity asks for by message. onCreate stores the analytics
 * instance and queues a first-open install report. OnUnityMessage routes the method name to
 * SendToFirebaseAnalytics, which turns the message into an event name and string parameters.
 * Messages must arrive after onCreate, because that is where the analytics field is set.
 */
package com.unity3d.player;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bribeza.base.installl.InstallReferrerInfoOptionHelper;
import com.bribeza.base.util.Daemon;

public class MainSDK extends UnityPlayerActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //install referrer
        Daemon.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Posting to the main handler runs this report in a later message-loop turn, after
                // onCreate has returned.
                InstallReferrerInfoOptionHelper.tryReportFirstOpenInstallInfo(getApplication(), null, false);
            }
        });
    }

    /**
     * 实现OnUnityMessage方法，Unity 发来的消息都会通知到这里
     *
     * @param method
     * @param message
     */
    public String OnUnityMessage(String method, String message) {

        // Unknown method names reach default and are ignored; every call returns an empty string.
        switch (method) {
            case "SendToFirebaseAnalytics":
                //message:eventName|key1,str1;key2,str2;……;keyN,strN
                SendToFirebaseAnalytics(message);
                break;

            default:
                break;
        }

        return "";
    }

    public void SendToFirebaseAnalytics(String argsStr) {
        if (argsStr == null || argsStr.length() == 0) {
            return;
        }
        // Example: "level_end|score,10;mode,hard" gives event "level_end" with score="10" and
        // mode="hard"; anything after a second bar is dropped.
        String[] argsArray = argsStr.split("\\|");
        // "level_end|" splits into one piece because trailing empty strings are removed, so
        // nothing is logged.
        if (argsArray.length <= 1) {
            return;
        }
        String eventName = argsArray[0];
        String eventArgs = argsArray[1];
        String[] eventArgsArray = eventArgs.split(";");
        Bundle bundle = new Bundle();
        for (int i = 0; i < eventArgsArray.length; i++) {
            String childEventArgs = eventArgsArray[i];
            String[] result = childEventArgs.split(",");
            // skip entries without a key,value pair
            if (result.length < 2) {
                continue;
            }
            bundle.putString(result[0], result[1]);
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}

/*
 * Stand-in for Unity's UnityPlayerActivity: a plain Activity. The Unity engine, which hosts the
 * game and calls MainSDK from its scripts, is not part of this project.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

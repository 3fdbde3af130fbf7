// Stand-in for the Unity engine's message entry (the engine is not rebuilt): each message the game
// is sent is written to the log under the tag "Unity", one line each: "<object>.<method> <message>".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, object + "." + method + " " + message);
	}
}

// Stand-in for the analytics SDK (the served jars lack onEventBegin/onEventEnd): writes what it is
// given to the log under the tag "UMGameAgent".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, "event " + eventId + " " + map);
	}

	public static void onEventBegin(Context context, String eventId) {
		Log.i(TAG, "begin " + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		Log.i(TAG, "end " + eventId);
	}
}

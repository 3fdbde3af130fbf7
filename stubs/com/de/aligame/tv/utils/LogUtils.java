// Stand-in for the TV platform SDK's log (not rebuilt): writes to android.util.Log.
package com.de.aligame.tv.utils;

import android.util.Log;

public class LogUtils {
	public static void v(String msg) {
		Log.v("LogUtils", msg);
	}
}

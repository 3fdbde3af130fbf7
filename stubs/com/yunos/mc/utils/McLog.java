// Stand-in for the TV platform SDK's log (not rebuilt): writes to android.util.Log.
package com.yunos.mc.utils;

import android.util.Log;

public class McLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}

// Stand-in for the TV platform's usage tracking (not rebuilt): logs the game's entry.
package com.yunos.tv.baodian.utils;

import android.util.Log;

public class TBSUtils {
	public static void enter() {
		Log.i("TBSUtils", "enter");
	}
}

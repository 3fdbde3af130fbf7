/*
 * Maps the active connection to 0 when nothing is connected, 1 for mobile, and 4 for every other
 * type.
 */
package com.FensaNor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ChooseNet {

	/**
	 * 当前网络：0 无网络，1 移动网络，4 WIFI（有线网络同样算作 4）
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A missing ConnectivityManager and no active network both count as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 4;
	}
}

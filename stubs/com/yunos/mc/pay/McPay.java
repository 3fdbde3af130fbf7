// Stand-in for the TV platform's billing (not rebuilt): it answers unpaid. Nothing here changes
// that; only the tests, from their own code, may make it answer paid.
package com.yunos.mc.pay;

import android.util.Log;

public class McPay {
	private static boolean paid = false;

	/** Bills price (RMB) for the order; true when it was paid. */
	public static boolean pay(String orderId, String productName, int price) {
		Log.i("McPay", "bill " + orderId + " " + productName + " " + price + ": " + (paid ? "paid" : "unpaid"));
		return paid;
	}
}

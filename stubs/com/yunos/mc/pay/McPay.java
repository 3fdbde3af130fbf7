// Stand-in for the TV platform's billing (not rebuilt): it answers unpaid; only a test's own call
// to setPaid may make it answer paid.
package com.yunos.mc.pay;

import android.util.Log;

public class McPay {
	private static boolean paid = false;

	public static void setPaid(boolean willPay) {
		paid = willPay;
	}

	/** Bills price (RMB) for the order; true when it was paid. */
	public static boolean pay(String orderId, String productName, int price) {
		Log.i("McPay", "bill " + orderId + " " + productName + " " + price + ": " + (paid ? "paid" : "unpaid"));
		return paid;
	}
}

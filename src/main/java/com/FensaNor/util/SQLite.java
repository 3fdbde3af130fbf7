/*
 * Helper for the order database, holding the single fish_table with order info, time, status (0
 * unpaid, 1 paid) and order id.
 */
package com.FensaNor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 订单库：fish_table 保存每个订单的信息、时间、状态（0 未支付，1 已支付）和订单号
 */
public class SQLite extends SQLiteOpenHelper {

	public SQLite(Context context, String name) {
		// Schema version 1; onUpgrade does nothing, so raising the version would leave the table
		// as it is.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps this harmless if the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS fish_table(orderInfo TEXT, orderTime TEXT, orderStatus INTEGER, cpOrderId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

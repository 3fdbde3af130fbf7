/*
 * Keeps a local SQLite log of orders and uploads it to a stats server. InsertToSQL records each
 * order with its time, status "0" and the cpOrderId taken from its JSON, and UpdateStatus later
 * changes that status by cpOrderId. Flush runs only when the network is up and some row has status
 * 1; it then serializes the whole table with QueryFromSql, posts it on a background thread, and on
 * a "success" reply DelFromSQL deletes the rows that were sent. A DBTool must be constructed
 * before any method is called, because the helper and database are static fields set by the
 * constructor.
 */
package com.FensaNor.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DBTool {
	
	/**
	 * Static, so every instance shares one helper and connection, and each constructor call
	 * replaces both.
	 */
	public static SQLite sqliteHelper;  
    public static SQLiteDatabase db;  
	
	public DBTool(Context context){
		sqliteHelper = new SQLite(context, "DBName");  
        db = sqliteHelper.getWritableDatabase();  
	}
	
	/**
	 * databaseName is joined into the SQL as a table name, and new rows start at status "0". If
	 * orderInfo is not valid JSON or has no cpOrderId, an empty cpOrderId is stored.
	 */
	public void InsertToSQL(String databaseName,String orderInfo){
		//从 orderInfo 中取出 cpOrderId
		String cpOrderId = splitOrderFromOrderInfo(orderInfo);
		//获取当前订单购买时的系统时间 之后加入表中
		String orderTime = NetTool.GetSystemTime();
		 db.execSQL("INSERT INTO " + databaseName +"(orderInfo,orderTime,orderStatus,cpOrderId) values(?,?,?,?)",
				    new Object[]{orderInfo,orderTime,"0",cpOrderId});
	}
	
	/**
	 * Expects the JSON built by QueryFromSql, with keys "0" to "n-1". A row is deleted only when
	 * all four columns match, and a parse error part way through keeps the deletes already done.
	 */
	public void DelFromSQL(String order){
		// 只删除上传的那些行（内容与状态都未变）；上传期间新增或改了状态的行留到下次上传
		try {
			JSONObject sent = new JSONObject(order);
			for (int i = 0; i < sent.length(); i++) {
				JSONObject row = sent.getJSONObject(i + "");
				db.execSQL("delete from fish_table where orderInfo = ? and orderTime = ? and orderStatus = ? and cpOrderId = ?",
						new Object[]{row.optString("orderInfo"), row.optString("orderTime"), row.optString("orderStatus"), row.optString("cpOrderId")});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One entry per row, in cursor order, keyed by a counter, e.g. {"0":{...},"1":{...}}. An empty
	 * table gives "{}".
	 */
	public String QueryFromSql(String databaseName)
	{
		Cursor cursor =  db.rawQuery("select * from " + databaseName, null);
		JSONObject json = new JSONObject();
		int CounterIndex = 0;
		while (cursor.moveToNext()){  
			try {
				JSONObject temp = new JSONObject();
				String orderinfo = cursor.getString(cursor.getColumnIndex("orderInfo"));
				String order_time =  cursor.getString(cursor.getColumnIndex("orderTime"));
				String order_status =  cursor.getString(cursor.getColumnIndex("orderStatus"));
				String cpOrderId = cursor.getString(cursor.getColumnIndex("cpOrderId"));
				
				temp.put("orderInfo", orderinfo);
				temp.put("orderTime",order_time);
				temp.put("orderStatus", order_status);
				temp.put("cpOrderId", cpOrderId);
				
				json.put(CounterIndex + "", temp);
				
				CounterIndex++;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		cursor.close();
		return json.toString();
	}
	
	/**
	 * The upload is all or nothing: once any row has status 1, every row is sent, including rows
	 * still at status 0.
	 */
	public void Flush(final Context context){
		
		if(NetTool.isNetworkAvailable(context))
		{
			 final String order =  QueryFromSql("fish_table");
			 
			 // "{}" is what QueryFromSql returns for an empty table.
			 if(order !=null && "" .equals(order) == false && "{}" .equals(order) == false)
			 {
				 if(IsExistChargeSuccess())
				 {
						// The snapshot in order is taken before the thread starts, so rows
						// inserted later are neither sent nor deleted by this upload.
						new Thread(new Runnable() {
								@Override
								public void run() 
								{
									String urlPath = "http://stats.example:60000/fish_tongji/notify.php";
									Map<String,String>params = new HashMap<String,String>();
									params.put("order", order);
									try 
									{
										String result = NetTool.sendPostRequest(urlPath, params,"utf-8");
										// Rows are removed only on the exact reply "success", and
										// only the rows that were sent.
										if(result !=null && "success".equals(result))
										{
											DelFromSQL(order);
										}
									} catch (Exception e) 
									{
										e.printStackTrace();
									}
								}
							}).start();
				 }
			 }
		}
	}
	
	/**
	 * Changes every row with that cpOrderId. Status 1 here is what IsExistChargeSuccess looks for
	 * before Flush uploads.
	 */
	public void UpdateStatus(String databaseName,String orderInfo,String orderStatus)
	{
		String cpOrderId = splitOrderFromOrderInfo(orderInfo);
		db.execSQL("update " + databaseName + " set orderStatus = " + orderStatus + " where cpOrderId = ?", new Object[]{cpOrderId});
	}
	
	/**
	 * 分离订单号码
	 */
	private String splitOrderFromOrderInfo(String orderInfo) {
		// Returns "" on a parse failure, and optString also gives "" when the key is absent.
		JSONObject json;
		String cpOrderId="";
		try {
			json = new JSONObject(orderInfo);	
			cpOrderId = json.optString("cpOrderId");
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cpOrderId;
	}
	
	/**
	 * True when at least one row has orderStatus 1. Flush uploads only in that case.
	 */
	private boolean IsExistChargeSuccess()
	{
		Cursor cursor =  db.rawQuery("select * from " + "fish_table" + " where orderStatus = 1", null);
		int count = cursor.getCount();
		cursor.close();
		return count != 0;
	}
}

/*
 * Network helpers: the local time as text, a connectivity check built on ChooseNet, and a form
 * POST handed to GameHelper.sendtoPHP.
 */
package com.FensaNor.util;

import android.content.Context;

import com.FensaNor.FishTV.GameHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetTool {

	/**
	 * 当前系统时间
	 */
	public static String GetSystemTime() {
		// A new formatter on each call, since SimpleDateFormat instances are not thread-safe; uses
		// the default time zone with a 24-hour clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static boolean isNetworkAvailable(Context context) {
		// Any connected network counts, whatever its type.
		return ChooseNet.getNetWorkType(context) != 0;
	}

	/**
	 * POST 表单，返回服务器的回复；经 GameHelper.sendtoPHP 发送，表单总是 utf-8，失败时回复 "fail"
	 */
	public static String sendPostRequest(String path, Map<String, String> params, String encoding) {
		List<NameValuePair> form = new LinkedList<NameValuePair>();
		// Pairs follow the map's iteration order; an empty map sends an empty form.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return GameHelper.sendtoPHP(path, form);
	}
}

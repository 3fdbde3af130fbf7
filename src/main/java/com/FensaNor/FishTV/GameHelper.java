/*
 * Static bridge between the Unity player and Android: MainActivity stores itself and device data
 * in the public static fields, and the helpers read them to query the device, package and network,
 * then push results back to Unity through sendtoUnity, which runs each send on the UI thread.
 * String payloads from Unity are XOR-decoded with the key that getChannel stores, so getChannel
 * has to run before any payload is decoded. sendtoPHP performs a blocking form POST, and the three
 * XML readers turn pull-parsed server XML into lists of the small record classes. Network, package
 * and XML helpers print failures and return a fallback such as "fail", "", 0 or null.
 */
package com.FensaNor.FishTV;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.FensaNor.Pay.ChargeABS;
import com.FensaNor.util.ChooseNet;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class GameHelper {
	/**
	 * Pixel size of the default display, written in MainActivity.onCreate; both stay 0 until then.
	 */
	public static int screenWidth = 0, screenHeight = 0;
	/**
	 * XOR key for EncodeByte; null until getChannel stores the bytes Unity sends, and MainActivity
	 * skips decoding while it is null.
	 */
	public static byte[] ByteCryptoKey;
	/**
	 * Host activity used as the Context for system services, dialogs, intents and UI-thread
	 * posting; set in MainActivity.onCreate and restored in onResume, so helpers that use it throw
	 * NullPointerException before that.
	 */
	public static  MainActivity gameActivity;
	/**
	 * Network availability flag: checkNet sets it later on the UI thread, and cancelling the
	 * mobile-data dialog clears it.
	 */
	public static boolean NetStatu = false;
	/**
	 * Absolute path of the app's internal files directory, set in MainActivity.onCreate.
	 */
	public static String AppPath = "";
	/**
	 * Name of the Unity GameObject that receives sendtoUnity messages; a null or empty value
	 * silently drops every message.
	 */
	public static String unityCube = "Platform";
	public static String updateUrl = "http://update.example:9800/fish/checkversion.php"; 
	public static String CommonNewsUrl = "http://update.example:9800/fish/showNews.php";
	/**
	 * Both are set in MainActivity.onCreate before any Unity command is dispatched to them.
	 */
	public static FuncUtil func = null;
	public static FuncGameUtil funcgame = null;
	/**
	 * Raw subscriber id from the latest getIMSI call; null when the device reports none.
	 */
	public static String imsi = "";
	public static String phpresult = "";
	/**
	 * Package manager and reusable buffer for getSignture, both set in MainActivity.onCreate; the
	 * fields below them hold getSignture's latest results.
	 */
	public static PackageManager manager;
	public static PackageInfo packageInfo;
	public static Signature[] signatures;
	public static StringBuilder builder;
	public static String signature;
	/**
	 * Empty common base for the records built by the XML readers.
	 */
	static class Obj_xml{
		public Obj_xml(){}
	}
	
	/**
	 * One <root> element of a news response; the empty-string defaults become null when
	 * readXMLNews finds an attribute missing.
	 */
	static class Newstatus extends Obj_xml{
		private String news = ""; 
		private String statu = ""; 
		
		public Newstatus(){}
		
		public String getNews() {
			return news;
		}
		public void setNews(String news) {
			this.news = news;
		}
		public String getStatu() {
			return statu;
		}
		public void setStatu(String statu) {
			this.statu = statu;
		}
	}
	
	/**
	 * One <root> element of a version-check response, keeping the apk and ver attributes as raw
	 * strings with no parsing.
	 */
	static class AppVersion extends Obj_xml {
		private String apk = "";
		private String ver = "";
		
		public AppVersion(){ }
		
		public String getApk() {
			return apk;
		}
		
		public void setApk(String apk) {
			this.apk = apk;
		}
		
		public String getVer() {
			return ver;
		}
		
		public void setVer(String ver) {
			this.ver = ver;
		}
	}
	
	/**
	 * One <feePoint> element of a fee list; money is the only parsed field and stays 0 when its
	 * attribute is missing or not an integer.
	 */
	public static class FeePoint extends Obj_xml {
		private String product_id = "";
		private String product_name = "";
		private String price_point = "";
		private String pic_path = "";
		private int money = 0;
		
		public String getProduct_id() {
			return product_id;
		}
		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}
		public String getProduct_name() {
			return product_name;
		}
		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}
		public String getPrice_point() {
			return price_point;
		}
		public void setPrice_point(String price_point) {
			this.price_point = price_point;
		}
		public String getPic_path() {
			return pic_path;
		}
		public void setPic_path(String pic_path) {
			this.pic_path = pic_path;
		}
		public int getMoney() {
			return money;
		}
		public void setMoney(int money) {
			this.money = money;
		}
	}
	
	/**
	 * Returns the host activity, so the result is null before MainActivity.onCreate runs.
	 */
	public static Context getContext() {
	    return gameActivity;
	}
	/**
	 * XORs a copy of data with the key repeated cyclically, leaving the caller's array unchanged;
	 * since XOR undoes itself, the same routine encodes and decodes. Example: with a 2-byte key,
	 * data bytes 0 to 4 use key bytes 0,1,0,1,0. The text is built with the platform default
	 * charset. Needs a non-null key; an empty key makes x % 0 throw ArithmeticException for
	 * non-empty data.
	 */
	public static String EncodeByte(byte[] data){
		data = data.clone();
		int keyIndex = ByteCryptoKey.length;
		for (int x = 0; x < data.length; x++) {
			data[x] ^=  ByteCryptoKey[x % keyIndex];
		}
		return new String(data);
	}
	
	/**
	 * 获取手机IMEI
	 * @return IMEI
	 */
	public static String getIMEI() {
		String IMEI = ((TelephonyManager) GameHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// A null or blank device id is replaced by "ok" so Unity always receives a non-empty
		// string.
		if (IMEI == null || "".equals(IMEI.trim())) {
			IMEI="ok";
		}
		sendtoUnity("OnSetIMEICode", IMEI);
		return IMEI;
	}

	public static void SoundVolume(String param) {
		// Passes the volume string unchanged to Unity's OnSetSoundVolume.
		sendtoUnity("OnSetSoundVolume", param);
	}
	
	/**
	 * android 获取手机运营商
	 * @param mContext
	 * @return 手机运营商代码
	*/
    public static String getIMSI(Context mContext) {
        // Result when the id matches no prefix, is null, or reading it throws.
        String carrierCode="4";
        try {
            TelephonyManager telManager  = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Side effect: the raw id is kept in the static imsi field.
            imsi = telManager.getSubscriberId();
            // Each prefix test is null-guarded on its own because && binds tighter than ||.
            // Example: an id starting with 46001 skips the first two branches and gives "2".
            if (imsi != null && imsi.startsWith("46003")) {
            	carrierCode="3";//中国电信
            } else if (imsi != null && imsi.startsWith("46000") || imsi != null && imsi.startsWith("46002") || imsi != null && imsi.startsWith("46007")) {
            	carrierCode="1";//中国移动
            } else if (imsi != null && imsi.startsWith("46001")) {
            	carrierCode="2";//中国联通
            } else {
            	carrierCode="4";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierCode;
    }
    
    /**
     * 获取手机型号以及系统版本
     * @return
     */
    public static String getHandSetInfo(){
		// One readable line with Chinese labels for the device model, SDK level and release name.
		String handSetInfo =
				"手机型号:" + android.os.Build.MODEL +
				",SDK版本:" + android.os.Build.VERSION.SDK +
				",系统版本:" + android.os.Build.VERSION.RELEASE ;
		return handSetInfo;
	}
    /**
     * 打开APK安装文件
     * @param file
     */
public static void openAPKFile(File file) { //点击安装
	String fileName = file.getName();
	Log.e("OpenFile", fileName);
	Intent intent = new Intent();
	// NEW_TASK lets the installer start as a separate task; the file URI with the package-archive
	// MIME type makes the VIEW intent open the system package installer.
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setAction("android.intent.action.VIEW");
	intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
	gameActivity.startActivity(intent);
}
   /**
    * Runs the send on the UI thread, at once if already there and otherwise by posting, so a call
    * from another thread returns before Unity gets the message; UnitySendMessage errors are only
    * printed.
    */
   public static void sendtoUnity(final String methodName,final String Back){
	gameActivity.runOnUiThread(new Runnable() {		
		@Override
		public void run() {
			try{
				if(GameHelper.unityCube != null && !"".equals(GameHelper.unityCube)){
			    	UnityPlayer.UnitySendMessage(GameHelper.unityCube, methodName, Back);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	});
	            
     }
   /**
    * Pairs names and values by index. A null array, or fewer values than names, ends in the catch
    * and returns null rather than a partial list; extra values are ignored and empty arrays give
    * an empty list.
    */
   public static List<NameValuePair> getNameValuePair(String[] paramNames,String[] paramValues){
	   List<NameValuePair> param = new LinkedList<NameValuePair>();
	   try{					
			for (int i = 0; i < paramNames.length; i++) {
				param.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
			}
	   }catch(Exception e){
	      param = null;
	      e.printStackTrace();
	   }
	   return param;
   }
   
  
   /**
	 * 发送到服务器
	 * @param url
	 * @param params
	 * @return
	 */
	public static  String sendtoPHP(String url,List<NameValuePair> params) {
		// Returned unchanged when anything fails, so callers test for "fail" rather than null.
		String postData = "fail";
		HttpClient httpClient = new DefaultHttpClient();
		try{
			HttpPost postMethod = new HttpPost(url);
			// A null list sends the POST with no body.
			if(params != null)
			      postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			
			// 5 s to open the connection, then 20 s of read timeout on the socket.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
			HttpResponse response = httpClient.execute(postMethod); 
		    // The body is returned whatever the HTTP status code is.
		    postData=EntityUtils.toString(response.getEntity(), "utf-8");
		}catch (Exception e){
	    	 e.printStackTrace();
	     }finally{
	    	 // Runs on success and failure, shutting down the connections of the client that this
	    	 // call alone created.
	    	 httpClient.getConnectionManager().shutdown();
	     }
		return postData;
	}
	/**
	 * 获取AndroidManifest 文件中的渠道配置
	 * @param tContext
	 * @param metaKey
	 * @return
	 */
	public static String getMetaString(Context tContext,String metaKey) {

		String metaString = "";

		try {

			ApplicationInfo appInfo = tContext.getPackageManager()

					.getApplicationInfo(tContext.getPackageName(),

							PackageManager.GET_META_DATA);

			// A manifest without a meta-data block gives a null Bundle whose exception is caught,
			// so "" is returned; a block lacking metaKey returns null instead.
			metaString = appInfo.metaData.getString(metaKey);

		} catch (Exception e) {

			e.printStackTrace();

		}
		
		return metaString;

	}
	/**
	 * 获取工程Build的VersionCode
	 * @param tContext
	 * @return
	 */
	public static int getVersionCode(Context tContext){
		// Stays 0 if the package lookup fails.
		int mVerCode  = 0;
		try {
			PackageInfo mPackageInfo = tContext.getPackageManager().getPackageInfo(
					tContext.getPackageName() , 0);
			mVerCode  = mPackageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVerCode;
	}
	
	/**
     * 获取APK的版本号名称
     * @param tContext
     * @return
     */
    public static String getVersionName(Context tContext){
    	String mVerName = "";
    	try {
    		PackageInfo mPackageInfo = tContext.getPackageManager()
					.getPackageInfo(tContext.getPackageName(), 0);
			mVerName = mPackageInfo.versionName;
			int versionCode = mPackageInfo.versionCode;
			// Besides returning the name, pushes the name and the version code to Unity; on
			// failure nothing is sent and "" is returned.
			sendtoUnity("OnSetApkVersion", mVerName);
			sendtoUnity("OnSetUpdateVersionNum", versionCode+"");
		} catch (Exception e) {
			e.printStackTrace();
			mVerName = "";
		}
		return mVerName;
	}
    /**
     * 移动网络下更改系统网络设置
     */
	public static void changeNetSettings() {
		// Started from the activity context, so no NEW_TASK flag is needed.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		getContext().startActivity(intent);
	}
    /** 
     * 检测网络是否可用 
     */
	public static void checkNet() {
		// The check runs later on the UI thread, so NetStatu may still hold its old value when
		// this method returns. Type 0 clears the flag; every other type, 4 included, sets it.
		gameActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(ChooseNet.getNetWorkType(gameActivity) == 4){
	            	NetStatu = true;
	            }else if (ChooseNet.getNetWorkType(gameActivity) == 0) {
	            	NetStatu = false;
	            }else {
	            	NetStatu = true;
	            }
			}	
		});
    } 
	/**
	 * 提示语句
	 */
	public static void dialogSure(int id) {
		// Builds and shows dialogs directly, so it must be called on the UI thread. id 1 asks to
		// confirm downloading over the mobile network; any other id reports that no network is
		// available.
		if (id == 1) {
			AlertDialog.Builder sure = new AlertDialog.Builder(gameActivity);
			sure.setMessage("您当前使用的是3G网络，是否确认下载吗？");
			sure.setTitle("提示");
			sure.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming only dismisses, leaving NetStatu unchanged.
							dialog.dismiss();
						}
					});

			sure.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling clears NetStatu.
							NetStatu = false; 
							dialog.dismiss();
						}
					});
			sure.create().show();
		}else {
			new AlertDialog.Builder(gameActivity).setTitle("网络").setMessage("您当前网络不可用，请打开网络继续下载！").
			setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// Opens system settings so the user can turn a network on.
					changeNetSettings();
					dialog.dismiss();
				}
			}).show();
		}
	}
	public static void exitGame(){
		// Requires ChargeABS.charge_Chnnel to be set; MainActivity.OnFuncTo instead checks it and
		// falls back.
		ChargeABS.charge_Chnnel.exitGame();
	}
	public static void getChannel(byte[] byteCry){
		// Stored first because MainActivity decodes payloads only once ByteCryptoKey is non-null;
		// the bytes Unity passed in become the key.
		GameHelper.ByteCryptoKey = byteCry;
		// May be "" or null, as getMetaString returns, and is sent to Unity as is.
		String channel=GameHelper.getMetaString(GameHelper.getContext(), "CHANNEL_ID");
		GameHelper.sendtoUnity("OnGetChannelCallback", channel);
	}
	public static void getMobileBussines(){
		try{
		     // getIMSI already falls back to "4", so Unity receives one of the codes "1" to "4".
		     String mobil_bussi = GameHelper.getIMSI(GameHelper.getContext());
		     if (mobil_bussi == null || "".equals(mobil_bussi.trim())) {
		    	 mobil_bussi="4";
		     }
			 GameHelper.sendtoUnity("OnSetPhoneNetType",mobil_bussi);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static String getSignture (String pkgname){
		 
		// With an empty name, or an unknown package, the method returns whatever signature holds
		// from an earlier call, null if none.
		boolean pkEmpty = TextUtils.isEmpty(pkgname);
		if (pkEmpty){
			System.out.println("应用程序的包名不能为空！");
		}else{
			try {
				packageInfo = manager.getPackageInfo(pkgname, PackageManager.GET_SIGNATURES);
				signatures = packageInfo.signatures;
				// Clears the shared builder, then concatenates the character form of every signing
				// certificate; each call overwrites the static packageInfo, signatures and
				// signature.
				builder.setLength(0);
				for (Signature signature : signatures) {
					builder.append(signature.toCharsString());
				}
				signature = builder.toString();

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return signature;

	}
    /**解析xml数据
	 * @param inStream
	 * @return
	 */
	public static List<Newstatus> readXMLNews(InputStream inStream) {
		// 得到一个pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		// Walks pull-parser events: START_DOCUMENT creates the list, each case-insensitive <root>
		// start tag creates a record from its news and statu attributes, and the matching end tag
		// appends it; other elements are skipped. A self-closing <root news="a" statu="1"/>
		// therefore gives a one-item list, and a document with no <root> gives an empty list.
		try {
			// 设置编码格式
			parser.setInput(inStream, "UTF-8");
			// 获取事件类型
			int type = parser.getEventType();
			// 用它去存当前节点的信息
			Newstatus currentApp = null;
			List<Newstatus> appList = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					appList = new ArrayList<Newstatus>();
					break;
				case XmlPullParser.START_TAG:
					// 当得到开始标签时，初始化currentApp
					if (parser.getName().equalsIgnoreCase("root")) {
						currentApp = new Newstatus();
						// A missing attribute reads as null, which replaces the "" default.
						currentApp.setNews(parser.getAttributeValue(null,"news"));
						currentApp.setStatu(parser.getAttributeValue(null, "statu"));
					}
					break;
				case XmlPullParser.END_TAG:
					// 一个节点的解析完成，就把整个的对象添加到appList集合中
					if (parser.getName().equalsIgnoreCase("root")
							&& currentApp != null) {
						appList.add(currentApp);
						// With nested <root> tags the inner start replaces the outer record, so
						// only the innermost one is added and the outer end tag finds null.
						currentApp = null;
					}
					break;
				}
				// 下一个事件
				type = parser.next();
			}
			return appList;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed in every case, including after a successful return, so
				// callers cannot reuse it.
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when parsing threw; null separates a failure from an empty response.
		return null;
	}
    /**解析xml数据
	 * @param inStream
	 * @return
	 */
	public static List<AppVersion> readXML(InputStream inStream) {
		// 得到一个pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		// Same event walk as readXMLNews, reading apk and ver from each <root>; null on a parse
		// error and an empty list when no <root> appears.
		try {
			// 设置编码格式
			parser.setInput(inStream, "UTF-8");
			// 获取事件类型
			int type = parser.getEventType();
			// 用它去存当前节点的信息
			AppVersion currentApp = null;
			List<AppVersion> appList = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					appList = new ArrayList<AppVersion>();
					break;
				case XmlPullParser.START_TAG:
					// 当得到开始标签时，初始化currentApp
					if (parser.getName().equalsIgnoreCase("root")) {
						currentApp = new AppVersion();
						currentApp.setApk(parser.getAttributeValue(null,"apk"));
						currentApp.setVer(parser.getAttributeValue(null, "ver"));
					}
					break;
				case XmlPullParser.END_TAG:
					// 一个节点的解析完成，就把整个的对象添加到appList集合中
					if (parser.getName().equalsIgnoreCase("root")
							&& currentApp != null) {
						appList.add(currentApp);
						currentApp = null;
					}
					break;
				}
				// 下一个事件
				type = parser.next();
			}
			return appList;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Same event walk for <feePoint> elements, reading their id, name, path, point and money
	 * attributes; the stream is always closed and null is returned on a parse error.
	 */
	public static List<FeePoint> readXMLfee(InputStream inStream) {
		// 得到一个pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 设置编码格式
			parser.setInput(inStream, "UTF-8");
			// 获取事件类型
			int type = parser.getEventType();
			// 用它去存当前节点的信息
			FeePoint currentApp = null;
			List<FeePoint> appList = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					appList = new ArrayList<FeePoint>();
					break;
				case XmlPullParser.START_TAG:
					// 当得到开始标签时，初始化currentApp
					if (parser.getName().equalsIgnoreCase("feePoint")) {
						currentApp = new FeePoint();
						// Per-item guard: money is parsed last, so a missing or non-numeric money
						// attribute leaves the four strings set and money at 0, and the record is
						// still added. Example: money="12" gives 12, while money="abc" gives 0.
						try{
							currentApp.setProduct_id(parser.getAttributeValue(null,"id"));
							currentApp.setProduct_name(parser.getAttributeValue(null, "name"));
							currentApp.setPic_path(parser.getAttributeValue(null, "path"));
							currentApp.setPrice_point(parser.getAttributeValue(null, "point"));
							currentApp.setMoney(Integer.parseInt(parser.getAttributeValue(null, "money")));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// 一个节点的解析完成，就把整个的对象添加到appList集合中
					if (parser.getName().equalsIgnoreCase("feePoint")
							&& currentApp != null) {
						appList.add(currentApp);
						currentApp = null;
					}
					break;
				}
				// 下一个事件
				type = parser.next();
			}
			return appList;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}

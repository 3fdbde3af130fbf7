/*
 * Wraps the TV account authorization calls of McUser and receives their results as an
 * IAuthListener. The check methods only log whether the user is authorized. checkAuthWithLogin
 * does its query on a new thread and then starts login. getUserInfo reports the outcome to
 * AliInstance as login success or login failure. onAuthSucess passes the authorization source on
 * to MainActivity.handler as an MSG_ON_AUTH_RETURN message.
 */
package telnevex.test.user;

import telnevex.define.TestToast;

import android.os.Message;

import com.FensaNor.FishTV.MainActivity;
import com.FensaNor.Pay.ali.AliInstance;
import com.de.aligame.tv.models.BaodianUserInfo;
import com.yunos.mc.user.AuthManager;
import com.yunos.mc.user.McUser;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;

public class TestUser implements McUser.IAuthListener {

	static String TAG = TestUser.class.getSimpleName();

	/**
	 * 此方法，不会弹出悬浮层，直接返回是否授权。
	 */
	public static void checkAuthWithoutLogin() {

		// 此方法，会返回当前用户是否已经授权
		boolean isAuth = McUser.checkAuthWithoutLogin();
		McLog.d(TAG, "isAuth:" + isAuth);
	}

	/**
	 * 在子线程中查询是否已授权，然后发起登录授权。
	 */
	public static void checkAuthWithLogin() {
		// The authorization state is only logged, and loginAuth(0) is called whatever that result
		// is.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 此方法，会返回当前用户是否已经授权
				boolean isAuth = McUser.isAuth();
				McLog.d(TAG, "isAuth:" + isAuth);
				McUser.loginAuth(0);
			}
		}).start();
	}

	/**
	 * 发起登录授权。
	 */
	public static void authroize() {
		McUser.loginAuth(0);
	}

	/**
	 * 根据当前已授权的信息，获取用户信息。
	 */
	public static void getUserInfo() {

		// 获取用户信息
		McUser.getUserInfo(new AuthManager.IGetUserinfoListener() {

			@Override
			public void onSuccess(BaodianUserInfo userInfo) {
				McLog.d(TAG, "userinfo:" + userInfo);
				TestToast.show("nick:" + userInfo.getUserNick() + " id:"
						+ userInfo.getUserId() + " userAuthCode:"
						+ userInfo.getUserAuthCode());
				// Success and error are both passed on to AliInstance, so its login callbacks
				// follow the user-info result.
				AliInstance.getInstance().loginSUCBack("");
			}

			@Override
			public void onError(int errCode) {
				McLog.d(TAG, "get userinfo error:" + errCode + " "
						+ AliBaseError.getErrMsg(errCode));
				TestToast.show(AliBaseError.getErrMsg(errCode)
						+ "=====");
				AliInstance.getInstance().loginFAILBack("");
			}

		});
	}

	public static void lanuchProfile() {
		// The profile opens only when checkAuthWithLogin(2) returns true.
		if (McUser.checkAuthWithLogin(2)) {
			McUser.launchProfile();
		}
	}

	@Override
	public void onAuthSucess(int from) {
		McLog.d(TAG, "onAuthSucess. from=" + from);
		TestToast.show("授权成功===" + from);

		// obtainMessage binds the message to MainActivity.handler, arg1 carries the authorization
		// source, and sendToTarget queues it on that handler.
		Message msg = MainActivity.handler.obtainMessage(MainActivity.MSG_ON_AUTH_RETURN);
		msg.arg1 = from;
		msg.sendToTarget();
	}

	@Override
	public void onError(int errCode, String errMsg) {
		McLog.d(TAG, "onAuthError:" + errCode + " errMsg:" + errMsg);

		TestToast.show(errMsg);
	}
}

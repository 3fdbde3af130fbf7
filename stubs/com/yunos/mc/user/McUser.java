// Stand-in for the TV platform's sign-in (not rebuilt): loginAuth authorises a plain local user at
// once and tells the registered listener; getUserInfo answers an error until a user is authorised.
package com.yunos.mc.user;

import com.de.aligame.tv.models.BaodianUserInfo;
import com.yunos.mc.utils.AliBaseError;
import com.yunos.mc.utils.McLog;

import java.util.UUID;

public class McUser {
	public interface IAuthListener {
		void onAuthSucess(int from);

		void onError(int errCode, String errMsg);
	}

	private static IAuthListener authListener;
	private static BaodianUserInfo user;

	public static void setAuthListener(IAuthListener listener) {
		authListener = listener;
	}

	public static boolean checkAuthWithoutLogin() {
		return isAuth();
	}

	public static boolean isAuth() {
		return user != null;
	}

	public static void loginAuth(int from) {
		if (user == null) {
			String id = UUID.randomUUID().toString().replace("-", "");
			user = new BaodianUserInfo("local", id, id.substring(0, 8));
		}
		if (authListener != null) {
			authListener.onAuthSucess(from);
		}
	}

	public static boolean checkAuthWithLogin(int from) {
		if (!isAuth()) {
			loginAuth(from);
		}
		return isAuth();
	}

	public static void launchProfile() {
		McLog.d("McUser", "profile of " + user.getUserNick());
	}

	public static void getUserInfo(AuthManager.IGetUserinfoListener listener) {
		if (user != null) {
			listener.onSuccess(user);
		} else {
			listener.onError(AliBaseError.NOT_AUTHORIZED);
		}
	}
}

// Stand-in for the TV platform's sign-in (not rebuilt): the user-info listener.
package com.yunos.mc.user;

import com.de.aligame.tv.models.BaodianUserInfo;

public class AuthManager {
	public interface IGetUserinfoListener {
		void onSuccess(BaodianUserInfo userInfo);

		void onError(int errCode);
	}
}

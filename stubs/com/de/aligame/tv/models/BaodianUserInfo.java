// Stand-in for the TV platform SDK's user record (not rebuilt).
package com.de.aligame.tv.models;

public class BaodianUserInfo {
	private final String userNick;
	private final String userId;
	private final String userAuthCode;

	public BaodianUserInfo(String userNick, String userId, String userAuthCode) {
		this.userNick = userNick;
		this.userId = userId;
		this.userAuthCode = userAuthCode;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserAuthCode() {
		return userAuthCode;
	}
}

// Stand-in for the TV platform SDK's error texts (not rebuilt).
package com.yunos.mc.utils;

public class AliBaseError {
	public static final int NOT_AUTHORIZED = 1001;

	public static String getErrMsg(int errCode) {
		return errCode == NOT_AUTHORIZED ? "not authorized" : "error " + errCode;
	}
}

// Stand-in for the TV platform SDK's device checksum (not rebuilt): an MD5 in hex of the device's
// build fingerprint and model, so it holds no "_".
package com.de.aligame.topsdk.service;

import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;

public class DeviceIdProvider {
	private static final DeviceIdProvider instance = new DeviceIdProvider();

	public static DeviceIdProvider getInstance() {
		return instance;
	}

	public String getCheckSum() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((Build.FINGERPRINT + Build.MODEL).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

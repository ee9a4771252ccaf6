/*
 * Detects OMS or OPhone builds by searching the build's display string, fingerprint and release
 * version for either marker.
 */
package com.dalretra.g3eye.net;

import android.os.Build;

/**
 * 判断手机平台：OMS(OPhone)或Android
 */
public class PlatformVersion {

	/**
	 * @return true为OMS平台，false为Android平台
	 */
	public static boolean checkIsOMSorAndroid() {
		String build = Build.DISPLAY + " " + Build.FINGERPRINT + " " + Build.VERSION.RELEASE;
		return build.contains("OMS") || build.contains("OPhone");
	}
}

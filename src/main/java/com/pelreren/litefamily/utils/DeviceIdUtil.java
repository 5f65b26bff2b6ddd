/*
 * Builds a stable device id by hashing Build fields into a name-based UUID; the same field values
 * always give the same id.
 */
package com.pelreren.litefamily.utils;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.UUID;

public class DeviceIdUtil {

	/**
	 * 由 Build 中不随系统升级变化的字段生成的设备标识，无需读取手机状态权限
	 */
	@SuppressWarnings("deprecation")
	public static String getUniquePsuedoID() {
		String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
				+ Build.MODEL + Build.PRODUCT + Build.SERIAL;
		return UUID.nameUUIDFromBytes(info.getBytes(Charset.forName("UTF-8"))).toString();
	}
}

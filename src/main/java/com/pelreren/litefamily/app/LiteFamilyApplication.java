/*
 * Keeps the one running Application object in a static field and sets up chat and crash handling
 * when the process starts. onCreate stores this instance first. It then initialises the RongIM
 * chat client and its listeners, and then installs the crash handler. Other code reaches the
 * remaining helpers through getInstance: getIMEI fills the static imei that the request builders
 * send as deviceSn, getVersionName reads the package version, and isNetworkConnected checks the
 * active network.
 */
package com.pelreren.litefamily.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelreren.litefamily.utils.ChatUtil;
import com.pelreren.litefamily.utils.CrashHandler;
import com.pelreren.litefamily.utils.DeviceIdUtil;
import com.pelreren.litefamily.utils.LogUtil;
import com.pelreren.litefamily.utils.MD5;

import io.rong.imkit.RongIM;

/**
 * 全局application
 *
 */
public class LiteFamilyApplication extends Application {

	private static LiteFamilyApplication mInstance;
	/**
	 * 设备唯一标识
	 */
	public static String imei;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the chat and crash setup, so getInstance already returns this object to
		// any code that runs during those steps.
		mInstance = this;
		// 初始化融云SDK
		initChat();

		/*********声明全局捕获异常类**********/
		CrashHandler.getInstance().init(mInstance);
	}

	public static LiteFamilyApplication getInstance() {

		// Returns null until onCreate has run.
		if (mInstance != null) {
			return mInstance;
		}
		return null;
	}

	/************初始化融云SDK*************/
	private void initChat() {
		RongIM.init(this);
		ChatUtil.initerListener();
	}

	/**
	 * 返回当前程序版本名
	 */
	public String getVersionName() {
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		String versionName = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version falls back to the text "0.0" rather than
			// null.
			versionName = "0.0";
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 获取md5设备唯一码
	 */
	public void getIMEI() {

		// HttpParams builders read this static field, so this must run before them for deviceSn to
		// carry a real value.
		imei = MD5.md5Decode16(DeviceIdUtil.getUniquePsuedoID());
		LogUtil.e("md5=" + imei);
	}

	/**
	 * 判断网络是否连接
	 *
	 * @param isOnlyWifi true 表示只有wifi连接时为true，否则false
	 */
	public boolean isNetworkConnected(boolean isOnlyWifi) {

		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();

		// With no active network the result is false in both modes; with isOnlyWifi set, an
		// available mobile connection also gives false.
		if (info != null) {

			boolean isAvailable = info.isAvailable();
			if (isOnlyWifi) {
				return isAvailable && (info.getType() == ConnectivityManager.TYPE_WIFI);
			} else {
				return isAvailable;
			}
		}
		return false;
	}
}

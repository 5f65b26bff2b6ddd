/*
 * Downloads one URL to a file on a background thread and records the state in DownloadSp. When
 * done, it broadcasts the task's action to this app only. DownloadHelper supplies the three
 * extras. The static canRequest flag makes any start that arrives during a running download return
 * at once, so that request is dropped with no broadcast. On success the path is stored as
 * finished; on failure the partial file is deleted and the stored state is cleared.
 */
package com.mibeto.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mibeto.download.sharedpreferences.DownloadSp;
import com.pelreren.litefamily.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 单任务下载服务：在子线程把地址下载到文件，记录状态，结束时发送任务的广播并停止自身
 */
public class DownloadSingleService extends Service {

	public static final String EXTRA_URL = "download_url";
	public static final String EXTRA_PATH = "download_path";
	public static final String EXTRA_ACTION = "download_action";
	/** DownloadSp 状态：下载中 */
	public static final int STATE_DOWNLOADING = 45;
	/** DownloadSp 状态：下载完成 */
	public static final int STATE_FINISHED = 46;

	/** 正在下载 */
	public static volatile boolean canRequest;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 同一时间只下载一个任务
		if (intent == null || canRequest) {
			return START_NOT_STICKY;
		}
		canRequest = true;
		final String url = intent.getStringExtra(EXTRA_URL);
		final String path = intent.getStringExtra(EXTRA_PATH);
		final String action = intent.getStringExtra(EXTRA_ACTION);
		final DownloadSp sp = DownloadSp.getSingleDownloadSp(this);
		sp.saveDownloadState(STATE_DOWNLOADING, path);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(path);
				if (download(url, file)) {
					sp.saveDownloadState(STATE_FINISHED, path);
				} else {
					file.delete();
					sp.clearDownloadValue();
				}
				// The flag is cleared before the broadcast, so a receiver that reacts to it can
				// start the next download.
				canRequest = false;
				sendBroadcast(new Intent(action).setPackage(getPackageName()));
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private static boolean download(String url, File file) {
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Both streams close on every exit path, and any exception ends in the catch below,
			// which makes the result false.
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.e("下载失败 " + url + " " + e);
			return false;
		}
	}
}

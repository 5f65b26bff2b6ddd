/*
 * Queues a single file download through one shared helper. addTask stores the address, the target
 * file and the broadcast action to send when the download ends. submit packs these into an Intent
 * that starts DownloadSingleService. Call addTask before submit, since submit reads the target's
 * path. A later addTask replaces the earlier values.
 */
package com.mibeto.download;

import android.content.Context;
import android.content.Intent;

import com.mibeto.download.service.DownloadSingleService;

import java.io.File;

/**
 * 下载任务：addTask 记下地址、目标文件与结束时发送的广播 action，submit 交给 DownloadSingleService
 */
public class DownloadHelper {

	private static DownloadHelper helper;
	private String url;
	private File target;
	private String action;

	public static DownloadHelper getInstance() {
		if (helper == null) {
			helper = new DownloadHelper();
		}
		return helper;
	}

	public DownloadHelper addTask(String url, File target, String action) {
		this.url = url;
		this.target = target;
		this.action = action;
		return this;
	}

	public void submit(Context context) {
		Intent intent = new Intent(context, DownloadSingleService.class);
		intent.putExtra(DownloadSingleService.EXTRA_URL, url);
		intent.putExtra(DownloadSingleService.EXTRA_PATH, target.getAbsolutePath());
		intent.putExtra(DownloadSingleService.EXTRA_ACTION, action);
		context.startService(intent);
	}
}

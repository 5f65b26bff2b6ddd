package com.pelreren.litefamily.view.wheelview_timer;

import android.app.Activity;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** 屏幕高度（px） */
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}

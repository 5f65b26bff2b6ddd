/*
 * Shows short, centered toasts through one shared Toast object. An existing toast gets its text
 * and duration updated instead of being replaced. A rapid series of messages therefore reuses that
 * one toast instead of creating a new one each time.
 */
package com.pelreren.litefamily.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 弹出toast工具类
 * 
 */
public class ToastUtil {

	/**
	 * 全局变量Toast对象
	 */
	private static Toast toast = null;

	/**
	 * 用户弹出toast
	 * 
	 * @param context
	 *            Context
	 * @param text
	 *            要弹出的内容
	 */
	public static void show(Context context, String text) {
		// Null or empty text is ignored and no toast appears.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (toast == null) {
			// Built from the application context because the static field outlives any single
			// activity.
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Resource-id variant with no empty check; an id that is not a valid string resource throws.
	 */
	public static void show(Context context, int stringId) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(stringId);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}

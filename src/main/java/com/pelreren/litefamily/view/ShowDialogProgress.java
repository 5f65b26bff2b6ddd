package com.pelreren.litefamily.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框：再次 show 会先关掉上一个
 */
public class ShowDialogProgress {
	private static ProgressDialog dialog;

	public static void show(Context context) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}

/*
 * Shows a full-width menu of three labelled buttons at the bottom of the Activity window, each
 * running the listener passed with it. initPopupWindow inflates a new window on every call and
 * keeps only the newest one. dismiss closes that window if it is still showing.
 */
package com.pelreren.litefamily.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.castel.cnfamily.R;

/**
 * 底部弹出的三按钮菜单
 */
public class PopupWindowUtils {

	private Activity mActivity;
	private PopupWindow popupWindow;

	public PopupWindowUtils(Activity activity) {
		mActivity = activity;
	}

	public void initPopupWindow(String first, View.OnClickListener firstListener, String second,
			View.OnClickListener secondListener, String third, View.OnClickListener thirdListener) {
		View view = View.inflate(mActivity, R.layout.popup_window, null);
		setButton(view, R.id.popup_btn_first, first, firstListener);
		setButton(view, R.id.popup_btn_second, second, secondListener);
		setButton(view, R.id.popup_btn_third, third, thirdListener);
		// The last argument makes the window focusable, so it takes key and touch input while it
		// is open.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击窗外可关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void setButton(View parent, int id, String text, View.OnClickListener listener) {
		Button button = parent.findViewById(id);
		button.setText(text);
		button.setOnClickListener(listener);
	}

	public void dismiss() {
		// Does nothing before the first initPopupWindow call, or once the window is already
		// closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}

package com.pelreren.litefamily.view.wheelview_timer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * 一个滚轮：两位数显示，不弹输入法
 */
public class WheelView extends NumberPicker {
	/** 字号在基础大小上再加的 sp */
	public static int addSize;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setFormatter(new Formatter() {
			@Override
			public String format(int value) {
				return String.format(Locale.US, "%02d", value);
			}
		});
	}

	/** 字号：基础 px 加 addSize sp（API 29 起才能设置） */
	void setTextPx(float px) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			setTextSize(px + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, addSize, getResources().getDisplayMetrics()));
		}
	}
}

package com.pelreren.litefamily.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 计步界面的步数圆环，画法同主界面
 */
public class CircleProgressStep extends CircleProgress {

	public CircleProgressStep(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

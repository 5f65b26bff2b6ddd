/*
 * Draws a faint full ring, then a gradient arc whose sweep is the step value's share of the
 * target, clamped to 0–360 degrees.
 */
package com.pelreren.litefamily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.utils.AppConstantUtil;

/**
 * 步数圆环：底环上画一段渐变弧，弧长为步数占目标步数的比例
 */
public class CircleProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int[] colors;
	private int value;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		colors = new int[] { getResources().getColor(R.color.color_5562fb), getResources().getColor(R.color.color_911cff) };
	}

	/** 圆弧的渐变颜色（至少两个） */
	public void setGradientColors(int[] colors) {
		this.colors = colors;
		invalidate();
	}

	/** 当前步数，按 TARGET_STEP 计算（未设目标时按默认 8000） */
	public void setValue(int steps) {
		value = steps;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12f;
		// The radius is shortened by half a stroke so the ring's outer edge touches the view's
		// edge; a size of 120 gives a stroke of 10 and a radius of 55.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStrokeWidth(stroke);
		paint.setShader(null);
		paint.setColor(0x33888888);
		canvas.drawCircle(cx, cy, r, paint);

		int target = AppConstantUtil.TARGET_STEP < 1 ? 8000 : AppConstantUtil.TARGET_STEP;
		// Example: 6000 steps of 8000 give 270 degrees. Values above the target fill the whole
		// ring, and negative values draw nothing.
		float sweep = 360f * Math.max(0, Math.min(value, target)) / target;
		// setColor above set a low alpha, which would otherwise also dim the gradient arc.
		paint.setAlpha(255);
		paint.setShader(new SweepGradient(cx, cy, colors, null));
		// 渐变与圆弧都从正上方开始
		canvas.save();
		canvas.rotate(-90, cx, cy);
		canvas.drawArc(oval, 0, sweep, false, paint);
		canvas.restore();
	}
}

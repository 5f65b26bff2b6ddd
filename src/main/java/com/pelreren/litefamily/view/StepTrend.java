package com.pelreren.litefamily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.LastStepBean;

import java.util.List;

/**
 * 近7天步数折线图：每个日期标签（MM-dd）上画当天步数，没有数据的日子为0
 */
public class StepTrend extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp;
	private List<String> labels;
	private int[] steps = new int[0];
	private int max, min;

	public StepTrend(Context context, AttributeSet attrs) {
		super(context, attrs);
		dp = getResources().getDisplayMetrics().density;
		paint.setTextSize(11 * dp);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2 * dp);
	}

	/**
	 * @param days  步数记录，createDate 以 yyyy-MM-dd 开头
	 * @param labels 各天的标签（MM-dd）
	 * @param max   纵轴上限
	 * @param min   纵轴下限
	 * @param count 画出的天数
	 * @param last  调用方传 -1，不使用
	 */
	public void setScore(List<LastStepBean> days, List<String> labels, int max, int min, int count, int last) {
		this.labels = labels;
		this.max = max;
		this.min = min;
		steps = new int[Math.min(count, labels.size())];
		for (LastStepBean bean : days) {
			for (int i = 0; i < steps.length; i++) {
				if (bean.createDate != null && bean.createDate.startsWith(labels.get(i), 5)) {
					steps[i] = bean.step;
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = steps.length;
		if (n == 0) {
			return;
		}
		float width = getWidth(), bottom = getHeight() - 24 * dp, top = 24 * dp, cell = width / n;
		int line = getResources().getColor(R.color.color_5562fb);
		int text = getResources().getColor(R.color.text_gary);
		paint.setColor(text);
		canvas.drawLine(0, bottom, width, bottom, paint);
		float lastX = 0, lastY = 0;
		for (int i = 0; i < n; i++) {
			float x = cell * (i + 0.5f);
			float y = bottom - (bottom - top) * (steps[i] - min) / Math.max(1, max - min);
			paint.setColor(text);
			canvas.drawText(labels.get(i), x, getHeight() - 6 * dp, paint);
			canvas.drawText(String.valueOf(steps[i]), x, y - 8 * dp, paint);
			paint.setColor(line);
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			canvas.drawCircle(x, y, 3 * dp, paint);
			lastX = x;
			lastY = y;
		}
	}
}

/*
 * Draws a help overlay over the whole Activity window. A tinted layer is added to the decor view,
 * with a text label laid exactly over each of four feature views, and tapping anywhere removes the
 * layer. The constructor casts its context, so an Activity must be passed.
 */
package com.pelreren.litefamily.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.castel.cnfamily.R;

/**
 * 首次启动的引导层：半透明遮罩盖住整个页面，四个功能块上各显示一句说明，点击任意处消失
 */
public class GuideViewUtil {

	private Activity mActivity;

	public GuideViewUtil(Context context) {
		mActivity = (Activity) context;
	}

	public void setGuideView(View chat, View remind, View sos, View step) {
		final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		final FrameLayout guide = new FrameLayout(mActivity);
		guide.setBackgroundColor(0xB3000000);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decor.removeView(guide);
			}
		});
		final View[] tiles = { chat, remind, sos, step };
		// labels[i] describes tiles[i], so both arrays must keep the same order and length.
		final int[] labels = { R.string.guide_chat, R.string.guide_remind, R.string.guide_sos, R.string.guide_step };
		// 功能块布局完成后再按其位置放置说明
		guide.post(new Runnable() {
			@Override
			public void run() {
				int[] guideXY = new int[2];
				int[] tileXY = new int[2];
				guide.getLocationInWindow(guideXY);
				for (int i = 0; i < tiles.length; i++) {
					tiles[i].getLocationInWindow(tileXY);
					TextView label = new TextView(mActivity);
					label.setText(labels[i]);
					label.setTextColor(0xFFFFFFFF);
					label.setTextSize(16);
					label.setGravity(Gravity.CENTER);
					label.setBackgroundColor(0x33FFFFFF);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tiles[i].getWidth(), tiles[i].getHeight());
					// Both positions are window coordinates, so their difference is the tile's
					// offset inside the overlay. A tile at (40, 300) over an overlay at (0, 0)
					// gets margins of 40 and 300.
					params.leftMargin = tileXY[0] - guideXY[0];
					params.topMargin = tileXY[1] - guideXY[1];
					guide.addView(label, params);
				}
			}
		});
		decor.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}

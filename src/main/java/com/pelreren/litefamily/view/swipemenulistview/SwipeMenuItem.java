package com.pelreren.litefamily.view.swipemenulistview;

import android.content.Context;

/**
 * 侧滑菜单的一项：背景色、宽度（px）、标题、标题大小（sp）与颜色
 */
public class SwipeMenuItem {
	private final Context context;
	int background, width, titleSize, titleColor;
	String title;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(int colorRes) {
		background = context.getResources().getColor(colorRes);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}

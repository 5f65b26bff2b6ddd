package com.pelreren.litefamily.view.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 主界面的下拉刷新，成员（含 OnRefreshListener）都来自 SwipeRefreshLayout
 */
public class PullToRefreshView extends SwipeRefreshLayout {

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

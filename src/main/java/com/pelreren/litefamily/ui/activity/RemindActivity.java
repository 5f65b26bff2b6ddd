/*
 * Shows a week of reminders: a horizontal day strip on top and, below it, a swipe-to-delete list
 * of the reminders for the chosen day. initData asks the server for the reminders between the
 * first and last of the seven dates. The reply fills remindList with one entry per day and map
 * from day date to that day's reminders, and mList points at the shown day's list. Because map
 * values, each bean's remind and mList are the same list objects, a delete or add through any of
 * them is seen by both adapters after notifyDataSetChanged. New reminders come back from
 * RemindAddContentActivity under request code 3.
 */
package com.pelreren.litefamily.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.RemindBean;
import com.pelreren.litefamily.bean.RemindContentBean;
import com.pelreren.litefamily.http.HttpResponseResult;
import com.pelreren.litefamily.ui.activity.function.RemindAddContentActivity;
import com.pelreren.litefamily.ui.adapter.DayAdapter;
import com.pelreren.litefamily.ui.adapter.RemindContentAdapter;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.utils.LogUtil;
import com.pelreren.litefamily.utils.ToastUtil;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.pelreren.litefamily.view.ShowDialogProgress;
import com.pelreren.litefamily.view.swipemenulistview.MySwipeMenuListView;
import com.pelreren.litefamily.view.swipemenulistview.SwipeMenu;
import com.pelreren.litefamily.view.swipemenulistview.SwipeMenuCreator;
import com.pelreren.litefamily.view.swipemenulistview.SwipeMenuItem;
import com.pelreren.litefamily.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Context mContext;
	private ViewIdUtil viewUtil;
	private GridView remind_gridView;// 提醒界面顶部日期
	/**
	 * Reminders of the day currently shown in the list; after a reply it is the same list object
	 * held in map and in that day's RemindContentBean, so removing from it changes all three.
	 */
	private List<RemindBean> mList;
	/**
	 * One entry per day from the server; DayAdapter receives this same instance, so items added
	 * later in the reply reach the day strip without a new adapter. It is set to null in
	 * onDestroy, which the request callback uses to tell that the screen is gone.
	 */
	private List<RemindContentBean> remindList;
	private MySwipeMenuListView remind_swipe_content;// 添加提醒内容
	private RemindContentAdapter contentAdapter;// 提醒内容适配器
	/**
	 * Maps each day's date field to that day's reminders; after a successful reply every value is
	 * non-null, because days without reminders get a fresh empty list.
	 */
	private Map<String, List<RemindBean>> map;
	private DayAdapter day_adapter;// 日历横版
	/**
	 * Seven date strings; the first and last are sent as the range of the reminder request.
	 */
	private List<String> dates;// 日历数据



	@Override
	public void initLayoutView(ViewIdUtil viewUtil, Activity activity) {
		super.initLayoutView(viewUtil, activity);
		this.viewUtil = viewUtil;
		this.mContext = activity;
		setContentView(R.layout.activity_remind);
		// The containers are created here, before requestRemind hands remindList to DayAdapter and
		// before any callback adds to them.
		remindList=new ArrayList<RemindContentBean>();
		mList=new ArrayList<RemindBean>();
		map=new HashMap<String, List<RemindBean>>();
	}



	@Override
	public void initView() {
		super.initView();
		TextView base=viewUtil.getView(R.id.base_tv_title);
		base.setText(R.string.remind_title);
		remind_gridView = viewUtil.getView(R.id.remind_gridView);
		remind_swipe_content = viewUtil.getView(R.id.remind_swipe_content);// 添加提醒内容
		initMenuListView();
	}

	@Override
	public void initData() {
		super.initData();
		List<String> week = DateUtils.getSingleDate(mContext).get7week(); // 获取一周的星期
		List<String> every_week = DateUtils.getSingleDate(mContext).get7date(true); // 获取一周的日期
		dates = DateUtils.getSingleDate(mContext).get7date(); // 日期加上星期
		// The two lists feed DayAdapter for the day strip; dates must already be set, since
		// requestRemind reads its first and last element.
		requestRemind(every_week, week);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		viewUtil.getView(R.id.base_image_back).setOnClickListener(this);// 返回
		viewUtil.getView(R.id.remind_addcontent).setOnClickListener(this);// 添加提醒
		remind_gridView.setOnItemClickListener(this);// day
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_image_back:
				finish();
				break;
			case R.id.remind_addcontent:
				Intent addIntent=new Intent(mContext,RemindAddContentActivity.class);
				startActivityForResult(addIntent, 3);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.remind_gridView:
				// The grid position is used directly as an index into remindList, so the day strip
				// and the server's day list must be in the same order; with no data yet a tap only
				// moves the highlight.
				day_adapter.setSelectedPosition(position);
				if(remindList.size()<1){
					return;
				}
				String date = remindList.get(position).date;
				mList = map.get(date);
				contentAdapter.setRefreshRemindValue(mList);
				break;
			default:
				break;
		}
	}



	/**
	 * 获取一周的提醒数据
	 */
	private void requestRemind(List<String> every_week, List<String> week) {
		// The progress dialog opened here is closed only in the reply callback for request code 2.
		ShowDialogProgress.show(mContext);
		day_adapter = new DayAdapter(RemindActivity.this, week, every_week, remindList, getResources().getColor(R.color.color_3259c9));
		remind_gridView.setAdapter(day_adapter);
		// Request code 2 carries the week's first and last date; the callback checks the same code
		// before acting.
		HttpResponseResult.requestResult(2, dates.get(0), dates.get(dates.size() - 1), null, new IRequestResponse() {
			@Override
			public void onResponse(String result, int reqcode, boolean success) {
				switch(reqcode){
					case 2:
						ShowDialogProgress.dismiss();
						if(remindList==null) break;// 界面已关闭
						if(success){//获得提醒列表 获取成功
							List<RemindContentBean> remindObj= JSON.parseArray(result, RemindContentBean.class);
							if(remindObj==null) return;//等于null代表没有数据
							remindList.addAll(remindObj);
							day_adapter.setCompleteRemind(remindList);
							// The map is rebuilt from the whole remindList, so if a date appears
							// twice the later entry's list wins.
							map.clear();
							for(RemindContentBean bean:remindList){
								if(bean.remind==null) bean.remind=new ArrayList<RemindBean>();// 当天无提醒
								map.put(bean.date, bean.remind);
							}
							LogUtil.e(map.toString());
							// An empty reply keeps the empty list shown.
							if(!remindList.isEmpty()){
								// The list starts on the first day of the reply.
								mList = remindList.get(0).remind;
							}
							// contentAdapter is created only here, after a successful reply that
							// parsed to a non-null list.
							contentAdapter = new RemindContentAdapter(mContext, mList);
							remind_swipe_content.setAdapter(contentAdapter);
						}else{
							ToastUtil.show(mContext, result);
						}
						break;

				}
			}

		});

	}

	/**
	 * 创建ListViews
	 */
	private void initMenuListView() {

		// 创建项目
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			// Each row gets a single delete item, so menu index 0 in the click listener below is
			// that item.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// 背景颜色
				deleteItem.setBackground(R.color.background_unbundling);
				// 宽度
				deleteItem.setWidth(120);
				// 标题
				deleteItem.setTitle(getResources().getString(R.string.remind_delete));
				// 标题大小
				deleteItem.setTitleSize(15);
				// 标题颜色
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				// 添加到菜单
				menu.addMenuItem(deleteItem);
			}
		};
		// listview中的项目是 创建和单击监听器
		remind_swipe_content.setMenuCreator(creator);

		// 删除项目
		remind_swipe_content.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						removeRemindContent(position);
						break;
				}
				return false;
			}
		});
	}

	/**
	 * 删除提醒
	 * @param position
	 */
	private void removeRemindContent(final int position) {
		// The row is read from mList at call time and position is captured for the callback, where
		// the same index is removed once the server confirms the delete.
		RemindBean info=mList.get(position);
		LogUtil.e("info="+info.toString()+"id="+info.id);
		ShowDialogProgress.show(mContext);
		// Request code 4 with the reminder id as its only argument.
		HttpResponseResult.requestResult(4, String.valueOf(info.id), null, null, new IRequestResponse() {
			@Override
			public void onResponse(String result, int reqcode, boolean success) {
				switch(reqcode){
					case 4:
						ShowDialogProgress.dismiss();
						if(mList==null) break;// 界面已关闭
						if(success){//获得提醒列表 获取成功
							// Removing from mList also removes the reminder from map and from that
							// day's bean, since they share the list, so both adapters are
							// refreshed.
							mList.remove(position);
							contentAdapter.notifyDataSetChanged();
							day_adapter.notifyDataSetChanged();
						}else{
							ToastUtil.show(mContext, result);
						}

						break;

				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add screen returns no data, so nothing changes.
		if (data == null) {
			return;
		}
		if(requestCode==3){
			RemindBean bean=(RemindBean) data.getSerializableExtra("remindBean");
			if(bean==null) return;
			// The day key is the text of remindTime before its first space and must equal a
			// RemindContentBean date; for example a time written as "D T" gives the key "D".
			String split = bean.remindTime.split(" ")[0];
			LogUtil.e("split="+split);
			// Days outside the loaded week are ignored; a day with 9 reminders passes and reaches
			// 10, while a day with 10 fails size()>9, so 10 is the most a day can hold.
			if(!map.containsKey(split)||map.get(split).size()>9) return;//防止添加内容到一天中超过10次
			for(RemindContentBean info:remindList){
				if(info.date.equals(split)){
					List<RemindBean> remindInfo=map.get(split);
					// This list is the same object as mList when that day is shown, so the new
					// reminder appears after the notify; putting it back keeps the same entry.
					remindInfo.add(bean);
					map.put(split, remindInfo);
					break;
				}
			}

			// The day strip is refreshed too, since it is built on remindList whose day lists just
			// changed.
			contentAdapter.notifyDataSetChanged();
			day_adapter.notifyDataSetChanged();
		}
	}



	@Override
	protected void onDestroy() {
		// Clearing mList also empties the day list it shares with map and remindList; the pending
		// callbacks test remindList or mList for null so they skip their work once this has run.
		super.onDestroy();
		viewUtil=null;
		remind_gridView=null;// 提醒界面顶部日期
		day_adapter=null;// 日历横版
		contentAdapter=null;// 提醒内容适配器。
		remind_swipe_content=null; // 内容listview
		if(mList!=null){
			mList.clear();
		}
		mList=null;
		if(remindList!=null){
			remindList.clear();
		}
		remindList=null;
		if(map!=null){
			map.clear();
		}
		map=null;
		if(dates!=null){
			dates.clear();
		}
		dates=null;
		mContext=null;
	}

}

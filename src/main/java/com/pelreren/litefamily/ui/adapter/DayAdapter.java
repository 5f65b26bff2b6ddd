/*
 * Backs a row of day cells, each showing a weekday label and a day number from two parallel lists.
 * It highlights the selected cell with the given colour and puts a marker on days that have
 * reminders. getView reads weeks, days and remindList at the same position, so when remindList is
 * non-empty the three lists must line up index for index. setSelectedPosition and
 * setCompleteRemind change this shared state and then call notifyDataSetChanged, so every visible
 * cell is bound again.
 */
package com.pelreren.litefamily.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.RemindBean;
import com.pelreren.litefamily.bean.RemindContentBean;
import com.pelreren.litefamily.utils.LogUtil;

import java.util.List;

public class DayAdapter extends BaseAdapter {

	private Context context;
	private List<String> weeks;
	private List<String> days;
	/**
	 * Colour used both for the selected day's background and for the reminder marker.
	 */
	private int daySelectionColor;
	/**
	 * Selected cell index; starts at 0, so the first day is highlighted until setSelectedPosition
	 * is called.
	 */
	private int position;
	private List<RemindContentBean> remindList;
	/**
	 * Holds the cell bound most recently; getView reassigns it on each call.
	 */
	private ViewHolder holder;

	public DayAdapter(Context context, List<String> weeks, List<String> days,
					  List<RemindContentBean> remindList, int daySelectionColor) {
		this.context = context;
		this.weeks = weeks;
		this.days = days;
		this.daySelectionColor = daySelectionColor;
		this.remindList = remindList;
	}

	@Override
	public int getCount() {
		// The count follows days, so weeks, and remindList when it is non-empty, need at least as
		// many entries.
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell caches its three child views in its tag, so a recycled cell skips the
		// lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.days_item, null);
			holder = new ViewHolder();
			holder.text_day = convertView.findViewById(R.id.text_day);
			holder.text_week = convertView.findViewById(R.id.text_week);
			holder.remind_view = convertView.findViewById(R.id.remind_view);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Assumes the day layout's background is a GradientDrawable; any other drawable type
		// throws ClassCastException. mutate() keeps each cell's colour its own.
		GradientDrawable shape = (GradientDrawable) holder.text_day.getBackground().mutate();
		if (shape != null) {
			if (position == this.position) {
				shape.setColor(daySelectionColor);
				holder.text_day.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				// Transparent clears the highlight on a recycled cell.
				shape.setColor(Color.TRANSPARENT);
				holder.text_day.setTextColor(context.getResources().getColor(R.color.text_gary));
			}
		}
		// An empty remind list clears the marker.
		if (remindList.size() > 0) {
			// A non-empty remindList must hold one entry per day, because it is read at this
			// cell's position.
			List<RemindBean> remindSigleList = remindList.get(position).remind;
			// 有提醒的日期显示标记
			GradientDrawable shape2 = (GradientDrawable) holder.remind_view.getBackground().mutate();
			if (remindSigleList.size() > 0) {
				shape2.setColor(daySelectionColor);
			} else {
				shape2.setColor(Color.TRANSPARENT);
			}

		} else {
			((GradientDrawable) holder.remind_view.getBackground().mutate()).setColor(Color.TRANSPARENT);
		}
		holder.text_week.setText(weeks.get(position));
		holder.text_day.setText(days.get(position));

		return convertView;
	}

	/**
	 * Sets the selected position and redraws all cells.
	 */
	public void setSelectedPosition(int position) {
		this.position = position;
		LogUtil.e("position=="+position);
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored and the current reminders are kept.
	 */
	public void setCompleteRemind(List<RemindContentBean> remindList) {
		if (remindList == null) {
			return;
		}
		this.remindList = remindList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView text_day;
		public TextView text_week;
		public View remind_view;
	}
}

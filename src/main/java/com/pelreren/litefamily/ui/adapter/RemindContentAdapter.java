/*
 * Lists reminders, each row showing an icon for the reminder type, a time cut from remindTime and
 * the title. Rows are recycled through a ViewHolder kept in the tag, and setRefreshRemindValue
 * swaps in a new list and redraws.
 */
package com.pelreren.litefamily.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.RemindBean;

import java.util.List;

public class RemindContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<RemindBean> remindList;
	private ViewHolder holder;

	public RemindContentAdapter(Context mContext, List<RemindBean> remindList) {
		this.mContext = mContext;
		this.remindList = remindList;
	}

	@Override
	public int getCount() {
		return remindList.size();
	}

	@Override
	public Object getItem(int position) {
		return remindList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.remind_content_item, null);
			holder.remind_image = convertView.findViewById(R.id.remind_image);
			holder.remind_timer = convertView.findViewById(R.id.remind_timer);
			holder.remind_content = convertView.findViewById(R.id.remind_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RemindBean remindSingle = remindList.get(position);
		// Types 0 to 3 choose the icon. Any other type sets no image, so a recycled row keeps the
		// icon it showed before.
		if(remindSingle.type==0){
			holder.remind_image.setImageResource(R.drawable.remind_alarm);
		}else if(remindSingle.type==1){
			holder.remind_image.setImageResource(R.drawable.remind_chiyao);
		}else if(remindSingle.type==2){
			holder.remind_image.setImageResource(R.drawable.remind_ball);
		}else if(remindSingle.type==3){
			holder.remind_image.setImageResource(R.drawable.remind_xuexi);
		}
		// Shows the characters at indexes 10 through 15 of remindTime, so remindTime must be at
		// least 16 characters long.
		holder.remind_timer.setText(remindSingle.remindTime.substring(10, 16));
		holder.remind_content.setText(remindSingle.title);
		
		return convertView;
	}
	//刷新界面
	public void setRefreshRemindValue(List<RemindBean> remindList){
		// The list is not checked for null here, unlike DayAdapter.setCompleteRemind, and getCount
		// reads its size.
		this.remindList=remindList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView remind_content,remind_timer;
		ImageView remind_image;
	}
}

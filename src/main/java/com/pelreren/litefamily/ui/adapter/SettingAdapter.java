/*
 * Fills a settings list from two parallel arrays, string resource ids for the titles and drawable
 * ids for the icons, both indexed by position.
 */
package com.pelreren.litefamily.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.castel.cnfamily.R;

public class SettingAdapter extends BaseAdapter {

	private Context mContext;
	private int[] titleNames;
	private int[] images;

	public SettingAdapter(Context mContext,int[] titleNames,int[] images) {
		this.mContext = mContext;
		this.titleNames = titleNames;
		this.images = images;
	}

	@Override
	public int getCount() {
		// The count follows titleNames, so images must have at least as many entries.
		return titleNames.length;
	}

	@Override
	public Object getItem(int position) {
		return titleNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so rows are never recycled.
		View view = View.inflate(mContext, R.layout.setting_item, null);
		TextView tv_title=view.findViewById(R.id.setting_titlename);
		ImageView img_lefticon=view.findViewById(R.id.setting_image);
		tv_title.setText(mContext.getString(titleNames[position]));
		img_lefticon.setImageResource(images[position]);
		return view;
	}
}

/*
 * Builds a new reminder from three inputs: text limited to 40 characters, one of three type icons,
 * and a time from a wheel picker. Saving sends the reminder as request flag 3. On success it reads
 * the new id from the JSON reply, returns the RemindBean to the caller with result code 3 and
 * closes. initData builds the picker inside rl_remind_content_time, and both the save tap and
 * onDestroy use wheelMainDate, so the picker must exist before either runs.
 */
package com.pelreren.litefamily.ui.activity.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.castel.cnfamily.R;
import com.pelreren.litefamily.bean.RemindBean;
import com.pelreren.litefamily.http.HttpResponseResult;
import com.pelreren.litefamily.ui.base.BaseActivity;
import com.pelreren.litefamily.ui.interfaces.IRequestResponse;
import com.pelreren.litefamily.utils.AppUtils;
import com.pelreren.litefamily.utils.DateUtils;
import com.pelreren.litefamily.utils.ToastUtil;
import com.pelreren.litefamily.utils.ViewIdUtil;
import com.pelreren.litefamily.view.ShowDialogProgress;
import com.pelreren.litefamily.view.wheelview_timer.ScreenInfo;
import com.pelreren.litefamily.view.wheelview_timer.WheelMain;
import com.pelreren.litefamily.view.wheelview_timer.WheelView;

import java.util.Calendar;

/**
 * Description :添加提醒内容
 */
public class RemindAddContentActivity extends BaseActivity implements View.OnClickListener {
	private ViewIdUtil viewUtil;
	private RelativeLayout rl_remind_content_time;
	private WheelMain wheelMainDate;
	private ImageView imageType1, imageType2, imageType3;
	private EditText edit;
	private Context mContext;
	/**
	 * Stays 0 until a type icon is tapped. The three icons set 3, 2 or 1.
	 */
	private int type;

	@Override
	public void initLayoutView(ViewIdUtil viewUtil, Activity activity) {
		super.initLayoutView(viewUtil, activity);
		this.viewUtil = viewUtil;
		this.mContext = activity;
		this.setContentView(R.layout.activity_remind_content);
		// addSize is a static field, so the value 10 is shared by every WheelView in the process,
		// not only by this screen's wheels.
		WheelView.addSize = 10;
	}

	@Override
	public void initView() {
		super.initView();
		TextView base_tv_title = viewUtil
				.getView(R.id.base_tv_title);
		viewUtil.getView(R.id.base_title_image_right).setVisibility(View.VISIBLE);
		edit = viewUtil.getView(R.id.remind_conent_edit);

		imageType1 = viewUtil.getView(R.id.remind_image_content_type1);
		imageType2 = viewUtil.getView(R.id.remind_image_content_type2);
		imageType3 = viewUtil.getView(R.id.remind_image_content_type3);

		rl_remind_content_time = viewUtil.getView(R.id.rl_remind_content_time);
		base_tv_title.setText(getString(R.string.build_remind));
		imageType1.setOnClickListener(this);
		imageType2.setOnClickListener(this);
		imageType3.setOnClickListener(this);
		viewUtil.getView(R.id.base_image_back).setOnClickListener(this);
		viewUtil.getView(R.id.base_title_image_right).setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		//用于限制输入的字符大小
		AppUtils app = new AppUtils();
		app.editInputLimit(mContext, edit, 40);
		showTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.base_image_back:
				finish();
				break;
			case R.id.base_title_image_right://1 吃药提醒  2 理疗提醒  3 学习提醒
				String content = edit.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty and
				// nothing is sent.
				if (TextUtils.isEmpty(content)) {
					ToastUtil.show(mContext, getString(R.string.setting_remind_content));
					return;
				}
				RemindBean info = new RemindBean();
				info.title = content;
				// The picker's time string is stored as entered and also converted to UTC by
				// DateUtils, so the bean carries both forms.
				String time = wheelMainDate.getTime();
                info.remindTime = time;
				info.remindTimeUTC = DateUtils.getSingleDate(mContext).DataTimerToUTC(time);
                info.type = type;

				ShowDialogProgress.show(mContext);
				HttpResponseResult.requestResult(3, null, null, info, new IRequestResponse() {
					@Override
					public void onResponse(String result, int flag,boolean success) {
						// Replies for other request flags are ignored and leave the progress
						// dialog showing.
						if (flag != 3) return;
						ShowDialogProgress.dismiss();
						if (success) {
							JSONObject jsonObject = JSON.parseObject(result);
							if (jsonObject == null) return;
							// The reply's "id" is read as a string and parsed, so "42" becomes 42
							// on the returned bean.
							String id = (String) jsonObject.get("id");
							info.id = Integer.valueOf(id);
							Intent intent = new Intent();
							intent.putExtra("remindBean", info);
							// Result code 3 and the "remindBean" extra are what the calling screen
							// receives.
							setResult(3, intent);
							finish();
						} else {
							ToastUtil.show(mContext, result);
						}
					}
				});
				break;
			// The view ids and type values run in opposite order: type1 gives 3, type2 gives 2 and
			// type3 gives 1, matching the codes listed at the save case. Each case highlights its
			// own icon and resets the other two.
			case R.id.remind_image_content_type1:
				imageType3.setImageResource(R.drawable.unremind_chiyao);
				imageType2.setImageResource(R.drawable.unremind_ball);
				imageType1.setImageResource(R.drawable.remind_xuexi);
				type = 3;
				break;
			case R.id.remind_image_content_type2:
				imageType3.setImageResource(R.drawable.unremind_chiyao);
				imageType2.setImageResource(R.drawable.remind_ball);
				imageType1.setImageResource(R.drawable.unremind_xuexi);
				type = 2;
				break;
			case R.id.remind_image_content_type3:
				type = 1;
				imageType3.setImageResource(R.drawable.remind_chiyao);
				imageType2.setImageResource(R.drawable.unremind_ball);
				imageType1.setImageResource(R.drawable.unremind_xuexi);
				break;
		}
	}

	/**
	 * 显示时间选择框
	 */
	public void showTimer() {
		// 添加选择时间的WheelView
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated without a parent and then added to the container, so the picker's own layout
		// parameters from the XML are not applied against a parent.
		View timepickerview = inflater.inflate(R.layout.show_remind_timer, null);

		rl_remind_content_time.addView(timepickerview);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMainDate = new WheelMain(timepickerview, false);
		wheelMainDate.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed on without change.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The picker opens at the current date and time.
		wheelMainDate.initDateTimePicker(year,month,day,hour,minute);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picker's listeners are removed before the reference is dropped.
		wheelMainDate.removeListener();
		viewUtil = null;
		rl_remind_content_time = null;
		wheelMainDate = null;
		edit = null;
		imageType1 = null;
		imageType2 = null;
		imageType3 = null;
		mContext = null;
	}
}

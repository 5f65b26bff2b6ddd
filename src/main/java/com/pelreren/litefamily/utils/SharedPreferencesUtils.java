/*
 * Persists the user's step and profile state in one private preferences file: the current step
 * count and its day, photo URL, weight, stride, nickname and guide flag. A lazily created
 * singleton built on the application context serves callers, and each setter commits
 * synchronously.
 */
package com.pelreren.litefamily.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelreren.litefamily.bean.SettingInfoBean;

/**
 * 保存步数
 * 
 *
 */
public class SharedPreferencesUtils {

	private String KEY_STEP_COUNT = "litefamily_key_step_count";
	private String KEY_DAY_DATE = "litefamily_key_day_date";
	private String KEY_PHOTO_URL = "litefamily_key_photo_url";
	private String KEY_TARGET_STEP = "litefamily_key_target_step";
	private String KEY_DID = "litefamily_key_did";
	private String KEY_TOKEN = "litefamily_key_token";
	private String KEY_STEP = "litefamily_key_step";
	private String KEY_WEIGHT = "litefamily_key_weight";
	private String KEY_NIKENAME = "litefamily_key_nickname";
	private String KEY_GUIDE = "key_guide";
	private String FILE_NAME = "litefamily_date";

	private SharedPreferences sp;
	private Context mContext;

	private SharedPreferencesUtils(Context context) {
		mContext = context.getApplicationContext();
		sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferencesUtils(String FILE_NAME) {
		this.FILE_NAME = FILE_NAME;
	}

	private static SharedPreferencesUtils spUtil;

	/**
	 * Only the first caller's context is used; later calls return the existing instance.
	 */
	public static SharedPreferencesUtils getSharedPreference(Context context) {
		if (spUtil != null) {
			return spUtil;
		} else {
			return spUtil = new SharedPreferencesUtils(context);
		}
	}

	/**
	 * 保存某天的步数
	 * */
	public void saveCurrStep(int stepCount) {
		LogUtil.e("保存步数=" + stepCount);
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt(KEY_STEP_COUNT, stepCount);
		mEditor.commit();
	}

	/**
	 * 获取某天的步数
	 * */
	public int getCurrStep() {
		// Returns 0 when no count has been saved or after removeStepDay.
		int steps = sp.getInt(KEY_STEP_COUNT, 0);
		LogUtil.e("获取步数=" + steps);
		return steps;
	}

	/**
	 * 保存当天的日期
	 * */
	public void saveCurryDay(String date) {
		sp.edit().putString(KEY_DAY_DATE, date).commit();
	}

	/**
	 * 获取保存的日期
	 * */
	public String getCurryDay() {
		// The default is computed on each call, so with no saved day this returns today's date.
		String defaultDate = DateUtils.getSingleDate(mContext).getCurryYMD();// 默认的当天日期
		return sp.getString(KEY_DAY_DATE, defaultDate);
	}

	/**
	 * 保存头像Url
	 * */
	public void savePhotoUrl(String photoUrl) {
		// Updates the in-memory copy too, so AppConstantUtil.M_HEADPORTRAIT and the stored URL
		// agree.
		AppConstantUtil.M_HEADPORTRAIT = photoUrl;
		SharedPreferences.Editor mEditor = sp.edit();
		LogUtil.e("photoUrl保存=" + photoUrl);
		mEditor.putString(KEY_PHOTO_URL, photoUrl);
		mEditor.commit();
	}

	/**
	 * 获取保存头像Url
	 * */
	public String getPhotoUrl() {
		return sp.getString(KEY_PHOTO_URL, null);
	}

	/**
	 * 保存设置页面服务器获取的信息
	 * */
	public void saveSettingInfo(SettingInfoBean settingInfoBean) {
		float weight = settingInfoBean.humanWeight;
		int stride = settingInfoBean.humanStep;
		String photoUrl = settingInfoBean.headPortrait;
		SharedPreferences.Editor mEditor = sp.edit();
		LogUtil.e("weight=" + weight + " stride=" + stride);
		// Only positive values overwrite, so a weight or stride of 0 from the server keeps the
		// stored value, while the photo URL is written unconditionally.
		if (weight > 0) {
			mEditor.putFloat(KEY_WEIGHT, weight);
		}
		if (stride > 0) {
			// The int stride is stored as a float under KEY_STEP, the same key saveStep and
			// getStep use.
			mEditor.putFloat(KEY_STEP, stride);
		}
		mEditor.putString(KEY_PHOTO_URL, photoUrl);
		mEditor.commit();
	}

	public void saveStep(float step) {
		sp.edit().putFloat(KEY_STEP, step).commit();
	}

	public int getStep() {
		// Truncates the stored float, so 65.7 reads as 65; the default is 50 when nothing is
		// saved.
		return (int) sp.getFloat(KEY_STEP, 50);
	}

	public void saveWeight(float weight) {
		sp.edit().putFloat(KEY_WEIGHT, weight).commit();
	}

	public float getWeight() {
		return sp.getFloat(KEY_WEIGHT, 50);
	}

	public void saveName(String name) {
		sp.edit().putString(KEY_NIKENAME, name).commit();
	}

	public String getName() {
		return sp.getString(KEY_NIKENAME, null);
	}

	public void removeStepDay() {
		LogUtil.e("清楚保存的步数=" + getCurrStep());
		SharedPreferences.Editor mEditor = sp.edit();
		// Removing the day and the count together makes getCurryDay fall back to today and
		// getCurrStep to 0.
		mEditor.remove(KEY_DAY_DATE);
		mEditor.remove(KEY_STEP_COUNT);
		mEditor.commit();
	}

	public void saveGuideState(boolean state) {
		sp.edit().putBoolean(KEY_GUIDE, state).commit();
	}

	public boolean getGuideState() {
		// Reads true until saveGuideState(false) is called.
		return sp.getBoolean(KEY_GUIDE, true);
	}

	/**
	 * 删除指定的key值保存的数据
	 */
	public void remove(String KEY) {
		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.remove(KEY);
		mEditor.commit();
	}

	public void clear() {
		// Clears the entire file, including profile fields, not just the step data.
		SharedPreferences.Editor mEditor = mContext.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE).edit();
		mEditor.clear();
		mEditor.commit();
	}
}

package com.pelreren.litefamily.utils;

import android.os.Environment;

/**
 * 全局常量与运行时数据
 */
public class AppConstantUtil {

	/** 装置id，-1 表示未绑定装置 */
	public static int did = -1;
	/** 融云token */
	public static String M_TOKEN;
	/** 头像地址 */
	public static String M_HEADPORTRAIT;
	/** 今日步数 */
	public static int CURRENT_STEP;
	/** 目标步数 */
	public static int TARGET_STEP;
	/** 步幅 cm */
	public static int M_STRIDE;
	/** 体重 kg */
	public static float M_WEIGHT;
	/** 图片缓存目录，以 "/" 结尾 */
	public static final String CACHE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/litefamily/";
}

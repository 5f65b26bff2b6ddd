/*
 * Produces the date strings the app shows and sends: today and day offsets from it, seven-day
 * lists, inclusive ranges between two dates, and UTC timestamps. Text formats use the Chinese
 * locale, so weekday names come out in Chinese, while UTC strings use the US locale. Input that
 * cannot be parsed gives null rather than an exception.
 */
package com.pelreren.litefamily.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具；每次新建 SimpleDateFormat，服务线程与主线程可同时调用
 */
public class DateUtils {

	private static final String YMD = "yyyy-MM-dd";
	private static DateUtils dateUtils;

	private DateUtils() {
	}

	public static DateUtils getSingleDate(Context context) {
		if (dateUtils == null) {
			dateUtils = new DateUtils();
		}
		return dateUtils;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 解析失败返回 null */
	private static Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			// Parsing is lenient by default, so out-of-range fields roll over instead of failing;
			// a month of 13 becomes January of the next year.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 今天加 offset 天 */
	private static Date day(int offset) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries across month and year ends, so an offset of 1 on the last day of a
		// month gives the first day of the next.
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return calendar.getTime();
	}

	/**
	 * true："2026年12月13日 星期日"；false："12月13日-星期日"（日期部分不含 "-"）
	 */
	public String getCurryWeek(boolean isFull) {
		return format(isFull ? "yyyy年M月d日 EEEE" : "M月d日-EEEE", new Date());
	}

	public String getCurryYMD() {
		return getOldDate(0);
	}

	/** 今天加 offset 天，yyyy-MM-dd */
	public String getOldDate(int offset) {
		return format(YMD, day(offset));
	}

	/** 从今天起7天的星期（周日、周一…） */
	public List<String> get7week() {
		return get7("E");
	}

	/** 从今天起7天：true 为几号，false 为 yyyy-MM-dd */
	public List<String> get7date(boolean isDay) {
		return get7(isDay ? "d" : YMD);
	}

	public List<String> get7date() {
		return get7date(false);
	}

	private List<String> get7(String pattern) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			list.add(format(pattern, day(i)));
		}
		return list;
	}

	/**
	 * start 到 end（yyyy-MM-dd，含两端）每天一项：isLabel 为 true 时 "MM-dd"，否则 yyyy-MM-dd；无法解析返回 null
	 */
	public List<String> queryData(String start, String end, boolean isLabel) {
		Date from = parse(YMD, start);
		Date to = parse(YMD, end);
		if (from == null || to == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(from);
		// Both ends parse to midnight and end itself is included. A start equal to end gives one
		// item, and a start after end gives an empty list.
		while (!calendar.getTime().after(to)) {
			list.add(format(isLabel ? "MM-dd" : YMD, calendar.getTime()));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/** 解析 "yyyy-MM-dd HH:mm:ss"，无法解析返回 null */
	public Date queryData(String dateTime) {
		return parse("yyyy-MM-dd HH:mm:ss", dateTime);
	}

	/** 本地时间 "yyyy-MM-dd HH:mm" 转 UTC，无法解析返回 null */
	public String DataTimerToUTC(String time) {
		Date date = parse("yyyy-MM-dd HH:mm", time);
		return date == null ? null : toUTC(date);
	}

	public String getUTCTimeStr(long millis) {
		return toUTC(new Date(millis));
	}

	private static String toUTC(Date date) {
		// The quoted 'T' and 'Z' are literal text, and the UTC zone is set on the formatter, so
		// the output shows the same instant in UTC.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utc.format(date);
	}
}

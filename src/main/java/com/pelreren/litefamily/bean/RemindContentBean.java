/*
 * Groups the reminders saved on one operation date; toString relies on the list's own formatting
 * of each RemindBean.
 */
package com.pelreren.litefamily.bean;

import java.util.List;

/**
 * 提醒保存的数据
 * 
 */
public class RemindContentBean {
    
	/**
	 * 用户操作时间 2016-10-10
	 */
	public String date;
	

	/**
	 * 提醒内容
	 */
	public List<RemindBean> remind;

	@Override
	public String toString() {
		return "RemindContentBean{" +
				"date='" + date + '\'' +
				", remind=" + remind +
				'}';
	}
}

/*
 * Carries one platform push message: its title, message type and the device id it concerns.
 */
package com.pelreren.litefamily.bean;

/**
 * 平台推送消息
 */
public class PushAlarmInfo {

	public String title;
	/** 消息类型，4 为报警 */
	public int msgType;
	/** 装置id */
	public String equipId;

	@Override
	public String toString() {
		return "PushAlarmInfo{" +
				"title='" + title + '\'' +
				", msgType=" + msgType +
				", equipId='" + equipId + '\'' +
				'}';
	}
}

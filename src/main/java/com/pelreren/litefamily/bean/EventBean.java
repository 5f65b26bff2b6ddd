/*
 * Carries a string, an int or both as an event payload; any field that a constructor does not set
 * stays null or 0.
 */
package com.pelreren.litefamily.bean;

import java.io.Serializable;

/**
 * 事件总线sendevent 对象
 */
public class EventBean implements Serializable {

	public String eventString;
	public int eventInt;

	public EventBean(String eventString) {
		this.eventString = eventString;
	}

	public EventBean(int eventInt) {
		this.eventInt = eventInt;
	}

	public EventBean(String eventString, int onEventInt) {
		this.eventString = eventString;
		this.eventInt = onEventInt;
	}
}

/*
 * Serializable base class that holds the device number and the primary key shared by the bean
 * subclasses.
 */
package com.pelreren.litefamily.bean;

import java.io.Serializable;

/**
 * 基类bean
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 设备号
	 */
	public String deviceSn;
	/**
	 * 主键id
	 */
	public int id;

}

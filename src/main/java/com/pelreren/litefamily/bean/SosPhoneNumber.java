/*
 * Holds three SOS phone numbers for a device; HttpParams.setSosNo sends each of them together with
 * the imei as deviceSn.
 */
package com.pelreren.litefamily.bean;

/**
 * sos号码对象
 * 
 */
public class SosPhoneNumber extends BaseBean {

	public String mobile1;

	public String mobile2;

	public String mobile3;

	@Override
	public String toString() {
		return "SosPhoneNumber{" +
				"mobile1='" + mobile1 + '\'' +
				", mobile2='" + mobile2 + '\'' +
				", mobile3='" + mobile3 + '\'' +
				'}';
	}
}

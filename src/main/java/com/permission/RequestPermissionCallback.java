package com.permission;

public interface RequestPermissionCallback {

	/** 所需权限均已授予 */
	void onPermissionSuccess();
}

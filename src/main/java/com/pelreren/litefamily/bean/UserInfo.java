/*
 * Holds one group member as plain fields with getters and setters: account name, nickname, remark
 * name and portrait address. Each value is stored and returned unchanged, with no checks.
 */
package com.pelreren.litefamily.bean;

/**
 * 群组成员信息（getGroupUser 返回的列表项）
 */
public class UserInfo {

	/** 账号，装置成员为设备标识 */
	private String name;
	private String nickname;
	/** 备注名 */
	private String remark;
	/** 头像地址 */
	private String portrait;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
}

package com.valnorix.cplusschool.IM.beans;

import java.util.List;

/** A roster group and the contacts listed under it. */
public class Group {
	private final String groupName;
	private final List<UserInfoBean> users;

	public Group(String groupName, List<UserInfoBean> users) {
		this.groupName = groupName;
		this.users = users;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<UserInfoBean> getUsers() {
		return users;
	}
}

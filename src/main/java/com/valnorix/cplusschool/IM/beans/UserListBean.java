package com.valnorix.cplusschool.IM.beans;

import java.io.Serializable;
import java.util.List;

/** The app server's list of a group's members. */
public class UserListBean implements Serializable {
	private List<UserBean> data;

	public List<UserBean> getData() {
		return data;
	}

	public void setData(List<UserBean> data) {
		this.data = data;
	}
}

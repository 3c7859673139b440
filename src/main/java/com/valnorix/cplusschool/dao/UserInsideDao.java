package com.valnorix.cplusschool.dao;

import android.content.Context;

import com.ab.db.a.b.a;
import com.valnorix.cplusschool.bean.Course;
import com.valnorix.cplusschool.db.DBInsideHelper;

public class UserInsideDao extends a<Course> {

	/** Whether a user has just signed in; the login screens set it before save(). */
	private boolean signedIn;

	public UserInsideDao(Context context) {
		super(new DBInsideHelper(context), Course.class);
	}

	/**
	 * Starts the signed-in user's local data afresh: the timetable kept for whoever signed in
	 * before is removed. Called between open(true) and close().
	 */
	public void initUserData() {
		deleteAll();
	}

	/** Records that a user has signed in (true); save() acts on it. */
	public void setLoggedIn(boolean loggedIn) {
		signedIn = loggedIn;
	}

	public void setOnline(boolean online) {
		setLoggedIn(online);
	}

	/** Opens the store for writing. */
	public void refresh() {
		open(true);
	}

	/** After a sign-in, starts the user's local data afresh (initUserData); then closes the store. */
	public void save() {
		if (signedIn) {
			open(true);
			initUserData();
		}
		close();
	}

}

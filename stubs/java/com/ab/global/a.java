// Stand-in for the AndBase activity stack: the app's open activities (AbActivity adds and removes itself).
package com.ab.global;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class a {
	private static final a INSTANCE = new a();
	private final List<Activity> activities = new ArrayList<>();

	public static a a() {
		return INSTANCE;
	}

	public synchronized void a(Activity activity) {
		activities.add(activity);
	}

	public synchronized void c(Activity activity) {
		activities.remove(activity);
	}

	/** Whether an activity of the class is open. */
	public synchronized boolean a(Class<?> cls) {
		for (Activity activity : activities) {
			if (activity.getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	/** Finishes every open activity of the class. */
	public synchronized void b(Class<?> cls) {
		for (Activity activity : new ArrayList<>(activities)) {
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}

	/** Finishes every open activity, then starts the intent if one is given. */
	public synchronized void a(Intent next) {
		Activity last = activities.isEmpty() ? null : activities.get(activities.size() - 1);
		if (next != null && last != null) {
			last.startActivity(next);
		}
		for (Activity activity : new ArrayList<>(activities)) {
			activity.finish();
		}
	}
}

// Stand-in for the AndBase activity stack under its readable name: the same stack as com.ab.global.a.
package com.ab.global;

public class ActivityStack {
	private static final ActivityStack INSTANCE = new ActivityStack();

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public void removeActivity(Class<?> cls) {
		a.a().b(cls);
	}

	public void finishActivity(Class<?> cls) {
		a.a().b(cls);
	}
}

// Stand-in for the AndBase task library: the app-wide task pool (same runner as com.ab.c.a).
package com.ab.c;

public class a_2 extends a {
	private static a_2 instance;

	public static synchronized a_2 a() {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}
}

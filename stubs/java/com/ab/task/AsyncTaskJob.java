// Stand-in for the AndBase task library under its readable name: one task (com.ab.c.b).
package com.ab.task;

public class AsyncTaskJob extends com.ab.c.b {
	public void setCallback(AsyncTaskCallback callback) {
		a(callback);
	}
}

// Stand-in for the AndBase task library under its readable name: the task pool (com.ab.c.a).
package com.ab.task;

public class AsyncTaskRunner {
	public static AsyncTaskRunner newInstance() {
		return new AsyncTaskRunner();
	}

	public void execute(AsyncTaskJob job) {
		com.ab.c.a.a().execute(job);
	}
}

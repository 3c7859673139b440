// Stand-in for the AndBase task library under its readable name: a task's work and result step (com.ab.c.d).
package com.ab.task;

public abstract class AsyncTaskCallback extends com.ab.c.d {
	public void doInBackground() {
	}

	public void onPostExecute() {
	}

	@Override
	public void c() {
		doInBackground();
	}

	@Override
	public void d() {
		onPostExecute();
	}
}

// Stand-in for the AndBase task library: runs tasks on a thread pool, each result step on the main thread.
package com.ab.c;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
	private static a instance;
	/** Its threads are named "ab-task", so the HTTP client answers their requests on them. */
	private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> new Thread(r, "ab-task"));
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized a a() {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	public void execute(b... tasks) {
		for (final b task : tasks) {
			pool.execute(new Runnable() {
				@Override
				public void run() {
					final d listener = task.listener;
					if (listener == null) {
						return;
					}
					listener.c();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.d();
						}
					});
				}
			});
		}
	}
}

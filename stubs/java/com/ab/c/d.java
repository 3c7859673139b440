// Stand-in for the AndBase task library: a task's work (c, on a worker thread) and its result step (d, on the main thread).
package com.ab.c;

public abstract class d {
	public void c() {
	}

	public void d() {
	}
}

// Stand-in for the AndBase task library: one task, carrying its listener.
package com.ab.c;

public class b {
	d listener;

	public void a(d listener) {
		this.listener = listener;
	}
}

// Stand-in for the AndBase multipart entity: a named form part.
package com.ab.http.entity;

import com.ab.http.entity.a.a.e;

public class a_2 {
	public final String name;
	public final e body;

	public a_2(String name, e body) {
		this.name = name;
		this.body = body;
	}
}

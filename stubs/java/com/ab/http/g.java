// Stand-in for the AndBase HTTP library: a listener that receives the reply as text.
package com.ab.http;

public abstract class g extends d {
	public abstract void a(int statusCode, String content);
}

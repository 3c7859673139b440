// Stand-in for the AndBase HTTP library: a listener that receives the reply as bytes.
package com.ab.http;

public abstract class a extends d {
	public void a(int statusCode, byte[] binaryData) {
	}
}

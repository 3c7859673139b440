// Stand-in for the AndBase HTTP library under another readable name: the same text reply listener.
package com.ab.http;

public abstract class HttpResponseListener extends ResponseListener {
}

package com.valnorix.cplusschool.mobileoa.http;

import android.content.Context;

import com.ab.http.g;

import edu.cn.sdutcmCSchool.R;

/**
 * The OA servers' response listener: shows a progress dialog while the request runs and hands the
 * reply ({status, content}) on. Callers override the readable or the short names; each calls the next.
 */
public class HttpCallback extends g {
    protected final Context context;
    private final boolean showProgress;

    public HttpCallback(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    public void b() {
        if (showProgress) {
            com.ab.d.e.a(context, 0, context.getString(R.string.loading));
        }
    }

    @Override
    public void a(int statusCode, String content) {
        onSuccess(content);
    }

    public void onSuccess(String content) {
        handleSuccess(content);
    }

    public void handleSuccess(String content) {
        a(content);
    }

    /** A reply whose status is "OK" (or that has none) is the data; any other is a business error. */
    public void a(String content) {
        String status = "";
        try {
            status = new org.json.JSONObject(content).optString("status");
        } catch (org.json.JSONException e) {
            // not an object: handed on as it is
        }
        if (status.isEmpty() || "OK".equals(status)) {
            onDataReceived(content);
        } else {
            onBusinessError(content);
        }
    }

    public void onDataReceived(String content) {
    }

    public void onBusinessError(String content) {
        String message = content;
        try {
            message = new org.json.JSONObject(content).optString("content", content);
        } catch (org.json.JSONException e) {
            // the reply itself is the message
        }
        onError(message);
    }

    public void onError(String message) {
        onErrorResponse(message);
    }

    public void onErrorResponse(String message) {
        if (message != null && !message.isEmpty()) {
            com.valnorix.cplusschool.Utils.ToastHelper.getInstance().showToast(context, message);
        }
    }

    @Override
    public void a(int statusCode, String content, Throwable error) {
        onFailure(statusCode, content, error);
    }

    public void onFailure(int statusCode, String content, Throwable error) {
        onFailure(content);
    }

    public void onFailure(String content) {
        b(content);
    }

    public void b(String content) {
    }

    @Override
    public void c() {
        if (showProgress) {
            com.ab.d.e.a(context);
        }
        onFinish();
        onFinish(null);
    }

    public void onFinish() {
    }

    /** The end of a request, for callers that take it with the answer's text (none kept here). */
    public void onFinish(String content) {
    }
}

/*
 * Turns a raw server reply into callbacks for screens. A reply whose rid is not in the
 * encryptWhite list is first decrypted chunk by chunk. Its JSON "code" then picks one of four
 * paths: success, auth failure, a code-specific toast, or a general error that is shown, passed to
 * onError and reported. Success flows from onDataReceived to onSuccess to a(String), so a subclass
 * that overrides an earlier hook without calling super skips the later ones. Transport failures
 * and unparseable replies end in onFailure, and c() runs dismissProgress then onFinish.
 */
package com.valnorix.cplusschool.dao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ab.d.m;
import com.ab.http.g;
import com.valnorix.cplusschool.Utils.AppUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.ClipboardUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.RsaCipher;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseHandler extends g {

	/**
	 * Cast to Activity when the server answers with the auth-failure code, so a handler built with
	 * a non-Activity context throws ClassCastException on that reply.
	 */
	public Context context;
	private SharePreferenceUtils prefs;
	private String loadingMessage="";
	private String errorMessage="";
	private boolean showProgress = true;//是否显示对话框
	private CommonRequestParams params;


	/**
	 * Reads preferences through the given context and always shows progress with the given loading
	 * text.
	 */
	public BaseResponseHandler(Context context, String loadingMessage,
							   CommonRequestParams params) {
		super();
		this.context = context;
		this.prefs = new SharePreferenceUtils(this.context);
		this.loadingMessage = loadingMessage;
		this.showProgress = true;
		this.params = params;
	}

	/**
	 * Unlike the other constructor, this one reads preferences through the application instance
	 * and leaves the loading text empty, so b() falls back to the loading string resource. flg
	 * decides whether b(), c() and a(int, String, Throwable) make their com.ab.d.e.a calls at all.
	 */
	public BaseResponseHandler(Context context,boolean flg, CommonRequestParams params) {
		super();
		this.context = context;
		this.prefs = new SharePreferenceUtils(BaseApplication.getInstance());
		this.showProgress = flg;
		this.params = params;
	}

	/**
	 * 请求成功
	 * 
	 * @param statusCode
	 * @param content
	 */
	@Override
	public void a(int statusCode, String content) {
		// The rid decides both whether the reply is decrypted and what goes into error reports; a
		// null rid is never found by containsValue, so such replies take the decrypting path.
		String rid = params.h().get("rid");
		// 不在白名单中的接口返回的是加密数据，需要先解密
		boolean flag = containsValue(m.a(
				BaseApplication.getInstance(), "encryptWhite"), rid);
		if (!flag) {
			StringBuffer sb = new StringBuffer();
			try {
				JSONArray array = new JSONArray(content);
				// The encrypted reply is a JSON array of chunks, each decrypted on its own and
				// joined in order, using the first key for release types 1 and 11 and the second
				// key for all others; e.g. [c1, c2] becomes decrypt(c1) + decrypt(c2).
				if (AppConfig.releaseType == 1
						|| AppConfig.releaseType == 11) {
					for (int i = 0; i < array.length(); i++) {
						sb.append(RsaCipher.getInstance().decryptWithFirstKey(
								array.get(i).toString()));
					}
				} else {
					for (int i = 0; i < array.length(); i++) {
						sb.append(RsaCipher.getInstance().decryptWithSecondKey(
								array.get(i).toString()));
					}
				}
				content = sb.toString();
			} catch (JSONException e) {
				// If content is not a JSON array, nothing is decrypted and the reply is parsed
				// below as received.
				e.printStackTrace();
			}

		}
		LogUtils.logError("content", content);
		try {
			JSONObject object = new JSONObject(content);
			String code = Function.getInstance().getString(object, "code");
			String msg = Function.getInstance().getString(object, "msg");
			// Only these two success spellings reach onDataReceived, which gets the decrypted text
			// rather than the parsed object.
			if (code.equals("0") || code.equals("0x000000") ) {
				this.onDataReceived(content);
			} else if (code.equals("sys_auth_cplus_0x0000570000")) {
				// An auth failure goes to AppUtils with the saved preferences; no onError call or
				// report follows.
				AppUtils.handleAuthFailure((Activity) context,
						prefs, msg);

			} else if(code.equals("CcpRestController_class_0x000123400000")){
				// These two codes only toast msg through overridable hooks, without onError or an
				// error report.
				showCodeError(code,msg);
			}else if(code.equals("CcpRestController_class_0x000123600000")){
				showCodeWarning(code,msg);
			}else {
				// Any other code is toasted, handed to onError, and reported along with rid,
				// params and the full reply.
				showMessage(msg);
				onError(msg);
				this.reportError("{rid:" + rid
						+ ",\n参数:" + params.toString()
						+ ",\n返回值:" + content + "}");
			}
		} catch (JSONException ex) {
			// A reply that is not a JSON object makes the com.ab.d.e.a call, is reported, and then
			// ends in onFailure with the parse exception.
			ex.printStackTrace();
			if (!TextUtils.isEmpty(errorMessage)) {
				com.ab.d.e.a(context, errorMessage);
			} else {
				com.ab.d.e.a(context);
			}
			// 产生错误
			this.reportError("{rid:" + rid
					+ ",\n参数:" + params.toString()
					+ ",\n返回值:" + content + "}");
			onFailure(statusCode, content, ex);
		}
	}

	private void reportError(String error) {
		ClipboardUtils.reportError(context, error);
	}

	public void showCodeError(String code,String msg){
		ToastHelper.getInstance().showToast(context,msg);
	}

	public void showCodeWarning(String code,String msg){
		ToastHelper.getInstance().showToast(context,msg);
	}

	public void showMessage(String msg){
		ToastHelper.getInstance().showToast(context,msg);
	}


	/**
	 * Start of the success chain; ExcellentStudentsListActivity overrides this one, so onSuccess
	 * and a(String) are not reached there.
	 */
	public void onDataReceived(String data) {
		onSuccess(data);
	}

	/** The successful reply (another name for onDataReceived). */
	public void onSuccess(String data) {
		a(data);
	}

	/** The successful reply (its third name, used by some screens). */
	public void a(String data) {
	}

	/** The server's error message, after it was shown. */
	public void onError(String msg) {
		b(msg);
	}

	/** The server's error message (the short name some screens override). */
	public void b(String msg) {
	}

	/** The request failed to reach the server or got an HTTP error. */
	public void onFailure(int statusCode, String content, Throwable error) {
	}

	/** The request is over (after success or failure) and its progress dialog closed. */
	public void dismissProgress() {
	}

	public void onFinish() {
	}

	/**
	 * When showProgress is set, passes the loading text to com.ab.d.e.a; if none was given, the
	 * loading string resource is stored in loadingMessage first and reused on later calls.
	 */
	@Override
	public void b() {
		if (showProgress) {
			if (!TextUtils.isEmpty(errorMessage)) {
				com.ab.d.e.a(context, 0, loadingMessage, errorMessage);
			} else {
				if (loadingMessage=="") {
					loadingMessage=context.getString(R.string.loading);
				}
				com.ab.d.e.a(context, 0, loadingMessage);
			}
		}
	}

	/**
	 * After the com.ab.d.e.a call (made only when showProgress is set), always calls
	 * dismissProgress and then onFinish.
	 */
	@Override
	public void c() {
		if (showProgress) {
			if (!TextUtils.isEmpty(errorMessage)) {
				com.ab.d.e.a(context, errorMessage);
			}else {
				com.ab.d.e.a(context);
			}
		}
		dismissProgress();
		onFinish();
	}

	/**
	 * Shows a fixed connection-error toast and reports the HTTP status with the reply before
	 * calling onFailure; for status 500 and rid r, the report begins "code:500\n{rid:r".
	 */
	@Override
	public void a(int statusCode, String content, Throwable error) {
		if (showProgress) {
			if (!TextUtils.isEmpty(errorMessage)) {
				com.ab.d.e.a(context, errorMessage);
			}else {
				com.ab.d.e.a(context);
			}
		}


		String rid = params.h().get("rid");
		String errerInfo = "code:" + statusCode + "\n"
				+ "{rid:" + rid + ",\n"
				+ "参数:" + params.toString() + ",\n"
				+ "返回值:" + statusCode + "-" + content + "}";

		ToastHelper.getInstance().showToast(context,"服务器连接异常");
		this.reportError(errerInfo);
		onFailure(statusCode, content, error);
	}

	/**
	 * Returns true only when str parses as a JSON array holding an element equal to rid; an
	 * unparseable str or a null rid gives false.
	 */
	private boolean containsValue(String str, String rid) {
		boolean flag = false;
		try {
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); i++) {
				String string = jsonArray.getString(i);
				if (string.equals(rid)) {
					flag = true;
					break;
				}
			}
		} catch (JSONException e) {
		}
		return flag;
	}

}

/*
 * Singleton that shows toasts through ToastUtils.show. Every overload passes only the message text
 * on, so the Context and duration arguments make no difference. It also fills a TextView with a
 * message or a fallback text and hides that view after ten seconds.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;

import edu.cn.sdutcmCSchool.R;

public class ToastHelper {
	public static ToastHelper instance;

	private ToastHelper() {

	}

	public static ToastHelper getInstance(){
		if(instance==null){
			synchronized (ToastHelper.class) {
				if (instance == null) {
					instance = new ToastHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Looks up the string resource and delegates to the text overload.
	 */
	public void showToast(Context act,int resStrId){
		ToastHelper.getInstance().showToast(act, act.getString(resStrId));
	}
	public void showToast(String msg) {
		ToastUtils.show(msg);
	}
	public  void showToast(Context context, String msg) {
		ToastUtils.show(msg);
	}

	public void show(String msg) {
		showToast(msg);
	}

	public void show(Context context, String msg) {
		showToast(context, msg);
	}

	public  void showToastWithContext(Context context, String msg) {
		ToastUtils.show(msg);
	}

	public  void showToastMessage(String msg) {
		ToastUtils.show(msg);
	}

	public  void showToastWithDuration(Context context, String msg, int during) {
		ToastUtils.show(msg);
	}

	/**
	 * An empty string is replaced by a fallback string chosen by whether the releaseType resource
	 * equals "9". new Handler() binds to the calling thread's Looper, so this must run on a thread
	 * that has one, normally the UI thread.
	 */
	public void setTextAndHideLater(final TextView textView,String string) {
		if (!"".equals(string)) {
			textView.setText(string);
		} else if ("9".equals(BaseApplication.getInstance().getString(R.string.releaseType))) {
			textView.setText(BaseApplication.getInstance().getString(R.string.test_trip));
		} else {
			textView.setText(BaseApplication.getInstance().getString(R.string.test_trip2));
		}
		if (textView != null) {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {

					textView.setVisibility(View.GONE);

				}
			};
			new Handler().postDelayed(runnable, 1000 * 10);
		}
	}

	/** A map search's failure code shown as a toast. */
	public void showErrorToast(Context context, int errorCode) {
		showToast(context, "搜索失败，错误码：" + errorCode);
	}
}

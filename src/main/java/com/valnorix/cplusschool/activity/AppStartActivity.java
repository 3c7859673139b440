/*
 * Startup screen that records the display size, clears this app's DownloadManager entries and then
 * asks for READ_PHONE_STATE through a builder chain whose callbacks lead to loadEncryptWhiteList.
 * That method posts a request, keeps the "data" field of the reply under "encryptWhite", and hands
 * off to startMainActivity 500 ms after the handler's progress is dismissed. startMainActivity
 * opens NewMainActivity, forwarding launch extras only when they hold a String value, and finishes
 * this screen.
 */
package com.valnorix.cplusschool.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ab.d.m;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.appwidget.PermissionRationale;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.d;
import com.yanzhenjie.permission.h;

import edu.cn.sdutcmCSchool.R;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartActivity extends ImmersiveBaseActivity {
	private SharePreferenceUtils preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		preferences = new SharePreferenceUtils(this);
		// The width and height go both into the static BaseApplication fields and into preferences
		// under "width" and "height", so later code can read them without a Display.
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		BaseApplication.ScreenWidth = w;
		BaseApplication.ScreenHeight = h;
		preferences.put("width",w);
		preferences.put("height",h);
		try {
			DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// A Query built with no filter matches every download entry the DownloadManager shows
			// this app, so the loop removes each of them.
			Cursor c = dm.query(new DownloadManager.Query());
			if(c != null) {
				try {
					while (c.moveToNext()) {
						long cursorId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
						LogUtils.logDebug("cursorId", cursorId + "");
						dm.remove(cursorId);
					}
				} finally {
					// The cursor is closed in finally so that an exception from remove still
					// releases it before the outer catch handles the error.
					c.close();
				}
			};
		}catch (Exception e){
			e.printStackTrace();
		}
		m.a(this, "encryptWhite", "1111");
		String releaseType = getString(R.string.releaseType);
		//先检查权限再进行相应操作
		requestPhonePermission();
	}

	private void requestPhonePermission() {
		String[] phonePermission = new String[]{
				Manifest.permission.READ_PHONE_STATE};
		b_2.a(this).a().a(phonePermission, d.a.b, d.a.i, d.a.d)
				.a(new PermissionRationale())
				.a(new a_2<List<String>>() {
					@Override
					public void onAction(List < String > data) {
						// 权限申请成功
						loadEncryptWhiteList();
					}
				})
				.b(new a_2<List<String>>() {
					@Override
					public void onAction(List < String > data) {
						// 权限申请失败
						List<String> permissionNames = d.a(AppStartActivity.this, data);
						// The names are joined with "、", so two permissions appear as "A、B" in the
						// message.
						String message = AppStartActivity.this.getResources().getString(R.string.message_permission_always_failed, TextUtils.join("、", permissionNames));
						// The dialog cannot be dismissed by tapping outside it, so the user must
						// choose settings or cancel; cancel still continues to
						// loadEncryptWhiteList, and startup goes on without the permission.
						new AlertDialog.Builder(AppStartActivity.this).setCancelable(false).setTitle(AppStartActivity.this.getString(R.string.trip)).setMessage(message).setPositiveButton(AppStartActivity.this.getString(R.string.go_setting), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openPermissionSettings();
							}
						}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loadEncryptWhiteList();
							}
						}).show();
					}
				}).i_();
	}

	private void openPermissionSettings() {
		b_2.a(this).a().a().a(new h.a(){
			@Override
			public void a() {
				// When this callback runs, requestPhonePermission is called again, so the check
				// and the dialog repeat.
				requestPhonePermission();
			}
		}).a();
	}


	private void loadEncryptWhiteList(){
		// The two literals differ, so whiteList is always the three-name list.
		String whiteList = !"https://cplus.school.example/index.php".equals("https://sso.school.example/index.php") ?"getEncryptWhiteList,getAppUpdateInfo,getSchoolInfo":"";
		m.a(AppStartActivity.this, "whiteList", whiteList);

		String whiteValue = m.a(AppStartActivity.this, "whiteList");
		// When the stored value mentions getEncryptWhiteList, the trailing "index.php" of
		// cplusApiUrl is swapped for that name, so ".../index.php" becomes
		// ".../getEncryptWhiteList".
		String url = whiteValue.contains("getEncryptWhiteList")?AppConfig.cplusApiUrl.replace("index.php", "getEncryptWhiteList"):AppConfig.cplusApiUrl;
		CommonRequestParams params = new CommonRequestParams("getEncryptWhiteList");
		e.a(this).a(url, params,new BaseResponseHandler(this, true, params){
			@Override
			public void onDataReceived(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String data = Function.getInstance().getString(jsonObject, "data");
					m.a(AppStartActivity.this, "encryptWhite",data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The failure method is empty, so a failed request keeps the earlier "encryptWhite"
			// value and startup still proceeds through dismissProgress.
			@Override
			public void a(int statusCode, String errorTitle,
							 Throwable error) {

			}

			@Override
			public void dismissProgress() {
				super.dismissProgress();
				// Navigation is tied to dismissProgress rather than onDataReceived, so the main
				// screen opens 500 ms after the progress is dismissed, whether or not data
				// arrived.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startMainActivity();
					}
				}, 500);
			}
		});
	}

	private void startMainActivity(){
		if(getIntent().getExtras()!=null){
			Bundle b = getIntent().getExtras();
			Set<String> key = b.keySet();
			boolean hasPushExtras = false;
			// Extras are forwarded only if some key holds a non-null String; a Bundle holding only
			// an int gives null from getString and is dropped.
			if(key != null && key.size() > 0){
				for(String k:key){
					String v = b.getString(k);
					if(v != null){
						hasPushExtras = true;
						break;
					}
				}
			}
			Intent intentTemp = new Intent();
			intentTemp.setClass(AppStartActivity.this, NewMainActivity.class);
			if(hasPushExtras)
				intentTemp.putExtras(b);
			startActivity(intentTemp);
			// finish removes this screen from the back stack, so Back from NewMainActivity does
			// not return here.
			finish();

		}else{

			Intent intentTemp = new Intent();
			intentTemp.setClass(AppStartActivity.this, NewMainActivity.class);
			startActivity(intentTemp);
			finish();
		}
	}
}

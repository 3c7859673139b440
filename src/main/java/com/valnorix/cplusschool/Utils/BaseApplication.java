/*
 * Application class that records itself as a shared instance, sets up SDKs and storage folders,
 * and tracks foreground and background moves. onCreate sets up toasts, starts push and
 * verification SDKs only for some release types, creates preferences and registers the lifecycle
 * callbacks, then hands web-core, database, crash-handler and folder setup to a task run through
 * a_2. The callbacks count started activities: dropping to zero starts a background record, and
 * coming back from zero posts it and, when due, a token-refresh event on EventBus.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.hjq.toast.ToastUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.bean.RefreshTokenEventBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;

import edu.cn.sdutcmCSchool.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends MultiDexApplication {
	private static BaseApplication instance;
	public static int ScreenWidth;
	public static int ScreenHeight;
	private String paperPath;
	private String onlineTestAudioPath;
	private Context context;

	/**
	 * Returns the instance recorded in onCreate; if called before that, the locked check
	 * constructs a plain object instead.
	 */
	public static BaseApplication getInstance() {
		if (instance == null) {
			synchronized (BaseApplication.class) {
				if (instance == null) {
					instance = new BaseApplication();
				}
			}
		}
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run here, before any class from a secondary dex file is loaded.
		MultiDex.install(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = this;
		ToastUtils.init(instance);
		String publishType = getString(R.string.releaseType);
		// Push and verification SDKs start only when the releaseType resource is 1, 2, 9 or 11.
		if ("1".equals(publishType) || "2".equals(publishType)||"9".equals(publishType)||"11".equals(publishType)) {
			JPushInterface.init(context);
			JPushInterface.setDebugMode(false);
			JVerificationInterface.init(context);
			JVerificationInterface.setDebugMode(true);
		}
		// Set before the callbacks are registered because onActivityStarted reads it.
		sharePreferenceUtils = new SharePreferenceUtils(context);
		registerActivityLifecycleCallbacks(lifecycleCallbacks);
		a_2 mainThreadPool = a_2.a();

		b startRunnable = new b();
		// The overridden c runs the slower setup: X5 web core with an empty callback, the step_db
		// database, the crash handler and the folders made by start.
		startRunnable.a(new d() {
			@Override
			public void c() {
				super.c();
				QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
			 	LiteOrmManager.init(context, "step_db");
				CrashHandler.getInstance().init(getApplicationContext());
				start();
			}
		});
		mainThreadPool.execute(new b[]{startRunnable});
	}

	QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
		@Override
		public void onViewInitFinished(boolean b) {

		}

		@Override
		public void onCoreInitFinished() {

		}
	};

	public void start() {
		// getExternalCacheDir returns null when shared storage is unavailable, and getAbsolutePath
		// then throws.
		downloadParentPath = getExternalCacheDir().getAbsolutePath();
		AppConfig.downloadParentPath = downloadParentPath;
		AppConfig.imageCachePath = AppConfig.downloadParentPath + "/imagecache/";
		AppConfig.alarmAudioPath = AppConfig.downloadParentPath + "/yijianbaojing/audiopath";
		AppConfig.alarmPhotoPath = AppConfig.downloadParentPath + "/yijianbaojing/photo";
		paperPath = AppConfig.downloadParentPath + "/onlinetest/file";
		// The audio folder sits inside the paper folder: parent/onlinetest/file/onlinetest/audio.
		onlineTestAudioPath = paperPath + "/onlinetest/audio";
		File cacheFile = new File(AppConfig.imageCachePath);
		// mkdirs also creates missing parents and returns false for an existing folder; the
		// results are not checked.
		cacheFile.mkdirs();
		File audioFile = new File(AppConfig.alarmAudioPath);
		audioFile.mkdirs();
		File imgFile = new File(AppConfig.alarmPhotoPath);
		imgFile.mkdirs();
		File paperPathFile = new File(paperPath);
		paperPathFile.mkdirs();
		File onlineTestAudioPathFile = new File(onlineTestAudioPath);
		onlineTestAudioPathFile.mkdirs();
	}

	private static String downloadParentPath;
	// number of started activities; 0 means the app is in the background
	private int activityCount = 0;
	private SharePreferenceUtils sharePreferenceUtils;
	Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		// Record from the last move to background; null until the app has gone to background once.
		CheatEventBean cheatEvent;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		}

		@Override
		public void onActivityStarted(Activity activity) {
			// True only on the step from zero to one started activity, when the app returns to the
			// foreground.
			if (activityCount == 0) {
				if (cheatEvent != null) {
					cheatEvent.setEndTime(System.currentTimeMillis());
					cheatEvent.setCheatConut(1);
					EventBus.getDefault().post(cheatEvent);
				}
				LogUtils.logError("onActivityStopped", "回到前台");
				long refreshTokenTime = sharePreferenceUtils.getLong("refreshTokenTime", 0L);
				// A stored time of 0 means none was saved and skips the check; saved at 1000 with
				// now at 86401000 gives exactly 86400000, which posts the event.
				long dayTime = TimeUtils.currentTimeMillis() - refreshTokenTime;
				// request a token refresh once a day has passed
				if (refreshTokenTime > 0 && dayTime >= 86400000L) {
					RefreshTokenEventBean refreshTokenEventBean = new RefreshTokenEventBean();
					refreshTokenEventBean.setLastTokenTime(refreshTokenTime);
					EventBus.getDefault().post(refreshTokenEventBean);
				}
			}
			activityCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Decrementing first lets the stop that reaches zero mark the move to background and
			// open a new record.
			activityCount--;
			if (activityCount == 0) {
				cheatEvent = new CheatEventBean();
				cheatEvent.setStartTime(System.currentTimeMillis());
				LogUtils.logError("onActivityStopped", "切入后台" + activityCount);
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	};

	public String getPaperPath() {
		return paperPath;
	}

	public String getOnlineTestAudioPath() {
		// Gives an empty string rather than null before start has run.
		return onlineTestAudioPath == null ? "" : onlineTestAudioPath;
	}

	public String getDownLoadLocalParentPath() {
		return downloadParentPath;
	}
}

/*
 * Serves the widget's list views through KcbRemoteViewsFactory and, for release types "1" and "7",
 * fetches schedule data when the service is created and on each start. The getCommonKcb request
 * carries the stored ROLE_ID and schoolCode and the string from d.a("yyyy-MM-dd"). Its reply sets
 * WidgetState.oneKeyAlarmOpen and is passed whole to m.a under "kclist". Both dismissProgress and
 * a() then send a refresh action to OneKeyAppWidget.
 */
package com.valnorix.cplusschool.appwidget.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViewsService;

import com.ab.d.d;
import com.ab.d.m;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.appwidget.KcbRemoteViewsFactory;
import com.valnorix.cplusschool.appwidget.OneKeyAppWidget;
import com.valnorix.cplusschool.appwidget.common.WidgetState;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Widget课表数据   更新数据的地方
 */
public class MyRemoteService extends RemoteViewsService {
    /**
     * Read from string resources once, when the service object is constructed. Any value other
     * than "1" or "7" skips every request and leaves only the view factory.
     */
    String releaseType = BaseApplication.getInstance().getString(R.string.releaseType);//获取版本
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if("1".equals(releaseType) || "7".equals(releaseType)){
            refreshSchedule();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        if("1".equals(releaseType) || "7".equals(releaseType)){
           refreshSchedule();
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
      return new KcbRemoteViewsFactory(this, intent);//为Widget提供一个RemoteViewsFactory对象
    }


    private void refreshSchedule() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getCommonKcb");
        params.a("userid", new SharePreferenceUtils(BaseApplication.getInstance()).getString("ROLE_ID", ""));
        params.a("schoolCode", new SharePreferenceUtils(BaseApplication.getInstance()).getString("schoolCode", ""));
        params.a("date", d.a("yyyy-MM-dd"));
        e.a(this).a(url, params, new BaseResponseHandler(MyRemoteService.this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply that is not JSON only skips this flag; the raw response still goes
                    // to m.a below.
                    WidgetState.oneKeyAlarmOpen = Function.getInstance().getInteger(json, "isOpenOneButtoonAlarm");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                m.a(MyRemoteService.this, "kclist", response);
            }

            // Overridden with an empty body, so nothing from the base showMessage runs for this
            // request.
            @Override
            public void showMessage(String message) {
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                Intent intent = new Intent(MyRemoteService.this, OneKeyAppWidget.class);
                intent.setAction("com.valnorix.cplusschool.appwidget.action.refresh");
                // Same explicit broadcast as in a() below, so OneKeyAppWidget gets the refresh
                // action on either callback path.
                context.sendBroadcast(intent);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                Intent intent = new Intent(MyRemoteService.this, OneKeyAppWidget.class);
                intent.setAction("com.valnorix.cplusschool.appwidget.action.refresh");
                context.sendBroadcast(intent);
            }

        });
    }
}

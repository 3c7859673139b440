/*
 * Keeps a location client running and copies each fix into WidgetState.sharedCache, where the
 * alarm upload code reads latitude and longitude. WidgetState.uploading, read in onCreate, decides
 * whether a repeating upload loop also starts. That loop posts locationRunnable on a Handler and
 * sends an obaUploadSoundAndImage request carrying WidgetState.sessionId as alarmID and the cached
 * coordinate. The next run is scheduled only from the reply callbacks. A reply whose data is 2, or
 * the handler's a() callback, ends the loop and calls stopLocation, and onDestroy removes any
 * queued run before stopping location.
 */
package com.valnorix.cplusschool.appwidget.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ab.http.e;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.appwidget.common.WidgetState;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 高德地图定位
 */

public class GaoDeDingWeiService extends Service {
    /**
     * Holds the upload task while the loop is live and is set to null when the loop ends. The
     * catch and onFailure paths test it before rescheduling, so once it is null they post nothing
     * further.
     */
    private Runnable locationRunnable = null;
    /**
     * Created only in startPeriodicUpload, so it stays null in location-only mode; onDestroy
     * relies on that to skip the removal step.
     */
    private Handler handler; // 消息处理类定义
    /**
     * 300 * 1000 = 300000 ms, five minutes. It is the wait before each upload and, in upload mode,
     * the location interval as well.
     */
    private int intervalMs = 300 * 1000;
    /**
     * Replaced by a new client on every startLocation call; stopLocation only reaches the one
     * stored last.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = null;
    private AMapLocationClientOption clientOption = null;

    /**
     * WidgetState.uploading picks the mode. In upload mode the location interval is set to 300000
     * ms to match the upload delay, and the periodic upload starts. Otherwise only location runs,
     * at a 5000 ms interval. locationIntervalMs is set before startLocation because startLocation
     * reads it into the client option.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logError("TAA", "-------+++++========只上传定位信息====" + WidgetState.uploading);
        if (WidgetState.uploading) {
            LogUtils.logError("TAA", "-------+++++========开启添加定位的接口====" + WidgetState.uploading);
            WidgetState.locationIntervalMs = intervalMs;
            startLocation();//先开启 定位信息
            startPeriodicUpload();//在添加启动定位信息
        } else {
            WidgetState.locationIntervalMs = 5000;
            startLocation();
            LogUtils.logError("TAA", "-------+++++========是单纯开启定位====" + WidgetState.uploading);
        }

    }

    /**
     * The queued task is dropped before stopLocation, so it is not run off the handler after the
     * service is gone. In location-only mode both fields are null and only stopLocation runs.
     */
    @Override
    public void onDestroy() {
        if (locationRunnable != null && handler != null) {
            LogUtils.logError("TAG", "取消定位");
            handler.removeCallbacks(locationRunnable);
            locationRunnable = null;
            handler = null;
        }
        stopLocation();
        super.onDestroy();
    }


    /**
     * Calls b() and then e() on the current client; before any client exists both steps are
     * skipped. Also reached from the upload callbacks when the loop ends.
     */
    public void stopLocation() {
        LogUtils.logError("TAA", "关闭定位功能：" + WidgetState.locationIntervalMs);
        if (locationClient != null) {
            locationClient.b();
        }
        if (locationClient != null) {
            locationClient.e();
        }
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        // Builds a fresh listener, client and option on each call; a second call replaces
        // locationClient without touching the earlier client.
        LogUtils.logError("TAA", "开启定位 startGaoDe：" + WidgetState.locationIntervalMs);
        //声明定位回调监听器
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                LogUtils.logError("TAA", WidgetState.locationIntervalMs + "开启定位 onLocationChanged：  amapLocation=" + amapLocation);
                // A null location leaves the cache as it was, so readers keep the previous fix.
                if (amapLocation != null) {
                    // When c() is 0 the shared map is cleared before the three puts, so any other
                    // key held in it is dropped on every fix. The values go in as the getters
                    // return them, and readers turn them into text with toString().
                    if (amapLocation.c() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        WidgetState.sharedCache.clear();
                        //定位类型
                        amapLocation.a();
                        //纬度
                        amapLocation.getLatitude();
                        //经度
                        amapLocation.getLongitude();
                        //精度信息
                        amapLocation.getAccuracy();
                        WidgetState.sharedCache.put("latitude", amapLocation.getLatitude());//纬度
                        WidgetState.sharedCache.put("longitude", amapLocation.getLongitude());//经度
                        WidgetState.sharedCache.put("accuracy", amapLocation.getAccuracy());//精度
                        LogUtils.logError("TAA", amapLocation.a() + "---" + amapLocation.getLatitude() + "===" + amapLocation.getLongitude() + "----" + amapLocation.getAccuracy());
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        LogUtils.logError("TAA", "location Error, ErrCode:"
                                + amapLocation.c() + ", errInfo:" + amapLocation.d());
                        // Empty strings rather than removal: readers test TextUtils.isEmpty, so a
                        // failed fix yields an empty adrCoordinate, the same as having no fix at
                        // all.
                        WidgetState.sharedCache.put("latitude", "");  //纬度
                        WidgetState.sharedCache.put("longitude", "");  //经度
                        WidgetState.sharedCache.put("accuracy", "");   //精度
                    }
                }
            }
        };
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //声明定位参数
        clientOption = new AMapLocationClientOption();
        //定位模式:高精度定位模式,
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否等待wifi模块开启（2S）如果是信号差的场景可以等待连接成功后在获取定位信息。
        clientOption.b(false);
        clientOption.a(false);
        LogUtils.logError("TAA", "初始化高德地图 定位间隔：" + WidgetState.locationIntervalMs);
        //设置定位间隔：
        clientOption.a(WidgetState.locationIntervalMs);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(clientOption);
        //启动定位
        locationClient.a();
    }

    /**
     * The first upload runs intervalMs after this call, not at once, so it comes five minutes
     * after onCreate. Each later run is posted from a reply callback, so the five-minute gap is
     * counted from the reply rather than from the previous send.
     */
    public void startPeriodicUpload() {
        // 消息处理类定义
        handler = new Handler();
        // 初始化执行线程
        locationRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtils.logError("TAG", WidgetState.locationIntervalMs + "-------+++++=======每1分钟执行一次====" +
                        WidgetState.sharedCache);
                String url = AppConfig.cplusApiUrl;
                String latitude = "";//开始定位的纬度
                String longitude = "";//开始定位的经度
                String coordinate = "";
                CommonRequestParams params = new CommonRequestParams("obaUploadSoundAndImage");
                // alarmID comes from WidgetState.sessionId, which ObaUploadSoundAndImage sets from
                // the call-for-help reply; this loop always sends the audio and image keys empty.
                params.a("alarmID", WidgetState.sessionId);
                params.a("adrAddress", "");
                params.a("adrQImage", "");
                params.a("adrHImage", "");
                Map cache = WidgetState.sharedCache;
                if (cache.get("latitude") != null) {
                    latitude = cache.get("latitude").toString();
                }
                if (cache.get("longitude") != null) {
                    longitude = cache.get("longitude").toString();
                }
                // For example, longitude 117.0 and latitude 36.6 stored by the listener give
                // "117.0,36.6", longitude first. If either is missing, or was set to "" after a
                // failed fix, the coordinate is sent empty.
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    coordinate = longitude + "" + "," + latitude + "";//精度以及经度
                } else {
                    coordinate = "";
                }
                params.a("adrCoordinate", coordinate);
                params.a("adrCoordinate", coordinate);
                e.a(GaoDeDingWeiService.this).a(url, params, new BaseResponseHandler(GaoDeDingWeiService.this, false, params) {
                    @Override
                    public void onDataReceived(String response) {
                        try {
                            LogUtils.logInfo("TAG", "************！！！！！！！！！！！！！！***********startDingWei**********************" +
                                    "  接口返回 ----------===" + response);
                            JSONObject json = new JSONObject(response);

                            // Only data equal to 2 ends the loop: location stops, the queued run
                            // is removed and locationRunnable becomes null. Any other integer
                            // posts the run again after intervalMs.
                            int status = Function.getInstance().getInteger(json, "data");
                            if (status == 2) {
                                // 停止服务
                                if (locationRunnable != null) {
                                    stopLocation();
                                    handler.removeCallbacks(locationRunnable);
                                    locationRunnable = null;
                                }
                            } else {
                                // 继续添加
                                handler.postDelayed(locationRunnable, intervalMs);
                            }

                        } catch (Exception e) {
                            // A reply that cannot be parsed is treated like an ordinary one. The
                            // run is removed and posted again, which keeps a single queued copy.
                            LogUtils.logError("TAG", "***********************startDingWei**********************" + "  接口返回 ----------===" + e.getMessage());
                            e.printStackTrace();
                            if (locationRunnable != null && handler != null) {
                                handler.removeCallbacks(locationRunnable);
                                handler.postDelayed(locationRunnable, intervalMs);
                            }
                        }
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // An unreadable reply posts the next upload too; a failed request then
                        // removes it again in a() below.
                        if (locationRunnable != null && handler != null) {
                            handler.removeCallbacks(locationRunnable);
                            handler.postDelayed(locationRunnable, intervalMs);
                        }
                    }

                    // After super.a, this ends the loop the same way a data value of 2 does. The
                    // handler itself is kept, so onDestroy later finds locationRunnable null and
                    // goes straight to stopLocation.
                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        super.a(statusCode, content, error);
                        if (locationRunnable != null) {
                            stopLocation();
                            handler.removeCallbacks(locationRunnable);
                            locationRunnable = null;
                        }
                    }
                });
            }
        };
        // 添加5分钟执行一次线程
        handler.postDelayed(locationRunnable, intervalMs);
    }

    /**
     * Returns null so the service cannot be bound; it runs only when started.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}

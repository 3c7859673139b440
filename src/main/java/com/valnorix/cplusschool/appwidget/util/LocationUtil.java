/*
 * Keeps the latest position from the AMap location client in a map that other code reads through
 * getDataMap. The constructor builds the listener, client and options, reading
 * WidgetState.locationIntervalMs once. startGaoDe seeds empty coordinates and calls a() on the
 * client, and each callback overwrites latitude, longitude and a formatted time. stopGaoDe drops
 * the static instance and releases the client, so the next getInstance builds a fresh object with
 * the current interval.
 */
package com.valnorix.cplusschool.appwidget.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.appwidget.common.WidgetState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocationUtil implements Serializable{
    private static LocationUtil instance;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationListener mLocationListener = null;
    /**
     * Values are mixed: Double coordinates after a callback whose c() is 0, empty strings before
     * the first callback or after any other result, so readers must check the type.
     */
    private Map<String,Object> dataMap =new HashMap<>();

    public LocationUtil() {
        LogUtils.logError("TAG","重新实例化之后  LocationUtil");
        mLocationListener = new AMapLocationListener(){
            //声明定位回调监听器
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Only this branch clears the map first; the other branch overwrites the three
                    // keys and leaves any others in place.
                    if (amapLocation.c() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        dataMap.clear();
                        double locationType = amapLocation.a();//获取当前定位结果来源
                        double latitude = amapLocation.getLatitude();//获取纬度
                        double longitude = amapLocation.getLongitude();//获取经度
                        dataMap.put("latitude",latitude);
                        dataMap.put("longitude",longitude);
                        dataMap.put("time", TimeUtils.formatTime(System.currentTimeMillis()));
                        LogUtils.logError("TAA",WidgetState.locationIntervalMs+"      locationType:"+locationType+",latitude:"+latitude+"-----"+longitude);
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                        LogUtils.logError("TAA","location Error, ErrCode:"
                                + amapLocation.c() + ", errInfo:"
                                + amapLocation.d());
                        dataMap.put("latitude","");
                        dataMap.put("longitude","");
                        dataMap.put("time",TimeUtils.formatTime(System.currentTimeMillis()));
                    }
                }else{
                    LogUtils.logError("TAG","============={amapLocation==null}=====}}}}}=============="+amapLocation);
                }
            }
        };
        LogUtils.logError("TAG","开启定位 time:"+ WidgetState.locationIntervalMs);
        mLocationClient = new AMapLocationClient(BaseApplication.getInstance());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.b(false);
        // WidgetState.locationIntervalMs is read only once, here. Changing it later affects only a
        // new instance.
        mLocationOption.a(WidgetState.locationIntervalMs);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Returns the live map the listener writes into, so callers see later updates without calling
     * again.
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        // The listener reads this field on every callback, so a replaced map receives all later
        // updates and the old one stops changing.
        this.dataMap = dataMap;
    }

    public static LocationUtil getInstance() {
        if (instance == null) {
            LogUtils.logError("TAA","被重新实例化---------------");
            instance = new LocationUtil();
        }
        return instance;
    }
    public void startGaoDe() {
        LogUtils.logError("TAA",WidgetState.locationIntervalMs+"设置配置并开启定位------------");
        // Only the coordinates are blanked; a time from an earlier callback stays until the next
        // callback.
        dataMap.put("latitude","");
        dataMap.put("longitude","");
        mLocationClient.a();
    }
    public void stopGaoDe(){
        LogUtils.logError("TAA","关闭定位"+mLocationClient+"-----------------"+mLocationListener);
        // Clearing the static reference first makes the next getInstance build a new client; this
        // object's client is then null, so startGaoDe must not be called on it again.
        instance = null;
        if(mLocationClient!=null){
            mLocationClient.b();
            mLocationClient.e();
            mLocationClient=null;
            mLocationOption=null;
            mLocationListener=null;
            LogUtils.logError("TAA","22222222222222222222222222222关闭定位2222222222222222222222222222222222");
        }
    }
}

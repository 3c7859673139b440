/*
 * Reads identifying and network details of the current device from system services and returns
 * them as strings, substituting a marker such as "0" or "" when a value is absent. The manager
 * fields are resolved once from the application instance when the class loads, so BaseApplication
 * must already exist before any method here is first called. The device identifier falls back from
 * the telephony device ID to the device model joined with a stored role ID.
 */
package com.valnorix.cplusschool.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 当前设备信息
 */
@SuppressLint("MissingPermission")
public class DeviceInfoUtils {

    /**
     * The manager fields below read appContext in their own initializers, so this field must stay
     * declared first, because static initializers run in text order.
     */
    private static Context appContext = BaseApplication.getInstance();
    private static ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    private static WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
    private static TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    private static String deviceIdCache;

    public static String getMacAddress(){
        WifiInfo info = wifiManager.getConnectionInfo();
        // Returns whatever the Wi-Fi connection info reports, with no substitute value, unlike the
        // telephony getters below.
        return info.getMacAddress();
    }
    public static String getImsi() {
        String imsi = telephonyManager.getSubscriberId();
        // An empty or null subscriber ID becomes "0", so callers always get a non-null string.
        if ("".equals(imsi) || imsi == null)
            return "0";
        return imsi;
    }

    public static String getSimSerial() {
        String simSerial = telephonyManager.getSimSerialNumber();
        if ("".equals(simSerial) || simSerial == null)
            return "0";
        return simSerial;
    }

    //主设备标识ID
    public static String getAppDeviceIdentifier(){
        // Uses the application context captured at class load; getDeviceIdentifier does the same
        // with a context supplied by the caller.
        return resolveDeviceIdentifier(appContext);
    }

    public static String getDeviceIdentifier(Context context){
        return resolveDeviceIdentifier(context);
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkType() {
        String strNetworkType = "";
        // Returns "" when there is no active network or it is neither Wi-Fi nor mobile; mobile
        // networks are labelled by their subtype, so an LTE subtype gives "LTE".
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                strNetworkType = getMobileNetworkName(networkInfo.getSubtype());
            }
        }
        return strNetworkType;
    }

    public static String getPhoneNumber(){
        String phoneNumber = telephonyManager.getLine1Number();
        if (!TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        // An empty or null line number becomes "0".
        return "0";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备标识，取不到IMEI时使用机型和ROLE_ID
     */
    public static String resolveDeviceIdentifier(Context appContext){
        String deviceId = getImei(appContext);
        // A non-empty device ID is used as is. Otherwise the result is the model, an underscore
        // and the ROLE_ID preference, so with no stored role it ends in a bare underscore, as in
        // "ModelName_".
        if (deviceId != null && !"".equals(deviceId)) {
            return deviceId;
        }else {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getDeviceModel() + "_" + new SharePreferenceUtils(appContext).getString("ROLE_ID", "");
            }
        }

        return deviceId;
    }

    /**-----------------------------------------------
     * @disc 获取手机 IMEI
     */
    private static String getImei(Context appContext) {

        // Reads the device ID through the given context's own TelephonyManager rather than the
        // static one cached at class load.
        return ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }


    /**
     * 返回移动数据的类型
     */
    private static String getMobileNetworkName(int networkType) {
        // Maps TelephonyManager subtype constants to display labels; any subtype not listed here
        // yields "UNKNOWN".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA - 1xRTT";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "CDMA - EvDo rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "CDMA - EvDo rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "CDMA - EvDo rev. B";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA - eHRPD";
            default:
                return "UNKNOWN";
        }
    }
}

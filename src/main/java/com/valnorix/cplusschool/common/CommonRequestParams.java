/*
 * Builds the common parameter set carried by requests built on this class: an encoded request id,
 * client OS and version, device model and id, stored user and school ids, fixed source and app
 * name values, and a request token made when the object is created. Both constructors read stored
 * values from SharePreferenceUtils while they run, so a login or role change only shows in objects
 * built afterwards. The put overloads add call-specific pairs through the inherited a, and
 * toString returns the inherited b().
 */
package com.valnorix.cplusschool.common;

import android.text.TextUtils;

import com.ab.http.f;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

public class CommonRequestParams extends f {
    /**
     * Uses a fresh SharePreferenceUtils on the application, and also sends clientIp and the
     * app-level device identifier.
     */
    public CommonRequestParams(String rid) {
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(
                BaseApplication.getInstance());
        a("rid", EncodeUtils.encode(rid));
        a("clientOSType", "android" + AppInfoUtils.getOsVersion());
        a("clientVerNum", AppInfoUtils.getVersionNumber());
        a("clientIp", AppInfoUtils.getIpAddress(BaseApplication.getInstance()));
        String deviceModel = DeviceInfoUtils.getDeviceModel();
        // Models longer than 25 characters are cut to their first 24: a 30 character name sends 24
        // characters, while one of exactly 25 is sent whole.
        a("deviceModel",deviceModel.length()>25?deviceModel.substring(0, 24):deviceModel);
        a("deviceId",DeviceInfoUtils.getAppDeviceIdentifier());
        a("pi_stuyhbh", sharePreferenceUtils.getString("pi_stuyhbh", ""));
        a("SC_ID", sharePreferenceUtils.getString("SC_ID", "0"));
        a("SC_ID", sharePreferenceUtils.getString("SC_ID", ""));
        // 角色参数只在业务地址与单点登录地址相同时附加
        if ("https://app.school.example/index.php".equals("https://sso.school.example/index.php")) {
            a("role", sharePreferenceUtils.getInt("ROLE_TYPE", 3));
            a("schoolCode", sharePreferenceUtils.getString("schoolCode", ""));
            a("userid", sharePreferenceUtils.getString("ROLE_ID", ""));
            a("role_roleID", sharePreferenceUtils.getString("ROLE_ID", ""));
            a("role_accountID", sharePreferenceUtils.getString("username", ""));
            a("role_riid", sharePreferenceUtils.getString("RIID", ""));
        }
        a("source", 157);
        a("appname", "zhjd");
        // The token joins the stored role id, the IP address and a timestamp with underscores, so
        // role id "A" gives "A_" + IP + "_" + timestamp; with no stored role id it starts with
        // "_".
        String szUnique = sharePreferenceUtils.getString("ROLE_ID", "") + "_" + AppInfoUtils.getIpAddress(BaseApplication.getInstance());
        String token = szUnique + "_" + TimeUtils.getTimestamp();
        a("reqToken",token);
        // verity_yhbh is added only when a non-empty value is stored; otherwise the key is left
        // out rather than sent blank.
        if (!TextUtils.isEmpty(sharePreferenceUtils.getString("verity_yhbh", "")))
            a("verity_yhbh", sharePreferenceUtils.getString("verity_yhbh", ""));
    }

    /**
     * Reads from the given preferences, which must not be null since they are read at once; unlike
     * the first constructor it sends no clientIp, uses getDeviceIdentifier for deviceId, and adds
     * role_accountID and role_riid outside the conditional block.
     */
    public CommonRequestParams(String rid, SharePreferenceUtils sharePreferenceUtils) {
        a("rid", EncodeUtils.encode(rid));
        a("clientOSType", "android" + AppInfoUtils.getOsVersion());
        a("clientVerNum", AppInfoUtils.getVersionNumber());
        String deviceModel = DeviceInfoUtils.getDeviceModel();
        a("deviceModel",deviceModel.length()>25?deviceModel.substring(0, 24):deviceModel);
        a("deviceId",DeviceInfoUtils.getDeviceIdentifier(BaseApplication.getInstance()));
        a("pi_stuyhbh", sharePreferenceUtils.getString("pi_stuyhbh", ""));
        a("SC_ID", sharePreferenceUtils.getString("SC_ID", "0"));
        a("SC_ID", sharePreferenceUtils.getString("SC_ID", ""));
        // 角色参数只在业务地址与单点登录地址相同时附加
        if ("https://app.school.example/index.php".equals("https://sso.school.example/index.php")) {
            a("role", sharePreferenceUtils.getInt("ROLE_TYPE", 3));
            a("schoolCode", sharePreferenceUtils.getString("schoolCode", ""));
            a("userid", sharePreferenceUtils.getString("ROLE_ID", ""));
            a("role_roleID", sharePreferenceUtils.getString("ROLE_ID", ""));
        }
        a("role_accountID", sharePreferenceUtils.getString("username", ""));
        a("role_riid", sharePreferenceUtils.getString("RIID", ""));
        a("source", 157);
        a("appname", "zhjd");
        String szUnique = sharePreferenceUtils.getString("ROLE_ID", "") + "_" + AppInfoUtils.getIpAddress(BaseApplication.getInstance());
        String token = szUnique + "_" + TimeUtils.getTimestamp();
        a("reqToken",token);
        if (!TextUtils.isEmpty(sharePreferenceUtils.getString("verity_yhbh", "")))
            a("verity_yhbh", sharePreferenceUtils.getString("verity_yhbh", ""));
    }

    /**
     * Adds one call-specific pair through the inherited a; how a repeated key is treated is
     * decided there.
     */
    public void put(String key, String value) {
        a(key, value);
    }

    public void put(String key, int value) {
        a(key, value);
    }

    /**
     * Returns the parent's b(), so logging or concatenating this object prints that text instead
     * of the default Object form.
     */
    @Override
    public String toString() {
        return b();
    }
}

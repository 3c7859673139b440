/*
 * Adds a signature and client details to request parameters. The signed string concatenates, in
 * order, the value that params.h() gives for each comma-separated name in the method argument. A
 * key is appended that is derived from the stored school code by two EncryptUtils.encrypt passes,
 * and the whole string goes through encrypt once more. signLoginRequest first stores the role id
 * as login_yhbh and adds that name to the end of the signed list, and sign simply delegates to it.
 */
package com.valnorix.cplusschool.mobileoa.http;

import com.ab.http.f;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.wxutils.EncryptUtils;

public class RequestSigner {
    /**
     * 给接口参数添加签名字段和其他字段
     */
    public static f signRequest(f params, String method) {
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(BaseApplication.getInstance());
        String school_code = sharePreferenceUtils.getString("schoolName", "");//学校代码
        String cSecKey = EncryptUtils.encrypt(EncryptUtils.encrypt(school_code, ""), "");
        StringBuffer buffer = new StringBuffer();
        // Values are appended in the order the names are given, so the receiving side must use the
        // same order. A null value is appended as the text "null" by StringBuffer.append.
        String[] arr = method.split(",");
        for (String key : arr) {
            buffer.append(params.h().get(key));
        }
        String signstr = buffer.append(cSecKey).toString();
        String md5sign = EncryptUtils.encrypt(signstr, "");
        // md5sign, OA_ostype and APPVersion are added only after the string is built, so none of
        // them is part of the signed data.
        params.a("md5sign", md5sign);
        params.a("OA_ostype", "android" + AppInfoUtils.getOsVersion());
        params.a("APPVersion", AppInfoUtils.getVersionName(BaseApplication.getInstance()));
        return params;
    }
    /**
     * 给登录参数添加签名字段和其他字段
     */
    public static f signLoginRequest(f params, String method) {
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(BaseApplication.getInstance());
        String roleId = sharePreferenceUtils.getString("ROLE_ID", "");//角色ID
        // Set before the loop so that the appended login_yhbh name finds its value when it is
        // read.
        params.a("login_yhbh",roleId);
        String cSecKey = EncryptUtils.encrypt(EncryptUtils.encrypt(sharePreferenceUtils.getString("schoolName", ""),""),"");
        StringBuffer buffer = new StringBuffer();
        // If the caller's list already names login_yhbh, its value appears twice in the signed
        // string.
        String method2=method+",login_yhbh";
        String[] arr = method2.split(",");
        for (String key : arr) {
            buffer.append(params.h().get(key));
        }
        String signstr = buffer.append(cSecKey).toString();
        String md5sign = EncryptUtils.encrypt(signstr, "");
        params.a("md5sign", md5sign);
        params.a("OA_ostype", "android" + AppInfoUtils.getOsVersion());
        params.a("APPVersion", AppInfoUtils.getVersionName(BaseApplication.getInstance()));
        return params;
    }

    /**
     * 给接口参数添加签名字段和其他字段（带登录用户）
     */
    public static f sign(f params, String method) {
        return signLoginRequest(params, method);
    }
}

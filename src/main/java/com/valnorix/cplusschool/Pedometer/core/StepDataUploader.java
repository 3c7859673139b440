/*
 * Turns a step count into a calorie figure and logs it. It then builds CommonRequestParams named
 * uploadStepNumWithCalorie with the user id, the steps and the calorie text, and hands them with
 * AppConfig.cplusApiUrl to the http helper.
 */
package com.valnorix.cplusschool.Pedometer.core;

import android.content.Context;

import com.ab.http.e;
import com.ab.http.g;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;

import java.math.BigDecimal;

/**
 * 计步数据上传
 */

public class StepDataUploader {
    /** 根据步数计算卡路里 */
    public static double calcCalorie(int step) {
        // For 10000 steps, 10000/1333 rounds to 7.5019, and 60 × 7.5019 × 1.036 gives about
        // 466.318.
        return 60.0 * divideDecimal(step, 1333.0, 4) * 1.036;
    }

    /** 提供除法小数点精确位数控制 */
    public static double divideDecimal(double d, double e, int scale) {
        if (scale < 0) scale = 2;
        // Going through Double.toString gives BigDecimal the short decimal form of each double
        // rather than its full binary expansion. A zero divisor throws ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(d));
        BigDecimal b2 = new BigDecimal(Double.toString(e));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /** 上传计步数据 */
    public static void uploadSteps(final Context context, String userid, int step){
        String calorie = calcCalorie(step)+"";
        String url = AppConfig.cplusApiUrl;
        SharePreferenceUtils spu = new SharePreferenceUtils(context);
        CommonRequestParams params = new CommonRequestParams("uploadStepNumWithCalorie",spu);
        params.a("userid",userid);
        params.a("step",step);
        params.a("calorie",calorie);
        LogUtils.logError("stepCount",calorie+"<uploadData------- ---");
        e.a(context).a(url, params, new g() {
            @Override
            public void a(int arg0, String arg1) {
                LogUtils.logError("计步数据已上传",arg1);
            }
            @Override
            public void a(int arg0, String arg1, Throwable arg2) {
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        });
    }
}

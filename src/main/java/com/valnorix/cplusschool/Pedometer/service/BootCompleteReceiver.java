/*
 * Starts StepService whenever this receiver gets a broadcast; it does not check the intent's
 * action, so every broadcast it receives starts the service.
 */
package com.valnorix.cplusschool.Pedometer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorix.cplusschool.Utils.LogUtils;

/**
 * 开机之后启动计步服务
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent){
        //启动计步service
        LogUtils.logError("BootCompleteReceiver", "开机启动精彩运动");
        Intent intent1 = new Intent(context, StepService.class);
        context.startService(intent1);
    }
}

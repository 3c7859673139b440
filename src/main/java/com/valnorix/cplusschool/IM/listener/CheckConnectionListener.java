/*
 * Turns XMPP connection events into local broadcasts so screens can react to the link state. Each
 * broadcast uses the action com.android.im.connectionListener with an integer is_online extra. The
 * values are 0 for an error whose message contains "conflict", 1 for any other error, 2 for a
 * failed reconnection and 3 for a successful one. A normal close and the reconnect countdown are
 * only logged.
 */
package com.valnorix.cplusschool.IM.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valnorix.cplusschool.Utils.LogUtils;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Holds the context only to reach LocalBroadcastManager and keeps no connection state, so each
 * event is reported on its own.
 */
public class CheckConnectionListener implements ConnectionListener {
    private Context context;

    public CheckConnectionListener(Context context) {
        this.context = context;
    }

    /**
     * 正常断开
     */
    @Override
    public void connectionClosed() {
        LogUtils.logError(CheckConnectionListener.class.getSimpleName(),
                "正常断开连接");
    }

    /**
     * 因为异常断开连接
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtils.logError("因为异常断开连接",
                e.getMessage() + "");
        Intent intent = new Intent("com.android.im.connectionListener");
        // The null check sends an exception without a message to the else branch; a stream error
        // reading "conflict" sends 0, while a null message or a timeout text sends 1.
        if (e.getMessage() != null && e.getMessage().contains("conflict")) {
            intent.putExtra("is_online", 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            LogUtils.logError("因为异常断开连接", "连接超时");
            intent.putExtra("is_online", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 重连，秒数
     */
    @Override
    public void reconnectingIn(int seconds) {
        LogUtils.logError("重连，秒数：", "重连，秒数：" + seconds);
    }

    /**
     * 重连成功
     */
    @Override
    public void reconnectionSuccessful() {
        LogUtils.logError(CheckConnectionListener.class.getSimpleName(),
                "重连成功");
        Intent intent = new Intent("com.android.im.connectionListener");
        intent.putExtra("is_online", 3);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 重连失败
     */
    @Override
    public void reconnectionFailed(Exception e) {
        LogUtils.logError(CheckConnectionListener.class.getSimpleName(),
                "重连失败" + e);
        Intent intent = new Intent("com.android.im.connectionListener");
        intent.putExtra("is_online", 2);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}

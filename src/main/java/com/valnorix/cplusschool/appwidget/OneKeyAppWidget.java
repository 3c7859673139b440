/*
 * Home-screen widget provider that builds a layout with the app icon, a list filled by
 * MyRemoteService and an SOS button, and schedules a repeating AlarmManager call to
 * MyRemoteService. A refresh broadcast rebuilds each widget unless an alarm is running, then tells
 * the list its data changed. A list tap opens NewMainActivity with WeekListActivity on top, and an
 * SOS tap either opens PoliceStartActivity or cancels the running alarm. Shared state lives in
 * static fields of WidgetState: oneKeyAlarmOpen decides SOS visibility, alarmRunning picks the SOS
 * behaviour, and sessionId picks how cancelAlarm ends an alarm.
 */
package com.valnorix.cplusschool.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.WeekListActivity;
import com.valnorix.cplusschool.appwidget.common.WidgetState;
import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.MyRemoteService;
import com.valnorix.cplusschool.appwidget.service.ObaUploadSoundAndImage;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * Implementation of App Widget functionality.
 */
public class OneKeyAppWidget extends AppWidgetProvider {


    /**
     * Last layout built by updateWidget or the refresh branch; it is rebuilt from scratch each
     * time rather than edited.
     */
    private RemoteViews remoteViews;
    /**
     * Service PendingIntent for MyRemoteService with request code 0; onUpdate hands it to the
     * repeating alarm.
     */
    private PendingIntent pendingIntent = null;


    /**
     * Builds the layout for one widget id: app icon, list fed by MyRemoteService, and the SOS
     * button, whose visibility follows WidgetState.oneKeyAlarmOpen.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_view);
        Bitmap icon = BitmapUtils.getAppIconBitmap(context);
        if (icon != null) {
            try {
                remoteViews.setImageViewBitmap(R.id.iv_icon, icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 启动一个serviec，绑定到RemoteViewsService的Adapter上
        //更新数据
        Intent intent = new Intent(context, MyRemoteService.class);
        // Request code 0 and the same MyRemoteService intent let onDisabled rebuild a matching
        // PendingIntent to cancel the alarm.
        pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setRemoteAdapter(R.id.widget_list, intent);
        // Each list item's fill-in intent merges into this template, so a tap arrives back in
        // onReceive as the click action.
        remoteViews.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getBroadcast(context, 1, new Intent(context, OneKeyAppWidget.class).setAction("com.valnorix.cplusschool.appwidget.action.click"), PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setTextViewText(R.id.tv_sos, "一键报警");

        Intent widegtAintent = new Intent(context, OneKeyAppWidget.class);
        widegtAintent.setAction("com.valnorix.cplusschool.appwidget.action.sos");
        // Tapping the SOS text broadcasts the sos action to this provider, handled in onReceive.
        PendingIntent refreshIntent = PendingIntent.getBroadcast(context, 0, widegtAintent, 0);
        remoteViews.setOnClickPendingIntent(R.id.tv_sos, refreshIntent);
        String roleId=new SharePreferenceUtils(context).getString("ROLE_ID","");
        // These two stored role ids set oneKeyAlarmOpen to 1; nothing here resets it, so it stays 1
        // for later updates in this process.
        if("10712".equals(roleId) ||"40371".equals(roleId))
        {
            WidgetState.oneKeyAlarmOpen=1;
        }

        // A oneKeyAlarmOpen of 0 hides the SOS button; any other value shows it.
        if (WidgetState.oneKeyAlarmOpen == 0) {
            remoteViews.setViewVisibility(R.id.tv_sos, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.tv_sos, View.VISIBLE);
            LogUtils.logError("TAA", "显示 一键报警按钮 updateAppWidget action.equals(REFRESH_ACTION)  " + WidgetState.alarmRunning);
        }
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 调用updateAppWidget更新每一个widget
        for (int i = 0; i < appWidgetIds.length; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 每隔5小时 触发一次
        //更新数据
        Intent intent = new Intent(context, MyRemoteService.class);
        // The loop above has already set pendingIntent for any non-empty id array; this check
        // covers an empty one.
        if (pendingIntent == null)
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Fires first at once, then every 5 × 60 × 60 × 1000 = 18,000,000 ms, that is five hours,
        // waking the device if asleep.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5 * 60 * 60 * 1000L, pendingIntent);


    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Removing a widget ends the SOS alarm via cancelAlarm, not the repeating data alarm; that
        // one is cancelled in onDisabled.
        cancelAlarm(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This PendingIntent equals the one scheduled in onUpdate (same service, same request
        // code), so cancel removes that repeating alarm.
        manager.cancel(PendingIntent.getService(context, 0, new Intent(context, MyRemoteService.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the rest
        // before the custom actions are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action.equals("com.valnorix.cplusschool.appwidget.action.refresh")) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, OneKeyAppWidget.class);
            // While WidgetState.alarmRunning is true the layout is left untouched; the list data
            // below is reloaded either way.
            if (!WidgetState.alarmRunning) {
                //重新加载布局文件
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_view);
                remoteViews.setTextViewText(R.id.tv_sos, "一键报警");
                int[] appIds = mgr.getAppWidgetIds(cn);
                for (int appWidgetId : appIds) {
                    //重新更新数据
                    updateWidget(context, mgr, appWidgetId);
                }
            }
            // 通知列表加载数据
            int[] appWidgetIds = mgr.getAppWidgetIds(cn);
            // Makes the list factory behind MyRemoteService reload its data, for every widget
            // instance of this provider.
            mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list);

        } else if (action.equals("com.valnorix.cplusschool.appwidget.action.click")) {
            LogUtils.logError("TAG", "  点击事件");
            Intent mainActivity = new Intent(context, NewMainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an activity.
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent childActivity = new Intent(context, WeekListActivity.class);
            childActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent[] intents = new Intent[2];
            intents[0] = mainActivity;
            intents[1] = childActivity;
            // startActivities stacks the two, so WeekListActivity shows on top and Back returns to
            // NewMainActivity.
            context.startActivities(intents);
        } else if (action.equals("com.valnorix.cplusschool.appwidget.action.sos")) {
            LogUtils.logError("TAG", "  OneKeyAppWidget紧急呼救");
            // A tap while alarmRunning is true cancels the alarm; otherwise it opens
            // PoliceStartActivity to start one.
            if (WidgetState.alarmRunning) {
                LogUtils.logError("TAG", "  stopService");
                cancelAlarm(context);
                LogUtils.logError("TAG", "取消报警   AudioService");
            } else { //正常情况下触发
                LogUtils.logError("TAG", "  startService");
                context.startActivity(new Intent(context, PoliceStartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                LogUtils.logError("TAG", "启动报警   AudioService");
            }
            String service = AudioService.class.getName();
        }
    }


    // 取消报警
    private void cancelAlarm(Context context) {
        // With a sessionId, the alarm is closed through updateAlarmStatus for that session, which
        // must be a decimal integer or parseInt throws; without one, AudioService is stopped
        // locally.
        if (!android.text.TextUtils.isEmpty(WidgetState.sessionId)) {
            ObaUploadSoundAndImage imageAndSound = new ObaUploadSoundAndImage(context);
            imageAndSound.updateAlarmStatus(Integer.parseInt(WidgetState.sessionId), 1, false);
        } else {
            com.ab.global.a.a().b(PoliceStartActivity.class);
            context.stopService(new Intent(context, AudioService.class));
        }
    }
}

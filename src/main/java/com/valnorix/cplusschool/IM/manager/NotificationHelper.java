/*
 * Posts chat notifications through the system NotificationManager and gives each sender its own
 * notification id, so repeat messages from one sender replace that sender's notification instead
 * of stacking. The id map and counter live in the singleton, so ids stay stable only as long as
 * the instance does, and the context from the first getInstance is used for every later call.
 * showNotification raises a high-priority alert with sound and vibration. showBadgeNotification
 * clears all notifications and posts one that also carries the launcher badge count.
 * cancelNotification removes a sender's notification by its stored id.
 */
package com.valnorix.cplusschool.IM.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.BitmapUtils;

import edu.cn.sdutcmCSchool.R;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {
	private static NotificationHelper instance;
	private static NotificationManager notificationManager;
	/**
	 * Maps each sender to a notification id; entries are never removed.
	 */
	private Map<String, Integer> notificationIds=new HashMap<String, Integer>();
	/**
	 * Ids start at 1: the first new sender gets 1, the second gets 2, and a returning sender
	 * reuses its id.
	 */
	private int lastId=0;
	private Context context;

	private NotificationHelper(Context context){
		this.context=context;
	}
	public static NotificationHelper getInstance(Context context){
		if(instance==null){
			instance=new NotificationHelper(context);
			// notificationManager is static and is fetched once here; showBadgeNotification
			// fetches it again on each call.
			notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return instance;
	}

    public void showNotification(String tickerText, String contentTitle, Class rcActivityClass, String from) {
		Intent rcIntent = new Intent(context,rcActivityClass);//启动的Activity类
		// The target activity receives the sender under jid and the message text under
		// noticeContent.
		rcIntent.putExtra("jid", from);
		rcIntent.putExtra("noticeContent", contentTitle);
		int notificationId;
		if (notificationIds.containsKey(from)) {
			notificationId =notificationIds.get(from);
		}
		else {
			lastId++;
			notificationId = lastId;
			notificationIds.put(from, notificationId);
		}
		// Using the id as the request code keeps one PendingIntent per sender, and
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one with this message's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, rcIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		//设置发送消息震动
		long[] pattern = {500, 800, 5000};
		String releaseType = context.getString(R.string.releaseType);
		if ("1".equals(releaseType)) {
		} else if ("2".equals(releaseType)) {
		} else if ("3".equals(releaseType)) {
		} else if ("4".equals(releaseType)) {
		}
		Bitmap icom = BitmapUtils.getAppIconBitmap(context);

		//NotificationCompat.Builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.wel_new_student_lishi_xiaoxi)//设置通知小ICON
				.setLargeIcon(icom)
				.setContentTitle(new SharePreferenceUtils(context).getString("schoolName", ""))//设置通知标题
				.setContentText(contentTitle)//设置通知内容
				.setOnlyAlertOnce(false)
				.setAutoCancel(true)//点击自动删除
				.setTicker(tickerText) // 通知首次出现在通知栏，带上升动画效果的
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
				.setVibrate(pattern)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(pendingIntent);

		// Together with high priority, the full-screen intent lets the alert appear over the
		// current screen.
		builder.setFullScreenIntent(pendingIntent, true);
		notificationManager.notify(notificationId, builder.build());
	}

	public void showBadgeNotification(String from, Class rcActivityClass, String contentTitle, int num) {
		notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int notificationId;
		if (notificationIds.containsKey(from)) {
			notificationId =notificationIds.get(from);
		}
		else {
			lastId++;
			notificationId = lastId;
			notificationIds.put(from, notificationId);
		}
		//清除之前的通知
		notificationManager.cancelAll();

		Intent rcIntent = new Intent(context,rcActivityClass);//启动的Activity类
		// CLEAR_TOP removes the activities above an existing instance of the target instead of
		// stacking a new copy.
		rcIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, rcIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		String releaseType = context.getString(R.string.releaseType);
		if ("1".equals(releaseType)) {
		} else if ("2".equals(releaseType)) {
		} else if ("3".equals(releaseType)) {
		} else if ("4".equals(releaseType)) {
		} else if ("7".equals(releaseType)) {
		}

		Bitmap icom = BitmapUtils.getAppIconBitmap(context);

		//NotificationCompat.Builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.mipmap.wel_new_student_lishi_xiaoxi)//设置通知小ICON
				.setLargeIcon(icom)
				.setContentTitle(new SharePreferenceUtils(context).getString("schoolName", ""))//设置通知标题
				.setContentText(contentTitle)//设置通知内容
				.setContentIntent(pendingIntent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Public visibility shows the full content on the lock screen; the constant exists
			// only from Lollipop on.
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		Notification notification = builder.build();
		//设置bdage
		ShortcutBadger.applyNotification(context, notification, num);
		//显示通知
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 取消通知
     */
	public void cancelNotification(String from) {
		// A sender that never got a notification is ignored; the id mapping is kept, so that
		// sender's next notification reuses the id.
		if (notificationIds.containsKey(from)) {
			int notificationId = notificationIds.get(from);
			notificationManager.cancel(notificationId);
		}
	}
}

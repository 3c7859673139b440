/*
 * Android service that owns the XMPP session for the app. onCreate hands connectAndLogin to a
 * one-thread executor, so the network work runs off the main thread. On success that method stores
 * myJid, loads contacts and groups, attaches the connection, presence and chat listeners, drains
 * offline messages and announces availability; on failure it broadcasts the result and stops the
 * service. The login result goes out as a local broadcast with action
 * "com.android.im.is_login_success". onDestroy sends unavailable presence, disconnects, and resets
 * the shared helpers so a later start begins clean. getInstance returns null until onCreate has
 * run.
 */
package com.valnorix.cplusschool.IM.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.IM.listener.CheckConnectionListener;
import com.valnorix.cplusschool.IM.listener.FriendsPacketListener;
import com.valnorix.cplusschool.IM.listener.MultiChatListener;
import com.valnorix.cplusschool.IM.listener.MyChatManagerListener;
import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.IM.manager.GroupChatManager;
import com.valnorix.cplusschool.IM.xmpp.ImServiceHelper;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.wxutils.EncryptUtils;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.OfflineMessageManager;

public class MsfService extends Service {
	private static MsfService instance = null;
	/**
	 * The binder exposes no methods; binding only keeps the service alive.
	 */
	private final IBinder binder = new MsfBinder();
	private SharePreferenceUtils preferences;
	private XmppManager xmppManager;

	private CheckConnectionListener connectionListener;
	private FriendsPacketListener friendsPacketListener;
	private MyChatManagerListener chatManagerListener;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		preferences = new SharePreferenceUtils(this);
		xmppManager = XmppManager.getInstance();

		// Single thread with a 1024-slot queue; shutdown below lets the one queued login task
		// finish and then lets the thread end.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024));

		executor.execute(new Runnable() {
			@Override
			public void run() {
				connectAndLogin();
			}
		});
		executor.shutdown();

	}

	public static MsfService getInstance() {
		return instance;
	}

	/**
	 * Set by connectAndLogin on the worker thread and read by processOfflineMessages,
	 * registerListeners and onDestroy.
	 */
	private XMPPConnection connection;

	/**
	 * 连接XMPP服务器并登录，并注册连接监听和消息监听等
	 */
	private void connectAndLogin() {
		try {
			String username = preferences.getString("chatUser", "").toLowerCase();
			// The password is derived entirely from the username through two nested
			// EncryptUtils.encrypt calls, with each result upper-cased.
			String password = EncryptUtils.encrypt(EncryptUtils.encrypt(username.toUpperCase() + "@examplecorp", "").toUpperCase(),"").toUpperCase();
			String affCode = preferences.getString("schoolCode", "");

			connection = xmppManager.createConnection();
			connection.connect();

			if (connection == null)
				return;

			// Detaches a listener left from an earlier login before a new one is attached below.
			if (connectionListener != null) {
				connection.removeConnectionListener(connectionListener);
				connectionListener = null;
			}

			if (connection.isConnected()) {
				// A username already containing "_" is used as-is; otherwise it is prefixed with
				// the school code, e.g. affCode "S01" and username "tom" log in as "S01_tom". Both
				// use the resource "iphone".
				if(username.contains("_")){
					connection.login(username, password, "iphone");
				}else {
					String newUserName = affCode + "_" + username;
					connection.login(newUserName, password, "iphone");
				}
			}
			LogUtils.log("isAnonymous",connection.isAuthenticated()+"");
			if (connection.isAuthenticated()) {
				// Cached UserInfoBean rows are cleared so loadGroups repopulates them from this
				// account's roster.
				LiteOrmManager.deleteAll(UserInfoBean.class);
				if(username.contains("_")){
					String jid = JidUtils.buildJid(username, AppConfig.xmppDomain);
					//保存我的jid
					preferences.put("myJid",jid);
				}else {
					String jid = JidUtils.buildJid(affCode + "_" + username, AppConfig.xmppDomain);
					//保存我的jid
					preferences.put("myJid",jid);
				}


				//获取用户的好友列表
				ContactManager.getInstance(this).loadGroups();
				//加载群信息
				GroupChatManager.getInstance().fetchGroups(this);

				connectionListener = new CheckConnectionListener(this);
				connection.addConnectionListener(connectionListener);

				// Must exist before processOfflineMessages, which saves each offline message
				// through it.
				chatManagerListener = new MyChatManagerListener(this);

				// 通知界面显示连接结果
				sendLoginStatusBroadcast(true);
				//监听好友添加请求，修改好友状态
				friendsPacketListener = new FriendsPacketListener(this);
				//监听好友命令
				AndFilter packetFilter = new AndFilter(new PacketTypeFilter(
						Presence.class));
				// Every presence packet goes to FriendsPacketListener, which reads the myJid saved
				// just above.
				connection.addPacketListener(friendsPacketListener, packetFilter);

				// An exception from here reaches the catch below, which broadcasts failure and
				// stops the service even though success was already broadcast.
				processOfflineMessages();
				registerListeners();
				// available once the listeners are in place: the server's notice on it is heard
				connection.sendPacket(new Presence(Presence.Type.available));

				ImServiceHelper.getInstance().init(this);

			} else {
				sendLoginStatusBroadcast(false);
				this.stopSelf();
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendLoginStatusBroadcast(false);
			this.stopSelf();
		}
		// Runs on every path, success or failure, so the friend list reloads either way.
		Intent intent = new Intent("com.android.im.updatefriend");
		intent.putExtra("updateFriendList", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * 检测离线消息，如果有的话则进行保存以及处理工作
	 * @throws XMPPException
     */
	private void processOfflineMessages() throws XMPPException {
		// get offline msg
		OfflineMessageManager offlineMessageManager = new OfflineMessageManager(
				connection);
		Iterator<Message> it = offlineMessageManager.getMessages();

		LogUtils.log("离线消息数量",offlineMessageManager.getMessageCount()+"");

		while (it.hasNext()) {
			Message message = it.next();

			LogUtils.log("离线消息",message.toXML());
			chatManagerListener.saveIncomingMessage(message);
		}


		// Deleting after saving keeps the server from delivering the same messages again at the
		// next login.
		offlineMessageManager.deleteMessages();
	}

	/**
	 * registerListeners 这里注册单聊和群聊的消息监听
	 */
	private void registerListeners() {
		//处理单对单聊天的监听
		connection.getChatManager().addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean createdLocally) {
				// Every chat, whether started locally or remotely, shares the one
				// chatManagerListener.
				chat.addMessageListener(chatManagerListener);
			}
		});
		// 处理群聊的监听
		MultiChatListener listener = new MultiChatListener(this);
		// Group messages arrive as raw packets filtered by type, not through the chat manager.
		connection.addPacketListener(listener, new MessageTypeFilter(
				Message.Type.groupchat));
	}

	/**
	 * 通过广播发送一个登陆成功或者失败的通知，来告诉注册侦听器的Activity该结果
	 * @param result 登录是否成功
     */
	void sendLoginStatusBroadcast(boolean result) {

		//创建一个Intent 对象，并设置action
		Intent intent = new Intent("com.android.im.is_login_success");
		//添加要传递的参数
		intent.putExtra("isLoginSuccess", result);
		//使用LocalBroadcastManager来发送广播
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public boolean stopService(Intent intent) {
		return super.stopService(intent);
	}

	@Override
	public void onDestroy() {
		try {

			// Unavailable presence is sent only while authenticated, before the connection is torn
			// down.
			if (connection != null && connection.isAuthenticated()) {
				Presence presence = new Presence(Presence.Type.unavailable);
				connection.sendPacket(presence);
			}
			if (connectionListener != null)
				connectionListener.connectionClosed();
			//断开XMPP通道
			if (xmppManager != null) {
				xmppManager.disconnect();
				xmppManager = null;
			}
			if (friendsPacketListener != null) {
				friendsPacketListener = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Resetting these shared helpers keeps the next login from reusing contacts or groups from
		// this session.
		if (ImServiceHelper.getInstance() != null) {
			ImServiceHelper.getInstance().release();
		}
		if (ContactManager.getInstance(this) != null) {
			ContactManager.getInstance(this).reset();
		}
		if (GroupChatManager.getInstance() != null) {
			GroupChatManager.getInstance().reset();
		}
		this.stopSelf();
		super.onDestroy();
	}


	public class MsfBinder extends Binder {

	}

}

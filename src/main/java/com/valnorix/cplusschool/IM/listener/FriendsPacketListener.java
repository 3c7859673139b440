/*
 * Turns every incoming presence packet the service routes here into stored friend-request data,
 * notifications, contact-cache updates and local broadcasts. processPacket drops packets sent to
 * oneself and repeated subscribe requests from a sender that already has an unhandled request
 * stored. It then reads an optional friend extension for a note and sender name, and branches on
 * the presence type. Subscription branches write Session and FriendRequest rows through
 * LiteOrmManager and edit the ContactManager users cache. Online and offline branches go through
 * updateFromPresence, which rebuilds cached entries from the roster, and every branch signals
 * screens with local broadcasts rather than calling them.
 */
package com.valnorix.cplusschool.IM.listener;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ab.d.d;
import com.ab.global.a;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.activity.FriendRequestListActivity;
import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendRequest;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.IM.manager.NotificationHelper;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

/**
 * 处理好友的添加请求，添加成功操作，好友状态改变操作
 */
public class FriendsPacketListener implements PacketListener {
    /**
     * Context for preferences, notifications, broadcasts and ContactManager lookups; it must be
     * the running service.
     */
    MsfService service;

    public FriendsPacketListener(MsfService service) {
        this.service = service;
    }

    /**
     * listen all presence packet 处理好友状态的变化
     */
    @Override
    public void processPacket(Packet packet) {


        //判断from和to是否相同
        if (packet.getFrom().equals(packet.getTo())) {
            //排除自己的presence
            return;
        }
        //自己的jid
        SharePreferenceUtils preferences = new SharePreferenceUtils
                (service);
        // myJid is written by MsfService after a successful login, so it is empty before then and
        // the duplicate query below only matches rows with an empty session_to.
        String myJid = preferences.getString
                ("myJid", "");
        //如果添加过该Sender的好友请求，则在查看过之前后面添加进来的不处理
        QueryBuilder requestQb = new QueryBuilder(FriendRequest.class).whereEquals("type", "msg_type_add_friend").whereAppendAnd()
                .whereEquals("isdispose", "0").whereAppendAnd().whereEquals("session_to", myJid).whereAppendAnd()
                .whereEquals("session_from", packet.getFrom());
        // Counts FriendRequest rows still marked isdispose "0" from this exact sender string to
        // this user.
        long count = LiteOrmManager.count(requestQb);
        // Only subscribe is suppressed. A second subscribe from the same JID is ignored while the
        // first row is still "0", but presence updates and other subscription types from that
        // sender still pass.
        if (count > 0 && packet instanceof Presence
                && Presence.Type.subscribe.equals(((Presence) packet).getType())) {
            return;
        }

        if (packet instanceof Presence) {
            Presence presence = (Presence) packet;
            String msg = null;
            String fromName = "";
            //获取添加好友请求信息
            Collection<PacketExtension> packetExtensions = presence.getExtensions();
            DefaultPacketExtension defaultPacketExtension = null;
            // If several extensions share FriendExtenstion's element name, the last one in
            // iteration order wins. The cast assumes the parser built a DefaultPacketExtension for
            // it.
            if (packetExtensions != null && packetExtensions.size() != 0) {
                for (PacketExtension packetExtension : packetExtensions) {
                    if (packetExtension.getElementName().equals(FriendExtenstion.elementName)) {
                        defaultPacketExtension = (DefaultPacketExtension) packetExtension;
                    }
                }
            }
            if (defaultPacketExtension != null) {
                // An absent or empty value leaves msg null and fromName as "", and the branches
                // below cope with both.
                if (!TextUtils.isEmpty(defaultPacketExtension.getValue("msg"))) {
                    //添加好友时候的附言
                    msg = defaultPacketExtension.getValue("msg");
                }
                if (!TextUtils.isEmpty(defaultPacketExtension.getValue("fromName"))) {
                    //发送该请求的姓名
                    fromName = defaultPacketExtension.getValue("fromName");
                }
            }
            String from = presence.getFrom();
            String to = presence.getTo();


            //创建一个好友请求信息
            Session session = new Session();
            session.setJid(from);
            session.setFrom(from);
            session.setTo(to);

            session.setNotReadCount(0L);
            // Minute precision here, while the FriendRequest row below stores seconds.
            session.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

            if (presence.getType().equals(Presence.Type.subscribe)) {
                if (!a.a().a(NewMainActivity.class)) {
                    JpushBean jpushBean = new JpushBean();
                    jpushBean.setfId("41");
                    jpushBean.setjContent("好友请求");
                    LiteOrmManager.save(jpushBean);
                }
                //收到添加好友请求
                //显示通知
                if (msg == null) {
                    // Defaulting here means msg is never null past this point, so the notification
                    // and both stored rows carry the same text. With an empty fromName the
                    // notification text begins with a comma.
                    msg = "请求添加您为好友";
                }
                // from is passed so the notification can open FriendRequestListActivity for this
                // sender.
                NotificationHelper.getInstance(service).showNotification(fromName, fromName + "," + msg,
                        FriendRequestListActivity.class, from);




                //收到添加好友请求
                session.setUserName(fromName);
                session.setType("msg_type_add_friend");
                if (msg == null) {
                    session.setContent(msg);
                }else {
                    session.setContent(msg);
                }
                // isdispose "0" is the pending state that the duplicate check at the top queries
                // for. The other branches store "1" for accepted and "3" for refused.
                session.setIsdispose("0");
                LiteOrmManager.save(session);

                // This row is what the duplicate query at the top counts; without it every
                // repeated subscribe would notify again.
                FriendRequest entity = new FriendRequest();
                entity.setJid(from);
                entity.setFrom(from);
                entity.setTo(to);
                entity.setUserName(fromName);
                if (msg == null) {
                    entity.setContent(msg);
                }else {
                    entity.setContent(msg);
                }
                entity.setRemarkName(fromName);
                entity.setType("msg_type_add_friend");
                entity.setContent(msg);
                String time = d.a("yyyy-MM-dd HH:mm:ss");
                entity.setTime(time);
                entity.setIsdispose("0");
                LiteOrmManager.save(entity);


                // This refresh broadcast is sent only when the check on NewMainActivity fails,
                // while the friend-list broadcast below is always sent.
                if (!a.a().a(NewMainActivity.class)) {
                    //更新用户消息列表的广播
                    Intent intent = new Intent(AppConfig.hotFunctionRefreshAction);
                    intent.putExtra("isRefresh", true);
                    LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                }
                //更新好友列表页面
                Intent intent = new Intent("com.android.im.updatefriend");
                intent.putExtra("update", true);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

            } else if (presence.getType().equals(Presence.Type.subscribed)) {


                //收到添加好友请求后，同意添加好友

                String affcode = new SharePreferenceUtils(service).getString("schoolCode", "");
                // The contact is stored under the user part of the sender JID, with the school
                // code from preferences used for both affiliation arguments.
                String chatUser = JidUtils.parseUserName(from);
                //保存到自己的联系人信息表
                com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).addContact(from, fromName, affcode, affcode, chatUser, "我的好友");
                // The user is re-read right after addContact so the in-memory cache holds the
                // stored version.
                UserInfoBean user = com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).getUserInfo(from);

                // Cache keyed by the from string as received, whereas updateFromPresence looks
                // entries up by bare JID.
                com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).users.put(session.getFrom(), user);

                //收到对方同意添加好友请求,保存为会话
                session.setUserName(fromName);
                session.setType("msg_type_chat_one");
                session.setContent("我们已经是好友了,快来和我聊天吧！");
                // "1" marks the session as a settled chat rather than a pending request.
                session.setIsdispose("1");
                LiteOrmManager.save(session);

                //更新好友列表页面
                Intent intent = new Intent("com.android.im.addfriend");
                intent.putExtra("update", true);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

            } else if (presence.getType().equals(Presence.Type.unsubscribe)) {
                //拉取最新好友数据
                Intent intent = new Intent("com.android.im.updatefriend");
                intent.putExtra("updateFriendList", true);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
            } else if (presence.getType().equals(Presence.Type.unsubscribed)) {
                //对方拒绝添加自己为好友

                //更新会话信息为拒绝添加好友
                session.setUserName(fromName);
                session.setType("msg_type_add_friend_fail");
                session.setContent("抱歉,对方拒绝添加好友");
                // "3" marks a refused request, so the duplicate check (which looks for "0") no
                // longer matches this sender.
                session.setIsdispose("3");
                LiteOrmManager.save(session);

                //从好友缓存中移除该好友
                if (com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).users.containsKey(session.getFrom())) {
                    com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).users.remove(session.getFrom());
                }
                //告诉对方我拒绝被你添加好友
                Presence unsubscribe = new Presence(Presence.Type.unsubscribe);
                unsubscribe.setTo(from);

                FriendExtenstion friendExtenstion = new FriendExtenstion();
                //自己的姓名
                String roleName = new SharePreferenceUtils(service).getString("ROLE_USERNAME", "");
                friendExtenstion.setFromNameText(roleName);

                unsubscribe.addExtension(friendExtenstion);
                // 向对方发送取消订阅的数据包
                XmppManager.getInstance().getConnection().sendPacket(unsubscribe);

                //从本地数据库删除该好友
                com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).removeContact(from);

                //更新好友列表页面
                Intent intent = new Intent("com.android.im.addfriend");
                intent.putExtra("update", true);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);

                //拉取最新好友数据
                Intent intent2 = new Intent("com.android.im.updatefriend");
                intent2.putExtra("updateFriendList", true);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent2);



            } else if (presence.getType().equals(Presence.Type.unavailable)) {
                // Both availability branches are identical; presence.isAvailable() yields false
                // here and true below. UserInfoBean is keyed by bare JID, e.g. "alice@host/iphone"
                // becomes "alice@host".
                updateFromPresence(presence);
                UserInfoBean user = LiteOrmManager.queryById(presence.getFrom().split("/")[0], UserInfoBean.class);
                if (user != null) {
                    user.setAvailable(presence.isAvailable());
                    LiteOrmManager.update(user);
                }
            } else if (presence.getType().equals(Presence.Type.available)) {
                updateFromPresence(presence);
                UserInfoBean user = LiteOrmManager.queryById(presence.getFrom().split("/")[0], UserInfoBean.class);
                if (user != null) {
                    user.setAvailable(presence.isAvailable());
                    LiteOrmManager.update(user);
                }
            } else {
                // Types not matched above, such as probe or error, are only logged.
                LogUtils.log("FriendsPacketListener", "其他状态");
            }
        }
    }

    /**
     * 更新好友列表中的状态
     */
    private void updateFromPresence(Presence presence) {

        String from = presence.getFrom();
        // Strips the resource, so "bob@host/iphone" gives "bob@host"; a from without "/" is used
        // whole.
        String cutContactJID = from.indexOf("/") < 0 ? from : from.substring(0, from.indexOf("/"));
        if (cutContactJID == null) {
            return;
        }

        Roster roster = XmppManager.getInstance().getConnection().getRoster();
        // The entry may be null when the sender is not on the roster; it is passed on to
        // buildUserInfo unchanged.
        RosterEntry entry = roster.getEntry(cutContactJID);

        // Only contacts already cached are refreshed; an unknown sender is not added.
        if (com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).users.containsKey(cutContactJID)) {
            com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).users.put(cutContactJID, com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).buildUserInfo(entry, roster));
        }


        // Depending on the check on NewMainActivity, either the groups are reloaded directly or a
        // broadcast with both update flags asks a listening screen to reload.
        if (!a.a().a(NewMainActivity.class)) {
            //重新加载好友列表
            com.valnorix.cplusschool.IM.manager.ContactManager.getInstance(service).loadGroups();
        } else {
            //通过发送广播，Activity接收广播，更新数据
            Intent intent = new Intent("com.android.im.updatefriend");
            intent.putExtra("update", true);
            intent.putExtra("updateFriendList", true);
            LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        }
    }

}

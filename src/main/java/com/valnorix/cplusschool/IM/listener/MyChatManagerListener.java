package com.valnorix.cplusschool.IM.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.valnorix.cplusschool.IM.activity.NoticeActivity;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.manager.NotificationHelper;
import com.valnorix.cplusschool.IM.manager.VCardManager;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Handles one-to-one messages from a Smack Chat. Messages from exactly "im.example" are system
 * notices: they are shown in the notification bar and not stored. All other messages are saved as
 * chat messages.
 */
public class MyChatManagerListener implements MessageListener {
    private Context context;

    public MyChatManagerListener(Context context) {
        this.context = context;
        // Both tables are set up here, before any message can reach saveAndNotify.
        LiteOrmManager.init(context, "table_session");
        LiteOrmManager.init(context, "table_msg");
    }

    @Override
    public void processMessage(Chat chat, Message message) {
        try {
            message.getTo();
            // The part after "/" is dropped, so from and jid are bare addresses.
            String[] fromArray = message.getFrom().split("/");
            String from = fromArray[0];
            String body = message.getBody();
            if (from.equals(AppConfig.xmppDomain)) {
                //根据配置文件判断使用哪个应用名称
                String releaseType = context.getResources().getString(R.string.releaseType);
                String desp = "";
                // A releaseType of "1" or "2" selects the app_name_sdjzu label; any other value
                // uses app_name.
                if ("1".equals(releaseType) || "2".equals(releaseType)) {
                    desp = context.getResources().getString(R.string.app_name_sdjzu);
                } else {
                    desp = context.getResources().getString(R.string.app_name);
                }
                //通知栏
                NotificationHelper helper = NotificationHelper.getInstance(context);
                helper.showNotification(desp + "通知", body, NoticeActivity.class,
                        from);
            } else {
                saveIncomingMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveIncomingMessage(final Message message) {
        final String to = message.getTo();
        String[] fromArray = message.getFrom().split("/");
        final String jid = fromArray[0];
        final String body = message.getBody();
        //子线程获取数据
        a_2 asyncTaskRunner = a_2.a();
        b job = new b();
        job.a(new d() {
            @Override
            public void d() {
                super.d();
                final Session session = new Session();
                session.setJid(jid);
                session.setFrom(jid);//数据来源，发送者
                session.setTo(to); //数据接收者
                session.setNotReadCount(0);//设置为0,如果需要，后续推送消息的时候在修改。
                session.setTime(TimeUtils.format(Calendar.getInstance(),
                        "yyyy-MM-dd HH:mm:ss"));
                //接收消息存入数据库
                final Msg chatMessage = new Msg();
                chatMessage.setToUser(to);
                chatMessage.setFromUser(jid);
                chatMessage.setIsComing(0);
                chatMessage.setContent(body);
                chatMessage.setDate(TimeUtils.format(Calendar.getInstance(),
                        "yyyy-MM-dd HH:mm:ss"));
                chatMessage.setIsReaded("0");
                chatMessage.setChatType("msg_type_chat_one");
                // The avatar is looked up by the bare sender address.
                String headPath = VCardManager.getInstance().getHeadPath(jid);
                chatMessage.setHeadPath(headPath);
                session.setFriendHeadPath(headPath);
                List<PacketExtension> extensions = (List<PacketExtension>) message.getExtensions();
                String personName = "";
                // Follows the group rules: only the first DefaultPacketExtension is read, an image
                // sets type 2, and fromName becomes the name. With no extensions the type is 0.
                if (extensions != null && extensions.size() != 0) {
                    DefaultPacketExtension custom = null;
                    for (PacketExtension ext : extensions) {
                        if (ext instanceof DefaultPacketExtension) {
                            custom = (DefaultPacketExtension) ext;
                            break;
                        }
                    }
                    // 根据是否是图片，判断消息类型
                    if (custom != null && custom.getValue("image") != null) {
                        chatMessage.setType(2);
                        chatMessage.setImgPath(custom.getValue("image"));
                    }
                    if (custom != null && custom.getValue("fromName") != null) {
                        personName = custom.getValue("fromName");
                    }
                } else {
                    // 其他消息默认为文本消息
                    chatMessage.setType(0);
                }

                chatMessage.setBak1(personName);
                // The name is the fromName extension or empty. Unlike MsgListener, there is no
                // vCard or JID fallback.
                session.setUserName(personName);
                saveAndNotify(chatMessage, jid, body, session);
            }
        });
        asyncTaskRunner.execute(job);
    }

    /**
     * The session id is the bare sender address. Unread counts add one per message, so none stored
     * gives 1 and a stored 2 gives 3.
     */
    private void saveAndNotify(Msg chatMessage, String jid, String body, Session session) {
        LiteOrmManager.insert(chatMessage);
        if (!com.ab.global.a.a().a(NewMainActivity.class)) {
            JpushBean jpushBean = new JpushBean();
            jpushBean.setfId("41");
            jpushBean.setjContent(chatMessage.getContent());
            LiteOrmManager.save(jpushBean);
        }

        // "msg_type_chat_one" matches the Msg chatType and keeps these sessions apart from
        // "msg_type_group".
        session.setType("msg_type_chat_one");
        session.setContent(body);
        //查询数据库session消息，存在则消息未读数增加
        Session sessionFind = LiteOrmManager.queryById(jid, Session.class);
        if (sessionFind != null) {
            session.setNotReadCount(sessionFind.getNotReadCount() + 1);
        } else {
            session.setNotReadCount(1);
        }
        LiteOrmManager.save(session);
        //第一个页面接收并处理
        if (!com.ab.global.a.a().a(NewMainActivity.class)) {
            Intent intentHotFunction = new Intent(AppConfig.hotFunctionRefreshAction);
            intentHotFunction.putExtra("isRefresh", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentHotFunction);
        }
        // "msgoper" reaches ChatActivity only while it is on top, but "addfriend" always goes out.
        if (AppInfoUtils.isTopActivity(context, "com.valnorix.cplusschool.IM.activity.ChatActivity")) {
            Intent intent = new Intent("com.android.im.msgoper");
            intent.putExtra("update", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        Intent intent = new Intent("com.android.im.addfriend");
        intent.putExtra("update", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

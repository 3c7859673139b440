/*
 * Handles incoming group chat packets by dropping the user's own echoes and any packet whose
 * sender has no nick part. For the rest it runs a job whose c() looks up the group and the
 * sender's head image and whose d() builds the Msg and Session. saveAndNotify then stores both
 * through LiteOrmManager, raises the session's unread count and sends local broadcasts to the chat
 * screens. The group and head path reach d() only through the anonymous class's own fields, so d()
 * relies on c() having run first.
 */
package com.valnorix.cplusschool.IM.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.manager.GroupChatManager;
import com.valnorix.cplusschool.IM.manager.VCardManager;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.IM.util.MessageSender;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class MultiChatListener implements PacketListener {
    private Context context;
    private GroupBean group;
    private String headPath;

    public MultiChatListener(Context context) {
        this.context = context;
    }

    @Override
    public void processPacket(Packet packet) {
        Message message = (Message) packet;
        // Only the local part of the recipient is kept. A sender whose nick equals it is
        // treated as our own message and skipped.
        String recipient = message.getTo();
        String[] toArray = recipient.split("@");
        String to = toArray[0];
        String from = message.getFrom();
        if (from.endsWith("/" + to)) {
            return;
        }
        String[] groupArray = from.split("/");
        if (groupArray == null || groupArray.length < 2) {
            return;
        } else {
            handleGroupMessage(message);
        }
    }

    private void handleGroupMessage(final Message message) {
        // parts[0] is the room address, used as the session key and as the message's room;
        // parts[1] is the sender's nick, turned into a user jid to find the head image.
        final String[] parts = message.getFrom().split("/");
        final String jid = parts[0];
        //子线程获取数据
        a_2 asyncTaskRunner = a_2.a();
        b job = new b();
        job.a(new d() {
            // These shadow the outer fields, so each message's job carries its own results from
            // c() into d().
            private GroupBean group;
            private String headPath;

            @Override
            public void c() {
                super.c();
                group = GroupChatManager.getInstance().getGroup(jid);
                headPath = VCardManager.getInstance().getHeadPath(JidUtils.nameToJid(parts[1]));
            }

            @Override
            public void d() {
                super.d();
                String body = message.getBody();
                String toUser = message.getTo();
                // The recipient is rebuilt from its local part and AppConfig.xmppDomain, so only
                // "user1" of "user1@other/res" is kept.
                toUser = JidUtils.buildJid(toUser.split("@")[0], AppConfig.xmppDomain);
                final Session session = new Session();
                session.setJid(jid);
                session.setFrom(jid);
                if (group != null) {
                    session.setUserName(group.getGROUPNAME());
                } else {
                    session.setUserName(jid.substring(0, jid.indexOf("@")));
                }
                session.setTo(toUser);
                // This zero is provisional; saveAndNotify overwrites it from the stored session's
                // count.
                session.setNotReadCount(0);
                session.setTime(TimeUtils.format(Calendar.getInstance(),
                        "yyyy-MM-dd HH:mm:ss"));
                // Records the time of the latest group message, from any group, under the
                // multiChatTime key.
                new SharePreferenceUtils(context).put("multiChatTime", (Object) TimeUtils.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
                //接收消息存入数据库
                final Msg chatMessage = new Msg();
                chatMessage.setToUser(toUser);
                chatMessage.setFromRoom(jid);
                chatMessage.setFromUser(MessageSender.parseSender(message.getFrom()));
                chatMessage.setIsComing(0);
                // Appending an empty string stores the text "null" when the body is null, instead
                // of storing null.
                chatMessage.setContent(body + "");
                chatMessage.setDate(TimeUtils.format(Calendar.getInstance(),
                        "yyyy-MM-dd HH:mm:ss"));
                chatMessage.setIsReaded("0");
                chatMessage.setChatType("msg_type_group");
                chatMessage.setHeadPath(headPath);
                session.setFriendHeadPath(headPath);
                List<PacketExtension> extensions = (List<PacketExtension>) message.getExtensions();
                // Stays empty unless the extension carries a fromName value; the result is stored
                // both as the session's person name and in the message's bak1.
                String fromName = "";
                // Only the first DefaultPacketExtension is read; other extensions are skipped. An
                // image value sets type 2. With extensions but no image, the type is left unset;
                // type 0 is set only when there are no extensions.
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
                        fromName = custom.getValue("fromName");
                    }
                } else {
                    // 其他消息默认为文本消息
                    chatMessage.setType(0);
                }
                session.setPersonName(fromName);
                chatMessage.setBak1(fromName);
                saveAndNotify(chatMessage, jid, body, session);
            }
        });
        asyncTaskRunner.execute(job);
    }

    /**
     * Called once per group message from d(). The session arrives filled in except for type,
     * content and unread count, which are set here before saving.
     */
    private void saveAndNotify(Msg chatMessage, String jid, String body, Session session) {
        LiteOrmManager.insert(chatMessage);

        // When the NewMainActivity check returns false, a JpushBean with fId "41" and the message
        // text is saved. The hot-function refresh broadcast below is sent under the same
        // condition.
        if (!com.ab.global.a.a().a(NewMainActivity.class)) {
            JpushBean jpushBean = new JpushBean();
            jpushBean.setfId("41");
            jpushBean.setjContent(chatMessage.getContent());
            LiteOrmManager.save(jpushBean);
        }
        jid.substring(0, jid.indexOf('@'));
        session.setType("msg_type_group");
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
        //群聊页面接收
        if (AppInfoUtils.isTopActivity(context, "com.valnorix.cplusschool.IM.activity.MultiChatActivity")) {
            Intent intent = new Intent("com.android.im.msgoper");
            intent.putExtra("update", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        Intent intent = new Intent("com.android.im.addfriend");
        intent.putExtra("update", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

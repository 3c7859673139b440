/*
 * Handles each incoming one-to-one chat packet by building a Msg for the chat table and a Session
 * summary for the conversation list. Both are stored through ChatMsgDao and SessionDao, and open
 * screens are then told by local broadcast. The sender's display name is the vCard nickname when
 * one exists, else the local part of the sender address. An exception in any step inside the try
 * is printed and ends handling of that packet, so the steps after it do not run.
 */
package com.valnorix.cplusschool.IM.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valnorix.cplusschool.IM.beans.FileExtenstion;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.db.ChatMsgDao;
import com.valnorix.cplusschool.IM.db.SessionDao;
import com.valnorix.cplusschool.IM.manager.VCardManager;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.Base64Utils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;

import java.io.File;
import java.util.Calendar;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.VCard;

public class MsgListener implements PacketListener {
    private Context context;
    private ChatMsgDao chatMsgDao;
    private SessionDao sessionDao;

    public MsgListener(Context context) {
        this.context = context;
        sessionDao = new SessionDao(context);
        chatMsgDao = new ChatMsgDao(context);
    }

    @Override
    public void processPacket(Packet packet) {
        // The cast needs the listener to be registered only for Message packets; any other packet
        // type throws here, outside the try block.
        Message message = (Message) packet;
        try {
            LogUtils.logError(this.getClass().getSimpleName(), "message" + message.toXML());
            final Session session = new Session();
            String to = message.getTo();
            String from = message.getFrom();
            String body = message.getBody();
            LogUtils.logError("私聊消息", "收到消息" + body);
            session.setJid(from);
            session.setFrom(from);
            // For "user1@host/res" the split gives "user1", which stays the name unless the vCard
            // has a nickname.
            String personName = from.split("@")[0];
            VCard card = VCardManager.getInstance().loadVCard(from);
            if (card != null && card.getNickName() != null) {
                personName = card.getNickName();
            }
            session.setUserName(personName);
            session.setTo(to);
            session.setNotReadCount(0);
            session.setTime(TimeUtils.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));

            //接收消息存入数据库
            final Msg chatMessage = new Msg();
            chatMessage.setToUser(to);
            chatMessage.setFromUser(from);
            chatMessage.setIsComing(0);
            chatMessage.setContent(body);
            chatMessage.setDate(TimeUtils.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
            chatMessage.setIsReaded("0");
            chatMessage.setBak1(personName);
            //根据是否是图片，判断消息类型
            if (message.toXML().contains(FileExtenstion.elementName)) {
                chatMessage.setType(2);
                String photoMessge = message.toXML();
                // Cuts from the opening tag to the closing one and strips the opening tag, so
                // "<image>XYZ</image>" yields "XYZ". A missing tag makes indexOf return -1 and
                // substring throw, and the catch below absorbs this before anything is inserted.
                String basestr = photoMessge.substring(photoMessge.indexOf("<image>"), photoMessge.indexOf("</image>")).replace("<image>", "");
                String imageName = photoMessge.substring(photoMessge.indexOf("<name>"), photoMessge.indexOf("</name>")).replace("<name>", "");
                // File.getName keeps only the last path segment, so "a/b/pic.jpg" is saved as
                // "pic.jpg". The path that saveFile returns is stored on the message.
                chatMessage.setImgPath(FileUtils.saveFile(Base64Utils.decode(basestr), new File(imageName).getName()));
            } else {
                chatMessage.setType(0);
            }
            chatMsgDao.insert(chatMessage);

            from.substring(0, from.indexOf('@'));
            session.setType("msg_type_chat_one");
            session.setContent(body);
            // Keeps one session row per sender and recipient pair: an existing pair is updated
            // with the latest body and time instead of getting a duplicate row.
            if (sessionDao.exists(from, to)) {
                sessionDao.update(session);
            } else {
                sessionDao.insert(session);
            }
            // The chat screen is told to refresh only when it is in front, while the addfriend
            // broadcast below goes out for every stored message.
            if (AppInfoUtils.isTopActivity(context, "com.valnorix.cplusschool.IM.activity.ChatActivity")) {
                Intent intent = new Intent("com.android.im.msgoper");
                intent.putExtra("update", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            Intent intent = new Intent("com.android.im.addfriend");
            intent.putExtra("update", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

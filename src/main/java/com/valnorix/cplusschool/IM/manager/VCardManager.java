/*
 * Fetches and publishes XMPP vCards over the connection held by XmppManager. loadVCard registers
 * the vcard-temp provider and loads a contact's vCard, which ContactManager uses for nicknames and
 * avatars. loadAvatarPath loads a vCard the same way and writes its avatar to a local file through
 * FileUtils, returning the file's path. uploadAvatar reads an image file, sets it as the account's
 * avatar, saves the vCard to the server, refreshes the local copy and clears Glide's memory cache.
 */
package com.valnorix.cplusschool.IM.manager;

import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;

/**
 * VCard管理类
 */
public class VCardManager {
    private static VCardManager instance;

    private VCardManager() {}

    public static VCardManager getInstance() {
        if(instance==null){
            instance=new VCardManager();
        }
        return instance;
    }

    /**
     * 根据jid加载VCard
     */
    public VCard loadVCard(String userJid) {
        XMPPConnection connection =XmppManager.getInstance().getConnection();
        VCard vCard = null;
        // With no connection, or a closed one, the result is null; a load that fails below still
        // returns the empty VCard object, not null.
        if (connection != null && connection.isConnected()) {
            vCard = new VCard();
            // The provider is registered on every call; registering again for the same element and
            // namespace replaces the earlier entry.
            ProviderManager.getInstance().addIQProvider("vCard",//定义IQ(Info、Query)子元素名称
                    "vcard-temp",//定义IQ子元素NameSpace
                    new VCardProvider()); //添加元素解析器,把XML名称空间和VCard类关联在一起
            try {
                vCard.load(connection, userJid); //加载数据通过ＸＭＰＰ的数据包
            } catch (XMPPException e) {
                e.printStackTrace();
            }
        }
        return vCard;
    }

    /**
     * Alias of loadVCard; nothing is cached, so each call makes a new request.
     */
    public VCard getVCard(String userJid) {
        return loadVCard(userJid);
    }

    /**
     * This and getAvatarPath both delegate to loadAvatarPath.
     */
    public String getHeadPath(String userJid) {
        return loadAvatarPath(userJid);
    }

    public String getAvatarPath(String userJid) {
        return loadAvatarPath(userJid);
    }

    /**
     * 根据Jid加载头像路径
     */
    public String loadAvatarPath (String userJid) {
        // There are three outcomes: the saved file path when the vCard has an avatar, null when it
        // has none, and an empty string when loading or saving throws. Unlike loadVCard, it does
        // not check the connection first.
        XMPPConnection connection =XmppManager.getInstance().getConnection();
        try {
            VCard vCard = new VCard();
            ProviderManager.getInstance().addIQProvider("vCard",//定义IQ(Info、Query)子元素名称
                    "vcard-temp",//定义IQ子元素NameSpace
                    new VCardProvider()); //添加元素解析器,把XML名称空间和VCard类关联在一起
            vCard.load(connection, userJid); //加载数据通过ＸＭＰＰ的数据包
            if (vCard != null && vCard.getAvatar() != null) {
                return FileUtils.saveAvatar(vCard.getAvatar(), userJid);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static byte[] readFileBytes(File file) throws IOException {
        BufferedInputStream bufferedInput = null;
        try {
            // The buffer is sized to the file length and must be filled by a single read; a short
            // read throws instead of returning partial bytes, and the stream is closed in finally
            // on both paths.
            byte[] buffer = new byte[(int) file.length()];
            bufferedInput = new BufferedInputStream(new FileInputStream(file));
            if (bufferedInput.read(buffer) != buffer.length) {
                throw new IOException("Entire file not read");
            }
            return buffer;

        } finally {
            if (bufferedInput != null) {
                bufferedInput.close();
            }
        }
    }

    /**
     * 上传头像
     * @throws XMPPException
     */
    public void uploadAvatar(File file, String userJid) throws XMPPException {
        XMPPConnection connection =XmppManager.getInstance().getConnection();
        if (connection != null && connection.isConnected()) {
            // loadVCard first loads userJid's card, then load(connection) reloads it as the
            // logged-in account's own card, which is the one saved below.
            VCard vCard = loadVCard(userJid);
            vCard.load(connection);
            try {
                byte[] bytes = readFileBytes(file);
                // Both the raw bytes and their Base64 form are passed to setAvatar.
                vCard.setAvatar(bytes, StringUtils.encodeBase64(bytes));
                vCard.save(connection);
                String path = FileUtils.saveAvatar(vCard.getAvatar(), userJid);
                // Clearing Glide's memory cache stops old avatar images from being shown after the
                // change.
                Glide.get(BaseApplication.getInstance()).clearMemory();
                LogUtils.log("other", "上传头像成功：" + path);
                System.out.println("vcard:" + vCard.toString());
            } catch (IOException ex) {
                ex.printStackTrace();
                LogUtils.log("other", "上传头像异常");
            }
        }
    }
}

/*
 * Holds process-wide static strings; ChatActivity sets currentChatJid while a chat is open.
 */
package com.valnorix.cplusschool.IM.state;

public class ChatState {
    public static String currentUser = ""; //当前用户
    public static String currentChatJid = ""; //当前聊天
}

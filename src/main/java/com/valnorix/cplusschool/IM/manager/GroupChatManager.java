/*
 * Keeps the multi-user chat rooms a user belongs to and sends messages into them. fetchGroups must
 * run first: it reads the chat user and school code from preferences, creates a fresh synchronized
 * room map and requests the user's groups with getGroupsByPerson. For each returned group it
 * records the GroupBean and calls joinRoom. joinRoom hands the join to a job whose callback adds
 * the room to the map once it is joined. sendMessage looks up a room in that map and joins it on
 * demand when it is missing.
 */
package com.valnorix.cplusschool.IM.manager;

import android.content.Context;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.IM.beans.FriendRooms;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.IM.util.MessageSender;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Pedometer.bean.GroupListBean;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 群聊管理类
 */
public class GroupChatManager {
	private static GroupChatManager instance;
    /**群聊房间*/
    public Map<String, MultiUserChat> chatRooms;
    /**群组配置*/
    public Map<String, GroupBean> groupBeans = new HashMap<String, GroupBean>();
    /**用户JID*/
    private String userJid;
    /**学校编号*/
    private String schoolCode;
	public static GroupChatManager getInstance() {
		if(instance==null){
            instance=new GroupChatManager();
		}
		return instance;
	}
	
	private GroupChatManager(){

	}

	public void fetchGroups(final Context context) {
		userJid = new SharePreferenceUtils(BaseApplication.getInstance()).getString("chatUser", "");
        schoolCode = new SharePreferenceUtils(BaseApplication.getInstance()).getString("schoolCode", "");
		// A new map replaces any earlier one, so rooms joined before this call are no longer found
		// by getChatRoom.
		chatRooms = Collections.synchronizedMap(new HashMap<String, MultiUserChat>());
		String targetUrl = AppConfig.cplusApiUrl;
		CommonRequestParams requestParams = new CommonRequestParams("getGroupsByPerson");
		// The request sends the value JidUtils.getUserName returns for the stored JID, not the
		// full JID.
		requestParams.put("userid", JidUtils.getUserName(userJid));
		e.a(context).a(targetUrl, requestParams, new BaseResponseHandler(context, false, requestParams) {
			// Failures and messages are ignored, so on error no rooms are joined and groupBeans is
			// left unchanged.
			@Override
			public void onFailure(int requestCode, String message, Throwable exception) {
			}

			@Override
			public void showMessage(String message) {

			}

			@Override
			public void onDataReceived(String responseData) {
				GroupListBean groupListBean = i.a(responseData, GroupListBean.class);
				if (groupListBean != null) {
					if(groupListBean.getData() != null && groupListBean.getData().size() > 0) {
						for(GroupBean groupBean : groupListBean.getData()) {
							groupBeans.put(groupBean.getROOMJID() + "@conference." + AppConfig.xmppDomain, groupBean);
							joinRoom(context, userJid, groupBean.getROOMJID() + "@conference." + AppConfig.xmppDomain);
						}
					}
				}
			}
		});
	}

    /**
     * 获取好友关联的群组
     */
	public List<FriendRooms> getFriendRooms() {
		List<FriendRooms> result = null;
		try {
			result = MessageSender.getFriendRooms(XmppManager.getInstance().getConnection());
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 根据id获取群聊
     */
	public MultiUserChat getChatRoom(String id) {
        // chatRooms is null until fetchGroups runs, and null again after reset.
        if(chatRooms != null) {
            return chatRooms.get(id);
        } else {
            return null;
        }
	}

    /**
     * 加入聊天室
     */
	public void joinRoom(final Context context, final String userJid, final String roomName) {
		a_2 aTask = a_2.a();
		b aJob = new b();
		// The map is captured at call time, so a join that finishes after fetchGroups has replaced
		// the map is stored in the old map.
		final Map<String, MultiUserChat> rooms = chatRooms;
        //用户名不含下划线时加上学校编号前缀
        final String userName;
        // Example: schoolCode s1 and userJid u42 give s1_u42, while s1_u42 is kept as it is.
        if(!userJid.contains("_")) {
            userName = schoolCode + "_" + userJid;
        } else {
            userName = userJid;
        }

		aJob.a(new d() {
			@Override
			public void c() {
				super.c();
                MultiUserChat chatRoom = MessageSender.joinMultiUserChat(context, userName, "", roomName, XmppManager.getInstance().getConnection());
                // A room that fails to join is not recorded, and the join is not retried here.
                if (chatRoom != null && chatRoom.isJoined() && rooms != null) {
					rooms.put(roomName, chatRoom);
					LogUtils.log("加入群聊", chatRoom.toString());
                }
			}
		});

		aTask.execute(aJob);
	}

    public GroupBean getGroup(String jid) {
        return getGroupBean(jid);
    }

    /**
     * 获取群组配置信息
     */
    public GroupBean getGroupBean (String jid) {
        // A JID that is not a key gives null.
        if(groupBeans.containsKey(jid)) {
            return groupBeans.get(jid);
        } else {
            return null;
        }
    }

	public boolean sendMessage(Context context, String to, Message message) {
		MultiUserChat chatRoom = getChatRoom(to);
		if(chatRoom == null) {
			// Applies the same school-code prefix rule as joinRoom, using the userJid field set by
			// fetchGroups; a successful join is cached so later sends reuse it.
			chatRoom = MessageSender.joinMultiUserChat(context, userJid.contains("_") ? userJid : schoolCode + "_" + userJid, "", to, XmppManager.getInstance().getConnection());
			if (chatRoom != null && chatRoom.isJoined() && chatRooms != null) {
				chatRooms.put(to, chatRoom);
			}
		}
		// If the join also failed, chatRoom is null and the call below throws inside the try, so
		// the method returns false.
		try {
			chatRoom.sendMessage(message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * groupBeans is not cleared here; it is dropped together with the discarded instance.
     */
    public void reset(){
        chatRooms=null;
        instance=null;
    }
}

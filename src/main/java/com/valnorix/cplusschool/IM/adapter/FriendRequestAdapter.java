/*
 * Lists incoming friend requests in a swipeable list and lets the user accept the pending ones.
 * Each row shows the requester's name and message, and its isdispose code decides between an
 * accept button and a status label. Accepting replies over the XMPP connection, records the new
 * contact, marks the request accepted in the local database and seeds a chat session. It also
 * caches the user in ContactManager, sends two local broadcasts and redraws the list.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendRequest;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.IM.manager.NotificationHelper;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.View.SwipeView.SwipeAdapterBase;
import com.valnorix.cplusschool.View.SwipeView.SwipeViewHolder;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import edu.cn.sdutcmCSchool.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * 好友请求列表适配器
 */
public class FriendRequestAdapter extends SwipeAdapterBase {

	private Context context;
	/**
	 * Requests are read by position and changed in place when accepted.
	 */
	private List<FriendRequest> requests;
	
	public FriendRequestAdapter(Context context, List<FriendRequest> requests) {
		this.context = context;
		this.requests = requests;
	}
	
	@Override
	public int getCount() {
		return requests.size();
	}

	@Override
	public Object getItem(int position) {
		return requests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public SwipeViewHolder getSwipeItemView(int position, View convertView, ViewGroup parent) {
		boolean reuse = true;
		View view = convertView;
		if (convertView == null) {
			reuse = false;
			FriendRequestViewHolder viewHolder = new FriendRequestViewHolder();
			view = View.inflate(context, R.layout.im_friend_request_list_item, null);
			viewHolder.nameText = (TextView) view.findViewById(R.id.tv_friend_name);
			viewHolder.contentText = (TextView) view.findViewById(R.id.tv_friend_content);
			viewHolder.agreeButton = (TextView) view.findViewById(R.id.tv_friend_agree);
			viewHolder.agreedText = (TextView) view.findViewById(R.id.tv_friend_agreed);
			view.setTag(viewHolder);
		}
		final FriendRequest request = requests.get(position);
		//清除该jid在通知栏的通知
		NotificationHelper.getInstance(context).cancelNotification(request.getFrom());
		FriendRequestViewHolder viewHolder = (FriendRequestViewHolder) view.getTag();
		viewHolder.contentText.setText(request.getContent());
		viewHolder.nameText.setText(request.getUserName());

		// isdispose is a string code: 0 is pending and shows the button, 1 is accepted and 2 is
		// rejected. Any other value leaves both widgets as the recycled view last set them.
		if ("0".equals(request.getIsdispose())) {
			viewHolder.agreedText.setVisibility(View.GONE);
			viewHolder.agreeButton.setVisibility(View.VISIBLE);
			viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The listener captures this row's request object and is set again each time a
					// pending row is bound.
					acceptRequest(request);
				}
			});
		} else if ("1".equals(request.getIsdispose())) {
			viewHolder.agreedText.setVisibility(View.VISIBLE);
			viewHolder.agreeButton.setVisibility(View.GONE);
			viewHolder.agreedText.setText("已同意");
		} else if("2".equals(request.getIsdispose())){
			viewHolder.agreedText.setVisibility(View.VISIBLE);
			viewHolder.agreeButton.setVisibility(View.GONE);
			viewHolder.agreedText.setText("已拒绝");
		}

        return new SwipeViewHolder(view, reuse);
	}
	
	/**
	 * The reply goes out before any local change. The flag is set to 1 before
	 * notifyDataSetChanged, so the redrawn row shows the accepted label instead of the button.
	 */
	private void acceptRequest(FriendRequest request){
		XMPPConnection connection = XmppManager.getInstance().getConnection();
		// A subscribed presence addressed to the requester answers the request, and the
		// FriendExtenstion carries the original message and this user's stored name.
		Presence presence = new Presence(Presence.Type.subscribed);
		presence.setTo(request.getFrom());
		FriendExtenstion fe = new FriendExtenstion();
		fe.setMsgText(request.getContent());
		fe.setFromNameText(new SharePreferenceUtils(context).getString("ROLE_USERNAME", ""));
		presence.addExtension(fe);
		connection.sendPacket(presence);
		String schoolCode = new SharePreferenceUtils(context).getString("schoolCode", "");
		// Adds the requester to the 我的好友 group, passing the stored school code for two arguments.
		ContactManager.getInstance(context).addContact(request.getFrom(), request.getUserName(), schoolCode, schoolCode, "我的好友");
		//修改数据库状态,状态为已同意
		request.setIsdispose("1");
		// Saves the changed request, so the accepted state is stored as well as held in this list.
		LiteOrmManager.save(request);

		//添加会话
		Session session = new Session();
		// The new one-to-one session starts with zero unread messages, the current time to the
		// minute in yyyy-MM-dd HH:mm form, and a greeting as its content.
		session.setJid(request.getJid());
		session.setFrom(request.getFrom());
		session.setTo(request.getTo());
		session.setNotReadCount(0L);
		session.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		session.setUserName(request.getUserName());
		session.setType("msg_type_chat_one");
		session.setContent("我们已经是好友了，快来和我聊天吧！");
		session.setIsdispose("1");
		LiteOrmManager.save(session);

		saveAcceptedFriend(request);

		// Two local broadcasts, each with a true boolean extra, announce an added friend and ask
		// for a friend-list update, and they are delivered only within this app.
		Intent acceptIntent = new Intent("com.android.im.addfriend");
		acceptIntent.putExtra("update", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(acceptIntent);
		Intent addFriendIntent = new Intent("com.android.im.updatefriend");
		addFriendIntent.putExtra("updateFriendList", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(addFriendIntent);
		//刷新列表
		notifyDataSetChanged();

	}
	
	/**
	 * Puts a minimal user record holding only JID, name and from address into ContactManager's
	 * users map, keyed by JID, so it replaces any earlier entry for that JID.
	 */
	private void saveAcceptedFriend(FriendRequest request){
		UserInfoBean userInfoBean = new UserInfoBean();
		userInfoBean.setJID(request.getJid());
		userInfoBean.setName(request.getUserName());
		userInfoBean.setFrom(request.getFrom());
		ContactManager.getInstance(context).users.put(request.getJid(), userInfoBean);
	}
	
	class FriendRequestViewHolder {
		private TextView nameText;
        private TextView contentText;
        private TextView agreeButton;
        private TextView agreedText;
	}

}

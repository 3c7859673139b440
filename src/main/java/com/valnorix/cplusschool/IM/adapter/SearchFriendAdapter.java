/*
 * Fills the list of friend search results and starts the add-friend flow. Each row shows a
 * nickname with the real name, the user number, a Glide-loaded avatar and an action label chosen
 * from the friend's state. Tapping the label on an addable row checks that the user is not adding
 * themself, then opens AddFriendActivity for a result. It passes the name and a JID built from the
 * school code and user number.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.IM.activity.AddFriendActivity;
import com.valnorix.cplusschool.IM.activity.SearchFriendListActivity;
import com.valnorix.cplusschool.IM.beans.FriendBean;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 搜索好友列表适配器
 */
public class SearchFriendAdapter extends BaseAdapter {
	
	private Context context;
	private List<FriendBean> friends;
	
	public SearchFriendAdapter(Context context, List<FriendBean> friends) {
		this.context = context;
		this.friends = friends;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty so no rows are requested, while getItem and getView still
		// assume a non-null list.
		if (friends != null) {
			return friends.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchFriendViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.im_search_friend_list_item, null);
			viewHolder = new SearchFriendViewHolder();
			viewHolder.headView = (ImageView) convertView.findViewById(R.id.user_head);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.studentNumberText = (TextView) convertView.findViewById(R.id.tv_student_number);
			viewHolder.addButton = (TextView) convertView.findViewById(R.id.tv_request_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchFriendViewHolder) convertView.getTag();
		}
		final FriendBean friend = friends.get(position);
		// With nickname N and name X the label is N(X), and with no nickname it is just X.
		if (!TextUtils.isEmpty(friend.getNC())) {
			viewHolder.nameText.setText(friend.getNC() + "(" + friend.getXM() + ")");
		} else {
			viewHolder.nameText.setText(friend.getXM());
		}
		viewHolder.studentNumberText.setText(friend.getYHBH());

		// String.replace removes every thumb/ segment from the avatar address, and the placeholder
		// shows while loading and on error.
		Glide.with(context)
				.load(friend.getTXDZ().replace("thumb/", ""))
				.apply(new RequestOptions().placeholder(R.mipmap.im_head2).error(R.mipmap.im_head2))
				.into(viewHolder.headView);
		// The JID's local part is the school code and user number joined by an underscore, at the
		// configured XMPP domain.
		final String jid = JidUtils.buildJid(friend.getSDS_CODE() + "_" + friend.getYHBH(), AppConfig.xmppDomain);

		// State 0 means addable and gets a styled button with a click handler, 2 shows 已添加, and
		// any other value shows 等待验证 with no background.
		if (friend.getState() == 0) {
			viewHolder.addButton.setText("添加");
			viewHolder.addButton.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.addButton.setBackgroundResource(R.drawable.button_login);
			viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String chatUser = new SharePreferenceUtils(context).getString("chatUser", "");
					// The check is a substring test, so the row is blocked whenever the stored
					// chatUser string contains this user's number anywhere.
					if(!chatUser.contains(friend.getYHBH())){//判断不能添加自己
						// 跳转到添加好友界面
						SearchFriendListActivity.selecteIndex = position;
						Intent intent = new Intent(context, AddFriendActivity.class);
						intent.putExtra("userName", friend.getXM());
						intent.putExtra("user", jid);
						((SearchFriendListActivity)context).startActivityForResult(intent, SearchFriendListActivity.RESULTCODE);
					}else{
						ToastHelper.getInstance().showToast(context, "不能添加自己为好友!");
					}
				}
			});
		} else if (friend.getState() == 2) {
			viewHolder.addButton.setText("已添加");
			viewHolder.addButton.setTextColor(context.getResources().getColor(R.color.gray333));
			viewHolder.addButton.setBackground(null);
		} else {
			viewHolder.addButton.setText("等待验证");
			viewHolder.addButton.setTextColor(context.getResources().getColor(R.color.gray333));
			viewHolder.addButton.setBackground(null);
		}
		
		return convertView;
	}

	class SearchFriendViewHolder {
		ImageView headView;
		TextView nameText;
		TextView studentNumberText;
		TextView addButton;
	}

}

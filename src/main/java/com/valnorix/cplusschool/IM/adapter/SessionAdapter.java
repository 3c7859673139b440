package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.IM.widget.GifTextView;

import edu.cn.sdutcmCSchool.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 消息列表适配器
 */
public class SessionAdapter extends BaseAdapter {

	/**
	 * Nothing in this class changes it, so every row gets false.
	 */
	private boolean gifPlaying = false;
	private Context context;
	private List<Session> sessions;
	/**
	 * Passed to every GifTextView as it binds.
	 */
	public SessionHandler handler;
	
	public SessionAdapter(Context context, List<Session> sessions) {
		this.context = context;
		this.sessions = sessions;
		handler = new SessionHandler(this);
	}
	
	@Override
	public int getCount() {
		if (sessions != null) {
			return sessions.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fragment_news_item, null);
			viewHolder = new SessionViewHolder();
			viewHolder.headView = (ImageView) convertView.findViewById(R.id.user_head);
			viewHolder.userNameText = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.tipsText = (TextView) convertView.findViewById(R.id.tips);
			viewHolder.contentView = (GifTextView) convertView.findViewById(R.id.content);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.unreadCountText = (TextView) convertView.findViewById(R.id.tv_msg_no_read_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SessionViewHolder) convertView.getTag();
		}
		final Session session = sessions.get(position);
		// The title comes from userName when it is non-empty, otherwise from the session JID, both
		// through JidUtils.parseName.
		if(session.getUserName()!=null&&!"".equals(session.getUserName())){
			viewHolder.userNameText.setText(JidUtils.parseName(session.getUserName()));
		}else{
			viewHolder.userNameText.setText(JidUtils.parseName(session.getJid()));
		}
		// getType() must be non-null or equals() throws.
		if (session.getType().equals("msg_type_group")) {
			if (session.getContent() != null) {
				// Group rows prefix the sender, so "Li" and "hi" give "Li:hi".
				String content = session.getPersonName() + ":" + session.getContent();
				viewHolder.contentView.setGifText(handler, content, gifPlaying);
			}
		} else if(session.getType().equals("msg_type_chat_one")){
			Glide.with(context)
					.load(session.getFriendHeadPath())
					.apply(new RequestOptions().placeholder(R.mipmap.im_head2))
					.into(viewHolder.headView);
			if (session.getContent() != null) {
				viewHolder.contentView.setGifText(handler, session.getContent(), gifPlaying);
			}
		}else{
			viewHolder.contentView.setGifText(handler, session.getContent(), gifPlaying);
		}
		viewHolder.timeText.setText(session.getTime());
		// The badge is hidden at zero. Counts above 99 show "99+": 100 gives "99+" and 7 gives
		// "7".
		if (session.getNotReadCount() > 0) {
			viewHolder.unreadCountText.setVisibility(View.VISIBLE);
			if (session.getNotReadCount() > 99) {
				viewHolder.unreadCountText.setText("99+");
			} else {
				viewHolder.unreadCountText.setText("" + session.getNotReadCount());
			}
		} else {
			viewHolder.unreadCountText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Static, holding the adapter only weakly, so queued messages do not keep the adapter alive.
	 */
	public static class SessionHandler extends Handler {

		private final WeakReference<SessionAdapter> owner;

		public SessionHandler(SessionAdapter adapter) {
			this.owner = new WeakReference<SessionAdapter>(adapter);
		}

		@Override
		public void handleMessage(Message msg) {
			SessionAdapter adapter = owner.get();
		}
	}

	class SessionViewHolder {
		ImageView headView;
		TextView userNameText;
		TextView tipsText;
		GifTextView contentView;
		TextView timeText;
		TextView unreadCountText;

	}

}

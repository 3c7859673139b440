/*
 * Turns a list of Msg records into chat rows and reuses rows the list has already inflated. The
 * screen supplies the messages, the list of image addresses and a map from list position to index
 * in that list, and it sets the scrolling and animation flags. getView reads all of these each
 * time a row is bound, so a change shows on the next rebind. Faces animate only while animation is
 * enabled and the list is not scrolling.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.widget.GifTextView;
import com.valnorix.cplusschool.Utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import edu.cn.sdutcmCSchool.R;

/**
 * The messages of a one-to-one chat, oldest first: mine (isComing 1) on the right, the friend's on
 * the left; text with faces, or an image (types 2 and 3) loaded from its address, which a tap shows full screen.
 */
public class ChatListViewAdapter extends BaseAdapter {
	protected final Context context;
	protected List<Msg> messages = new ArrayList<Msg>();
	/**
	 * Every image address of the chat, in the order the full-screen pager pages through them.
	 */
	protected ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Maps a message's list position to its index in imageList; a position missing from the map
	 * opens the pager at 0.
	 */
	protected HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();
	/** Runs the faces' animation steps; the screen clears it while the list scrolls. */
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * While true, newly bound rows show faces without starting their animation.
	 */
	private boolean scrolling;
	private boolean animationEnabled = true;

	public ChatListViewAdapter(Context context) {
		this.context = context;
	}

	public void setMessages(List<Msg> messages) {
		this.messages = messages;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public void setImagePosition(HashMap<Integer, Integer> imagePosition) {
		this.imagePosition = imagePosition;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	public void setAnimationEnabled(boolean animationEnabled) {
		this.animationEnabled = animationEnabled;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Msg getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps its earlier visibility, so each bind sets the visibility of both the
		// text and the image view again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.im_chat_item, parent, false);
		}
		Msg msg = getItem(position);
		// Any isComing value other than 1 is laid out on the friend's side.
		boolean mine = msg.getIsComing() == 1;
		LinearLayout row = (LinearLayout) convertView.findViewById(R.id.ll_chat_item);
		row.setGravity(mine ? Gravity.END : Gravity.START);
		TextView name = (TextView) convertView.findViewById(R.id.tv_chat_item_name);
		name.setText(msg.getBak1());
		((TextView) convertView.findViewById(R.id.tv_chat_item_time)).setText(msg.getDate());
		GifTextView content = (GifTextView) convertView.findViewById(R.id.tv_chat_item_content);
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_chat_item_image);
		// An image type with a null or empty address falls back to text, e.g. type 2 with imgPath
		// "" shows msg.getContent().
		boolean isImage = (msg.getType() == 2 || msg.getType() == 3) && !TextUtils.isEmpty(msg.getImgPath());
		content.setVisibility(isImage ? View.GONE : View.VISIBLE);
		image.setVisibility(isImage ? View.VISIBLE : View.GONE);
		if (isImage) {
			Glide.with(context).load(msg.getImgPath()).into(image);
			// a tap shows the chat's images full screen, from this one on
			final Integer index = imagePosition.get(position);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BitmapUtils.openImagePager(context, index == null ? 0 : index, imageList);
				}
			});
		} else {
			// The animation starts only when animationEnabled is true and scrolling is false.
			content.setGifText(handler, msg.getContent(), animationEnabled && !scrolling);
		}
		return convertView;
	}
}

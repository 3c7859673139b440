/*
 * Backs a two-level swipeable contact list in which each Group is a header row and each of its
 * users is a child row. Both view builders inflate a layout only when no recycled view is passed
 * in. They keep the looked-up widgets in a holder stored as the view's tag, then fill that holder
 * from the shared groups list at the given positions. Child rows combine getChildDisplayName,
 * getChildStateText and a Glide load of the user's head bytes.
 */
package com.valnorix.cplusschool.IM.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.IM.beans.Group;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeExpandableAdapter;
import com.valnorix.cplusschool.View.SwipeView.SwipeViewHolder;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 联系人列表适配器
 */
public class ContactExpandableAdapter extends SwipeExpandableAdapter {

	/**
	 * Used to inflate the row layouts and as the context for Glide requests.
	 */
	private Context context;
	/**
	 * Every count and row lookup reads this shared list, and the positions the list view passes in
	 * index into it and into each group's users.
	 */
	private List<Group> groups;
	private SharePreferenceUtils preferences;
	
	/**
	 * Only the list reference is replaced and nothing here notifies the list view, so the new data
	 * appears once the caller triggers a refresh.
	 */
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}
	
	public ContactExpandableAdapter(Context context, List<Group> groups) {
		this.context = context;
		this.groups = groups;
		this.preferences = new SharePreferenceUtils(context);
	}

	/**
	 * Chooses the label by priority: name with the nickname in brackets, then name alone, then
	 * nickname alone, and otherwise the name parsed from the JID. For name A and nickname B the
	 * result is A(B), and for an empty name with nickname B it is B.
	 */
	public String getChildDisplayName(int groupPosition, int childPosition) {
		String nickname = null;
		String jid = null;
		String name = null;
		// With an empty list all three values stay null, so the JID fallback is reached with a
		// null JID.
		int size = groups.size();
		if (size != 0) {
			// Once the list is non-empty, both positions must be in range or get() throws.
			name = groups.get(groupPosition).getUsers().get(childPosition).getName();
			nickname = groups.get(groupPosition).getUsers().get(childPosition).getNickname();
			jid = groups.get(groupPosition).getUsers().get(childPosition).getJID();
		}
		
		if (name != null && !"".equals(name)) {
			if (!TextUtils.isEmpty(nickname)) {
				return name + "(" + nickname + ")";
			} else {
				return name;
			}
		} else if (nickname != null && !"".equals(nickname)) {
			return nickname;
		} else {
			return JidUtils.parseName(jid);
		}

	}

	/**
	 * Picks the bracketed online or offline label from the user's availability flag, and reports
	 * offline when the list is empty.
	 */
	public String getChildStateText(int groupPosition, int childPosition) {
		boolean available = false;
		int size = groups.size();
		if (size > 0) {
			available = groups.get(groupPosition).getUsers().get(childPosition).isAvailable();
		}
		if (available) {
			return "[在线]";
		}
		return "[离线]";
	}
	
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getUsers().size();
	}

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Group and child IDs are just positions, so an ID identifies a slot rather than a particular
     * group or user.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

	@Override
	public boolean isGroupSelectable(int groupPosition) {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public SwipeViewHolder getSwipeGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Tells SwipeViewHolder whether convertView was recycled (true) or freshly inflated here
		// (false).
		boolean reuse = true;
		if (convertView == null) {
			reuse = false;
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_constact_group, null);
			ContactGroupViewHolder viewHolder = new ContactGroupViewHolder();
			viewHolder.groupNameText = (TextView) convertView.findViewById(R.id.group_name);
			viewHolder.onlineCountText = (TextView) convertView.findViewById(R.id.online_count);
			viewHolder.indicatorView = (ImageView) convertView.findViewById(R.id.group_indicator);
			convertView.setTag(viewHolder);
		}
		
		// The holder comes from the tag set at inflation, so a recycled view skips the
		// findViewById lookups.
		ContactGroupViewHolder viewHolder = (ContactGroupViewHolder) convertView.getTag();
		if (groups.size() != 0) {
			viewHolder.groupNameText.setText(groups.get(groupPosition).getGroupName());
			// Shows the number of users in the group; concatenating with the empty string turns
			// the int into text, so setText does not treat it as a resource ID.
			viewHolder.onlineCountText.setText("" + getChildrenCount(groupPosition));
			// The arrow points down for an expanded group and right for a collapsed one.
			if (isExpanded) {
				viewHolder.indicatorView.setImageResource(R.mipmap.qb_down);
			} else {
				viewHolder.indicatorView.setImageResource(R.mipmap.qb_right);
			}
		}
		
        return new SwipeViewHolder(convertView, reuse);
	}

	@Override
	public SwipeViewHolder getSwipeChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		boolean reuse = true;
		if (convertView == null) {
			reuse = false;
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_constact_child, null);
			ContactChildViewHolder viewHolder = new ContactChildViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.contact_list_item_name);
			viewHolder.stateText = (TextView) convertView.findViewById(R.id.cpntact_list_item_state);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_contacts_icon);
			convertView.setTag(viewHolder);
		}
		
		ContactChildViewHolder viewHolder = (ContactChildViewHolder) convertView.getTag();
		if (groups.size() > 0) {
			viewHolder.nameText.setText(getChildDisplayName(groupPosition, childPosition));
			viewHolder.stateText.setText(getChildStateText(groupPosition, childPosition));
			// Loads the avatar from the user's stored head bytes and shows the placeholder until
			// it arrives; disk caching is off while the memory cache stays on.
			Glide.with(context)
					.load(groups.get(groupPosition).getUsers().get(childPosition).getHeadBytes())
					.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.im_head2))
					.into(viewHolder.iconView);
		}
		
		return new SwipeViewHolder(convertView, reuse);
	}

	@Override
	public boolean isChildItemSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Widget cache for a group header, stored as the row view's tag.
	 */
	class ContactGroupViewHolder {
		TextView groupNameText;
		TextView onlineCountText;
		ImageView indicatorView;
	}
	
	class ContactChildViewHolder {
		private TextView nameText;
        private TextView stateText;
        private ImageView iconView;//头像
	}

}

/*
 * Lists the group chat rooms held by GroupChatManager and opens MultiChatActivity for the tapped
 * room. onCreate sets the layout and runs init. init finds the list view, fills it in getData and
 * then attaches the click listener in setListener. After getData, the activity's rooms field and
 * the inner adapter both point at the list taken from the manager. So a row position picks out
 * both the name shown and the room whose JID is passed on.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.beans.FriendRooms;
import com.valnorix.cplusschool.IM.manager.GroupChatManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MultiChatRoomsActivity extends BaseActivity {
	private ListView roomList;

	private RoomsAdapter adapter;
	private List<FriendRooms> rooms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_multichatroom_list);
		init();
	}

	protected void init() {
		super.init();
		roomList = (ListView) findViewById(R.id.lv_multichat_room);
		getData();
		setListener();
	}

	/**
	 * The adapter is first attached with an empty list. Then the field and the adapter are both
	 * pointed at the manager's list, so the rows drawn and the click handler read the same list.
	 */
	protected void getData() {
		super.getData();
		rooms = new ArrayList<FriendRooms>();
		adapter = new RoomsAdapter(this, rooms);
		roomList.setAdapter(adapter);
		rooms = GroupChatManager.getInstance().getFriendRooms();
		LogUtils.logError("list1", rooms.size() + "");
		adapter.setRooms(rooms);

	}

	protected void setListener() {
		super.setListener();
		roomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(MultiChatRoomsActivity.this,
						MultiChatActivity.class);
				// The position indexes the activity's rooms field, which after getData is the same
				// list the adapter draws from.
				String jid = rooms.get(position).getJid();
				intent.putExtra("jid", jid);
				intent.putExtra("from", jid.substring(0, jid.indexOf("@conference.")));
				startActivity(intent);
			}
		});

	}

	/**
	 * The adapter only draws each room's name. Click handling reads rooms by position from the
	 * activity's list, not through getItem or getItemId.
	 */
	private class RoomsAdapter extends BaseAdapter {
		private List<FriendRooms> rooms;
		private Context context;

		public void setRooms(List<FriendRooms> rooms) {
			this.rooms = rooms;
		}

		public RoomsAdapter(Context context, List<FriendRooms> rooms) {
			this.rooms = rooms;
			this.context = context;
		}

		@Override
		public int getCount() {
			return rooms.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and then recycled. Its ViewHolder is kept in the view tag,
			// so findViewById runs only for newly inflated rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View
						.inflate(context, R.layout.im_multichatroom_list_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_multichat_room_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(rooms.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			private TextView nameView;
		}

	}

}

/*
 * Shows a group chat's name and members and links to each member's detail screen. init reads the
 * room JID from the "jid" extra and takes the group name from GroupChatManager. getData then asks
 * the server for the room's members, and setListener wires up the buttons. The members list is
 * filled only when the response holds at least one member. The grid click and the show-all button
 * both read from that list.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.IM.adapter.UserAdapter;
import com.valnorix.cplusschool.IM.beans.UserBean;
import com.valnorix.cplusschool.IM.beans.UserListBean;
import com.valnorix.cplusschool.IM.manager.GroupChatManager;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.GridViewInScrollView;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.List;

/**
 * 群聊设置界面
 */
public class SetMultiChatActivity extends BaseActivity {
	private ImageView returnButton;
	private TextView numberText;
	private TextView allButton;
	private GridViewInScrollView memberGrid;
	private TextView nameText;

	private String jid = "";
	/**
	 * Null until a non-empty member response arrives. The grid adapter is built on this same list,
	 * so grid positions index it directly.
	 */
	private List<UserBean> members;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_set_multichat);

		init();
	}

	protected void init() {
		super.init();
		jid = getIntent().getStringExtra("jid");

		returnButton = (ImageView) findViewById(R.id.tv_set_multi_chat_return);
		numberText = (TextView) findViewById(R.id.tv_set_multi_chat_num);
		allButton = (TextView) findViewById(R.id.tv_set_multi_chat_all);
		memberGrid = (GridViewInScrollView) findViewById(R.id.gv_set_multi_chat_constact);
		nameText = (TextView) findViewById(R.id.tv_set_multi_chat_name);

		GroupBean gb = GroupChatManager.getInstance().getGroupBean(jid);
		if (gb != null && !"".equals(gb)) {
			nameText.setText(gb.getGROUPNAME() + "");
		}

		getData();

		setListener();
	}

	protected void getData() {
		super.getData();
		String _url = AppConfig.cplusApiUrl;
		CommonRequestParams _params = new CommonRequestParams(
				"showMembersByRoomid");
		// roomid为群JID中@conference.之前的部分
		_params.a("roomid", jid.split("@conference.")[0] + "");
		e.a(this).a(_url, _params,
				new BaseResponseHandler(this, true, _params) {
					@Override
					public void onDataReceived(String data) {
						UserListBean userList = i.a(
								data, UserListBean.class);
						// A null parse result, null data or an empty list leaves the grid, the
						// count and the button as they were.
						if (userList != null && userList.getData() != null
								&& userList.getData().size() > 0) {
							members = userList.getData();
							// 设置成员显示
							memberGrid.setAdapter(new UserAdapter(
									SetMultiChatActivity.this, members, false));
							// The show-all button appears only when there are more than 25
							// members; with 25 or fewer it is hidden.
							if (members.size() > 25) {
								allButton.setVisibility(View.VISIBLE);
							} else {
								allButton.setVisibility(View.GONE);
							}
							// Shows the member count in parentheses, for example "(30)".
							numberText.setText("(" + members.size() + ")");
						}
					}
				});
	}

	protected void setListener() {
		super.setListener();

		memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(SetMultiChatActivity.this,
						ConstactDetailActivity.class);
				intent.putExtra("userJid", members.get(position).getJID());
				startActivity(intent);
			}
		});

		allButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetMultiChatActivity.this,
						ConstactByMultiChatActivity.class);
				// The whole member list is handed to the next screen as a Serializable extra.
				intent.putExtra("list", (Serializable) members);
				startActivity(intent);
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without setting a result.
				SetMultiChatActivity.this.finish();
			}
		});
	}

}

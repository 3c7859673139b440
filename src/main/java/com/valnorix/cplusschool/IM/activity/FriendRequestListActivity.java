/*
 * Lists the add-friend requests stored locally for the signed-in user, and lets the user open a
 * requester's profile or swipe a row to decline it. init binds the views, registers a local
 * broadcast receiver for "com.android.im.addfriend" and creates the request list. It then sets the
 * listeners and calls getData. getData reloads the list from the database, marks matching
 * unhandled add-friend sessions as handled, and switches between the list and an empty view. A
 * pull-down refresh, a tap on the empty-view icon and a broadcast carrying "update" = true each
 * run getData again. The receiver is unregistered in onDestroy.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.valnorix.cplusschool.IM.adapter.FriendRequestAdapter;
import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.FriendRequest;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public class FriendRequestListActivity extends BaseActivity {

    private ImageView backIcon, addIcon, emptyIcon;

    private AbPullToRefreshView refreshView;

    private SwipeMenuListView requestListView;

    private RelativeLayout emptyLayout;

    private TextView emptyText;

    /**
     * The one list that the adapter shows and that both the row listener and the swipe menu index
     * into. A position in the view is a position in this list.
     */
    private List<FriendRequest> requests;

    private FriendRequestAdapter requestAdapter;

    /**
     * Read from preferences before getData, which uses it in both queries. It is "" when nothing
     * is stored.
     */
    private String myJid;

    /**
     * The same instance must be registered in init and unregistered in onDestroy.
     */
    private AddFriendReceiver addFriendReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_friend_request_list);
        init();
    }

    @Override
    protected void init() {
        super.init();
        backIcon = (ImageView) findViewById(R.id.iv_friend_request_return);
        addIcon = (ImageView) findViewById(R.id.iv_friend_request_add);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh_view);
        // Only the pull-down refresh is used. Loading more is turned off and its footer is hidden.
        refreshView.setLoadMoreEnable(false);
        refreshView.getFooterView().setVisibility(View.GONE);
        requestListView = (SwipeMenuListView) findViewById(R.id.lv_friend_request_list);
        // Each row gets one swipe item, "删除", at menu index 0, which onMenuItemClick handles.
        setupSwipeMenu();
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyText = (TextView) findViewById(R.id.tv_disa);
        emptyText.setText("暂无好友请求,点击刷新");
        emptyIcon = (ImageView) findViewById(R.id.iv_dis);
        myJid = new SharePreferenceUtils(this).getString("myJid", "");
        addFriendReceiver = new AddFriendReceiver();
        IntentFilter intentFilter = new IntentFilter("com.android.im.addfriend");
        LocalBroadcastManager.getInstance(this).registerReceiver(addFriendReceiver, intentFilter);
        // getData fills this list with the query result.
        requests = new ArrayList<FriendRequest>();
        setListener();
        getData();
    }

    private void setupSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // The delete item is 70 dp wide, converted to pixels for this screen, with a red
            // background and white 15-size text.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(FriendRequestListActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(FriendRequestListActivity.this, 70));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        requestListView.setMenuCreator(creator);
    }

    @Override
    protected void getData() {
        super.getData();
        // Only requests of type "msg_type_add_friend" whose session_to is this user's JID are
        // loaded, sorted by time ascending.
        // The list is refilled in place: the adapter shows this one list, and the row menus act on it.
        requests.clear();
        requests.addAll(LiteOrmManager.query(new QueryBuilder<FriendRequest>(FriendRequest.class).whereEquals("type",
                "msg_type_add_friend").whereAppendAnd().whereEquals("session_to", myJid).appendOrderAscBy("time")));
        // Runs on every load, so opening or refreshing the screen marks each pending add-friend
        // session for this user as handled.
        markSessionsDisposed();
        // The adapter is built once, with the list. Later loads only notify it.
        if (requestAdapter == null) {
            requestAdapter = new FriendRequestAdapter(this, requests);
            requestListView.setAdapter(requestAdapter);
        }
        if (requests == null || requests.size() == 0) {
            refreshView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            requestAdapter.notifyDataSetChanged();
        }

        if (refreshView.d()) {
            refreshView.b();
        }
    }

    private void markSessionsDisposed() {
        // Selects sessions of type "msg_type_add_friend" that have isdispose "0" and are addressed
        // to myJid, and sets isdispose to "1" on each of them.
        LiteOrmManager.update(LiteOrmManager.query(new QueryBuilder<Session>(Session.class).whereEquals("type",
                "msg_type_add_friend").whereAppendAnd().whereEquals("isdispose", "0").whereAppendAnd()
                .whereEquals("session_to", myJid)),
                new ColumnsValue(new String[] { "isdispose" }, new Object[] { "1" }));
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                getData();
            }
        });
        requestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendRequest friendRequest = requests.get(position);
                Intent intent = new Intent(FriendRequestListActivity.this, ConstactDetailActivity.class);
                intent.putExtra("userJid", friendRequest.getJid());
                // The request's isdispose value is also sent along, as "isDispose".
                intent.putExtra("isDispose", friendRequest.getIsdispose());
                startActivity(intent);
            }
        });
        requestListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item that setupSwipeMenu builds. Any other index does
                // nothing.
                switch (index) {
                    case 0:
                        FriendRequest friendRequest = requests.get(position);
                        // Declining sends an unsubscribed presence to the request's sender over
                        // the XMPP connection. It carries a FriendExtenstion whose sender name is
                        // the "ROLE_USERNAME" preference.
                        Presence presence = new Presence(Presence.Type.unsubscribed);
                        presence.setTo(friendRequest.getFrom());
                        FriendExtenstion extenstion = new FriendExtenstion();
                        extenstion.setFromNameText(new SharePreferenceUtils(FriendRequestListActivity.this).getString
                                ("ROLE_USERNAME", ""));
                        presence.addExtension(extenstion);
                        XmppManager.getInstance().getConnection().sendPacket(presence);
                        // Every stored request with this jid is deleted, not only this row. The
                        // row is then removed from memory and the view is updated without a new
                        // query.
                        LiteOrmManager.deleteWhere(WhereBuilder.create(FriendRequest.class).equals("jid",
                                friendRequest.getJid()));
                        requests.remove(friendRequest);
                        requestAdapter.notifyDataSetChanged();
                        if (requests == null || requests.size() <= 0) {
                            refreshView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            refreshView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });
        emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendRequestListActivity.this,SearchFriendListActivity.class);
                startActivity(intent);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, "com.android.im.addfriend" broadcasts no longer reach the receiver, so they
        // stop running getData on this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addFriendReceiver);
        addFriendReceiver = null;
    }

    class AddFriendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without "update" set to true are ignored.
            if (intent.getBooleanExtra("update", false)) {
                getData();
            }

        }
    }

}

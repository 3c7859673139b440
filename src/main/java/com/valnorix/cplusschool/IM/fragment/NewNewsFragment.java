/*
 * Lists the current user's message sessions, newest first and excluding add-friend requests, with
 * a swipe item that deletes a session. loadSessions queries LiteOrm for sessions whose session_to
 * is the stored myJid, builds a new adapter, and switches between the list and the empty layout. A
 * local receiver for "com.android.im.addfriend" with update=true reloads the list. That broadcast
 * is sent by this fragment's delete action and by ConstactFragment's badge refresh. Tapping a
 * session opens a screen chosen by its type.
 */
package com.valnorix.cplusschool.IM.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.activity.ChatActivity;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.IM.activity.MultiChatActivity;
import com.valnorix.cplusschool.IM.adapter.SessionAdapter;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能：新的消息页面
 */

public class NewNewsFragment extends Fragment{
    private List<Session> sessions;
    private SwipeMenuListView listView;
    private SessionAdapter adapter;
    private LinearLayout emptyLayout;
    private Context context;
    private View rootView;
    private ImageView backIcon;
    private AddFriendReceiver addFriendReceiver;
    public NewNewsFragment(){
        sessions = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_news_father, null);
        // The views are bound first because loadSessions needs the list and the empty layout. The
        // listeners are set after the first load, and the receiver is registered last.
        initViews();
        loadSessions();
        setListeners();
        // Drops a receiver left from an earlier onCreateView on this instance, so only one reload
        // runs per broadcast.
        if (addFriendReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(addFriendReceiver);
        }
        addFriendReceiver = new AddFriendReceiver();
        IntentFilter filter = new IntentFilter("com.android.im.addfriend");
        LocalBroadcastManager.getInstance(context).registerReceiver(addFriendReceiver,filter);
        return rootView;
    }
    private void initViews(){
        listView = (SwipeMenuListView) rootView.findViewById(R.id.lv_news);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_message);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_news_return);
        initSwipeMenu();
    }
    private void initSwipeMenu(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建一个侧滑菜单项
                SwipeMenuItem deleteMenu = new SwipeMenuItem(getActivity());
                // 为每个item设置背景
                deleteMenu.a(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // 配置每个item的宽度
                deleteMenu.c(DensityUtils.dp2px(getActivity(), 90));
                // 配置每个item的内容
                deleteMenu.a("删除");
                // 配置内容的文字大小
                deleteMenu.a(18);
                // 配置内容的文字颜色
                deleteMenu.b(Color.WHITE);
                // This is the only menu item, so onMenuItemClick receives it as index 0.
                menu.a(deleteMenu);

            }
        };
        listView.setMenuCreator(creator);
    }
    private void loadSessions(){
        String myJid = new SharePreferenceUtils(context).getString("myJid", "");
        LogUtils.logError("newsMsgFragment---->","获取的myjid------》"+myJid);
        // Replaces sessions with a new list on every call, and a new adapter is built around it,
        // so click positions index the rows on screen.
        sessions = LiteOrmManager.query(new QueryBuilder<Session>(Session.class)
                .whereEquals("session_to",myJid)
                .whereAppendAnd()
                .whereNoEquals("type","msg_type_add_friend")
                .appendOrderDescBy("time"));
        if (sessions != null && sessions.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter = new SessionAdapter(context, sessions);
        listView.setAdapter(adapter);
    }
    private void setListeners(){
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        Session session = sessions.get(position);
                        LiteOrmManager.delete(session);
                        session.setNotReadCount(0);
                        LiteOrmManager.update(session);
                        // LocalBroadcastManager.sendBroadcast delivers asynchronously, so this
                        // fragment's own receiver reloads from the database only after this
                        // handler returns. Until then the removal below updates the current list.
                        Intent intent = new Intent("com.android.im.addfriend");
                        intent.putExtra("update",true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        sessions.remove(position);
                        adapter.notifyDataSetChanged();
                        if (sessions != null && sessions.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Session session = sessions.get(position);
                // The unread count is reset only on the in-memory session, which redraws the row
                // without its counter.
                sessions.get(position).setNotReadCount(0);
                adapter.notifyDataSetChanged();
                LogUtils.logError("消息类型",session.getType());
                // Each type opens its own screen: a failed friend request opens the contact's
                // details, a group message opens the group chat, and a one-to-one message opens
                // the chat with the user name. Any other type only clears the counter.
                if(session.getType().equals("msg_type_add_friend_fail")){
                    Intent intent = new Intent(context,ConstactDetailActivity.class);
                    intent.putExtra("userJid",session.getJid());
                    startActivity(intent);
                } else if(session.getType().equals("msg_type_group")){
                    Intent intent = new Intent(context, MultiChatActivity.class);
                    intent.putExtra("jid",session.getJid());
                    startActivity(intent);
                }else if(session.getType().equals("msg_type_chat_one")){
                    Intent intent = new Intent(context,ChatActivity.class);
                    intent.putExtra("jid",session.getJid());
                    intent.putExtra("userName", session.getUserName());
                    LogUtils.logError("NewMsgFragment---->","获取的什么字段----》"+session.getFrom());
                    startActivity(intent);
                }


            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(addFriendReceiver);
    }

    class AddFriendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without update=true are ignored.
            boolean update = intent.getBooleanExtra("update", false);
            if(update){
                loadSessions();
            }
        }
    }
}

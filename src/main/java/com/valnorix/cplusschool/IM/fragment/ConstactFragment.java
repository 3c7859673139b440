/*
 * Shows the user's friends grouped in an expandable swipe list, plus a badge with the number of
 * unhandled friend requests. onCreateView registers a local receiver for
 * "com.android.im.updatefriend", fills the list from ContactManager's groups when the manager is
 * not loading, and counts pending requests. An "update" extra refreshes the badge, and an
 * "updateFriendList" extra reloads the groups through the a_2/b/d job runner: c() fetches into
 * fetchedGroups and d() copies them into friendGroups, the list the adapter shows. Each badge
 * refresh also broadcasts "com.android.im.addfriend" with update=true. The receiver is
 * unregistered in onDestroy.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.bumptech.glide.Glide;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.IM.activity.FriendRequestListActivity;
import com.valnorix.cplusschool.IM.activity.SearchFriendListActivity;
import com.valnorix.cplusschool.IM.activity.SetFriendRemarkActivity;
import com.valnorix.cplusschool.IM.adapter.ContactExpandableAdapter;
import com.valnorix.cplusschool.IM.beans.Group;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenu;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuCreator;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuExpandableListView;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuItem;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能：好友列表页面
 */

public class ConstactFragment extends Fragment{
    private SwipeMenuExpandableListView friendListView;
    private ContactExpandableAdapter friendAdapter;
    /**
     * The one list handed to the adapter. Click handlers index into it by group and child
     * position, so it is cleared and refilled rather than replaced.
     */
    private List<Group> friendGroups;
    /**
     * Holds the result of the background load until d() copies it into friendGroups.
     */
    private List<Group> fetchedGroups;
    private Context context;
    private LinearLayout requestLayout;
    private TextView requestNumber;
    /**
     * Identifies the return from the friend request screen in onActivityResult.
     */
    private final int requestCode = 100;
    private View rootView;
    private ImageView backIcon;
    private ImageView addIcon;
    private FriendUpdateReceiver updateReceiver;
    public ConstactFragment(){
        friendGroups = new ArrayList<>();
        fetchedGroups = new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_constact_father, null);
        // onCreateView can run again for the same fragment instance. Dropping the previous
        // receiver keeps a single registration, so one broadcast does not refresh the badge twice.
        if(updateReceiver!=null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
        }
        updateReceiver = new FriendUpdateReceiver();
        IntentFilter filter = new IntentFilter("com.android.im.updatefriend");
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver,filter);
        initViews();
        return rootView;
    }

    private void initViews(){
        friendListView = (SwipeMenuExpandableListView) rootView.findViewById(R.id.iphone_tree_view);
        requestLayout = (LinearLayout) rootView.findViewById(R.id.ll_friend_request);
        requestNumber = (TextView) rootView.findViewById(R.id.tv_friend_request_number);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_friend_request_return);
        addIcon = (ImageView) rootView.findViewById(R.id.iv_friend_request_add);
        initSwipeMenu();
        // While ContactManager is still loading, nothing is shown here and friendAdapter stays
        // null. The receiver's loading check also blocks a reload during that time.
        if(!ContactManager.getInstance(getActivity()).loading){
            friendGroups.clear();
            friendGroups.addAll(ContactManager.getInstance(getActivity()).groups);
            // An adapter is only created for a non-empty list, so friendAdapter can still be null
            // afterwards; refreshGroups and loadFriendList both handle that case.
            if(friendGroups.size()>0){
                friendAdapter = new ContactExpandableAdapter(context,friendGroups);
                friendListView.setAdapter(friendAdapter);
            }
        }
        refreshRequestBadge();
        setListeners();
    }

    private void initSwipeMenu(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem remarkItem = new SwipeMenuItem(getActivity());
                // This menu has a single item, so onMenuItemClick gets it as index 0. It opens the
                // remark screen.
                remarkItem.setBackground(new ColorDrawable(context.getResources().getColor(R.color.gray999)));
                remarkItem.setWidth(DensityUtils.dp2px(getActivity(), 70));
                remarkItem.setTitle("备注");
                remarkItem.setTitleSize(15);
                remarkItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(remarkItem);

            }

            @Override
            public void onMenuClosed(SwipeMenu menu) {

            }
        };
        friendListView.setMenuCreator(creator);
    }

    /**
     * Collapses every group and then redraws, so all groups appear closed. Does nothing until an
     * adapter exists.
     */
    public void refreshGroups(){
        if(friendAdapter!=null){
            int groupCount = friendAdapter.getGroupCount();
            for (int i=0; i<groupCount; i++) {
                friendListView.collapseGroup(i);
            }
            friendAdapter.notifyDataSetChanged();
        }
    }
    public void refreshRequestBadge(){
        String myJid = new SharePreferenceUtils(context).getString("myJid", "");
        // Counts sessions of the add-friend type with isdispose "0" that are addressed to the
        // stored myJid. For example, 3 such rows show "3" on the badge, and 0 rows hide it. With
        // no stored jid, only rows with an empty session_to match.
        long count = LiteOrmManager.count(
                new QueryBuilder<Session>(Session.class)
                        .whereEquals("type","msg_type_add_friend")
                        .whereAppendAnd()
                        .whereEquals("isdispose","0")
                        .whereAppendAnd()
                        .whereEquals("session_to",myJid)
        );
        if(count>0){
            requestNumber.setVisibility(View.VISIBLE);
            requestNumber.setText(count+"");
        }else{
            requestNumber.setVisibility(View.GONE);
        }
        // Sends the same update signal that NewNewsFragment's receiver listens for, so its session
        // list reloads whenever this badge is refreshed.
        Intent intent = new Intent("com.android.im.addfriend");
        intent.putExtra("update",true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    private void loadFriendList(){
        // Clears Glide's in-memory image cache before the groups are fetched again.
        Glide.get(BaseApplication.getInstance()).clearMemory();
        a_2 runner = a_2.a();
        b job = new b();
        job.a(new d() {
            @Override
            public void c() {
                super.c();
                fetchedGroups.clear();
                // The result may be a different list object, and may be null; d() checks for null
                // before clearing.
                fetchedGroups = ContactManager.getInstance(getActivity()).loadGroups();
            }
            @Override
            public void d() {
                super.d();
                // The old groups are cleared only when the fetch returned something. For example,
                // with 2 groups shown and an empty fetch, nothing is cleared or added, the size
                // stays 2 and the list stays visible. A fetch of 3 groups replaces the 2.
                if(fetchedGroups!=null&&fetchedGroups.size()>0){
                    friendGroups.clear();
                }
                friendGroups.addAll(fetchedGroups);
                if(friendGroups.size()>0){
                    friendListView.setVisibility(View.VISIBLE);
                    if(friendAdapter==null){
                        friendAdapter = new ContactExpandableAdapter(context,friendGroups);
                        friendListView.setAdapter(friendAdapter);
                    }else{
                        // friendGroups is passed back to the existing adapter, so it keeps sharing
                        // the list the click handlers read.
                        friendAdapter.setGroups(friendGroups);
                    }
                    friendAdapter.notifyDataSetChanged();
                }else{
                    friendListView.setVisibility(View.GONE);
                }

            }
        });
        runner.execute(new b[]{job});
    }
    private void setListeners(){
        friendListView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                // The swipe menu holds only the remark item, so index 0 is the only case.
                switch (index){
                    case 0:
                        Intent intent = new Intent(context,SetFriendRemarkActivity.class);
                        // The positions index friendGroups, which is the adapter's own list, so
                        // they point at the row that was swiped.
                        intent.putExtra("jid",friendGroups.get(groupPosition).getUsers().get(childPosition).getJID());
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
        friendListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(context, ConstactDetailActivity.class);
                intent.putExtra("userJid", friendGroups.get(groupPosition).getUsers().get(childPosition).getJID());
                startActivity(intent);
                // Returning true marks the child click as handled.
                return true;
            }
        });
        requestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendRequestListActivity.class);
                // The result code is not checked; returning from the request list with this code
                // is enough to recount the badge.
                startActivityForResult(intent, requestCode);
            }
        });
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchFriendListActivity.class);
                startActivity(intent);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            refreshRequestBadge();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }
    class FriendUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras are read independently, so one intent can refresh the badge and also
            // reload the list.
            boolean update = intent.getBooleanExtra("update", false);
            if(update){
                refreshRequestBadge();
            }
            boolean updateFriendList = intent.getBooleanExtra("updateFriendList", false);
            // The reload is skipped while ContactManager is loading, so two loads of the same
            // groups do not overlap.
            if(updateFriendList&&!ContactManager.getInstance(getActivity()).loading){
                LogUtils.logError("刷新好友列表","1212121212");
                loadFriendList();
            }

        }
    }
}

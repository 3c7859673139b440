/*
 * Lists the group chat rooms the current user belongs to and opens a multi-user chat when one is
 * tapped. initViews binds MultiChatRoomAdapter to an empty list and then calls loadGroups.
 * loadGroups posts a "getGroupsByPerson" request whose userid comes from the stored "chatUser"
 * jid. A non-empty parsed response replaces groups and is handed to the adapter, and the click
 * listener reads from that same field.
 */
package com.valnorix.cplusschool.IM.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.IM.activity.MultiChatActivity;
import com.valnorix.cplusschool.IM.adapter.MultiChatRoomAdapter;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Pedometer.bean.GroupListBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 功能：群聊天页面
 */

public class GroupChatFragment extends Fragment{
    private Activity activity;
    private MultiChatRoomAdapter groupAdapter;
    private ListView listView;
    private List<GroupBean> groups;
    private SharePreferenceUtils prefs;
    private ImageView backIcon;
    private View rootView;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity for the preferences, the adapter and the HTTP request, all of
        // which are created after attach.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_multichatroom_list, null);
        initViews();
        return rootView;
    }
    private void initViews(){
        prefs = new SharePreferenceUtils(activity);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_multichat_room_return);
        listView = (ListView) rootView.findViewById(R.id.lv_multichat_room);
        groups = new ArrayList<>();
        groupAdapter = new MultiChatRoomAdapter(activity,groups);
        listView.setAdapter(groupAdapter);
        setListeners();
        loadGroups();
    }
    private void loadGroups(){
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getGroupsByPerson");
        String userId = JidUtils.toUserId(new SharePreferenceUtils(activity).getString("chatUser",""));
        params.a("userid",userId);
        e.a(activity).a(url, params, new BaseResponseHandler(activity,false,params) {
            @Override
            public void onDataReceived(String content) {
                GroupListBean data = i.a(content,GroupListBean.class);
                // A failed parse or an empty result leaves the current list and adapter unchanged.
                if(data!=null&&data.getData()!=null&&data.getData().size()>0){
                    // The field is replaced by the same list given to the adapter, so click
                    // positions match the rows on screen.
                    groups = data.getData();
                    groupAdapter.setGroups(groups);
                }
            }
        });
    }
    private void setListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, MultiChatActivity.class);
                intent.putExtra("jid",groups.get(position).getROOMJID()+"@conference."+AppConfig.xmppDomain);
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

}

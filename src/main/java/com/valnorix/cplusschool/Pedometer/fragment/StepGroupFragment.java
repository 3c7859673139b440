/*
 * Shows the groups the signed-in user belongs to as a list of names, and opens a group's rank
 * detail screen when one is tapped. When the view is created, the click listener is attached first
 * and then the group request is sent. The response handler stores the returned list in the groups
 * field and builds a GroupAdapter over it. The click listener reads that same field, so a tapped
 * position maps straight to the entry at that index.
 */
package com.valnorix.cplusschool.Pedometer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.Pedometer.activity.GroupRankDetailActivity;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Pedometer.bean.GroupListBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class StepGroupFragment extends Fragment {

    private Activity activity;
    private List<GroupBean> groups;
    private ListView groupListView;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity kept here supplies the context for preferences and the request, and is the
        // source of the detail Intent.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.pedo_step_group_fragment, container, false);
        groupListView=(ListView)view.findViewById(R.id.lv_step_group_list);
        setItemClickListener();
        loadGroups();
        return view;
    }


    private void loadGroups(){
        String url = AppConfig.cplusApiUrl;
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(activity);
        CommonRequestParams params = new CommonRequestParams
                ("getGroupsByPerson", preferenceUtils);

        // The user id is derived from the stored chatUser preference through JidUtils.toUserId,
        // passing "" when the preference is missing.
        params.put("userid", JidUtils.toUserId(preferenceUtils.getString("chatUser", "")));
        e.a(activity).a(url, params,
                new BaseResponseHandler(activity, true, params) {
                    @Override
                    public void onDataReceived(String sData) {
                        GroupListBean bean =
                                i.a(sData, GroupListBean.class);
                        // A null bean, null data or an empty list leaves the ListView without an
                        // adapter and the groups field unchanged.
                        if(bean!=null && bean.getData()!=null && bean.getData().size()>0){
                            groups=bean.getData();
                            groupListView.setAdapter(new GroupAdapter(getActivity(),groups));
                        }

                    }
                });
    }

    private void setItemClickListener() {
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Intent intent=new Intent(activity, GroupRankDetailActivity.class);
                // The extra named groupId is filled with the group's GROUPNAME value, the same
                // text the adapter shows for that row.
                intent.putExtra("groupId", groups.get(position).getGROUPNAME());
                startActivity(intent);
            }
        });
    }


    /**
     * Holds its own reference to the list it was built with, so each successful load installs a
     * fresh adapter rather than changing this one.
     */
    private class GroupAdapter extends BaseAdapter {
        private Context context;
        private List<GroupBean> groups;

        public GroupAdapter(Context context, List<GroupBean> groups) {
            this.groups=groups;
            this.context = context;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            GroupBean bean = groups.get(position);
            ViewHolder holder;
            // Inflates and tags a new row only when no recycled view is passed in; a recycled row
            // reuses the holder stored in its tag, and only its text is reset.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = View.inflate(context, R.layout.pedo_step_group_fragment_list_item, null);

                holder.nameText = (TextView) contentView
                        .findViewById(R.id.tv_step_group_name);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            holder.nameText.setText(bean.getGROUPNAME());
            return contentView;
        }

        private class ViewHolder {
            private TextView nameText;
        }
    }

}

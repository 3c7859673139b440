/*
 * Shows a paged, pull-to-refresh list of issues and opens MobileOfficeIssueDetailActivity for a
 * tapped one, passing its name as "title" and its id as "iId". init binds views, hands issueList
 * to the adapter and loads the first page; setListener wires row taps, footer load, header
 * refresh, the empty-state image and back. getData sends the stored role id, school code,
 * pageIndex and pageSize, and appends each successful response's content to issueList, so every
 * refresh path clears the list and resets pageIndex first.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.http.f;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.bean.IssueListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MobileOfficeIssueListActivity extends ImmersiveBaseActivity {


    private ImageView backButton;
    private TextView titleView;
    private AbPullToRefreshView pullRefreshView;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;
    /**
     * Shared with the adapter by reference; getData appends and the refresh handlers clear.
     */
    private List<IssueListBean.ContentBean> issueList;
    private IssueListAdapter adapter;
    /**
     * Sent as begin_num; footer load increments it, header refresh and the empty-image tap reset
     * it to 0.
     */
    private int pageIndex = 0;
    /**
     * Sent as num, so each request asks for 15 issues.
     */
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_issue_list);
        // init assigns the views that setListener dereferences, so it has to run first.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Fixed title, unlike the detail screen, which takes its title from an intent extra.
        titleView.setText("议题查看");
        pullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        listView = (ListView) findViewById(R.id.lv_issue_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) findViewById(R.id.iv_dis);
        issueList = new ArrayList<>();
        adapter = new IssueListAdapter(issueList);
        listView.setAdapter(adapter);
        // Loads the first page, with pageIndex 0, as soon as the views are bound.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String getIssueListUrl = AppConfig.oaApiUrl + ApiMethods.getIssueBaseListByPage;
        f params = new f();
        // Preferences are read on every call, so a changed ROLE_ID or schoolCode is used by the
        // next page or refresh.
        SharePreferenceUtils spu = new SharePreferenceUtils(this);
        params.a("in_yhbh", spu.getString("ROLE_ID", ""));
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("scode", spu.getString("schoolCode", ""));
        // The four keys match the parameters added above, in the same order; changing one list
        // without the other breaks the match.
        params = RequestSigner.signLoginRequest(params, "in_yhbh,begin_num,num,scode");
        e.a(this).a(getIssueListUrl, false, params, new HttpCallback(this, true) {
            @Override
            public void handleSuccess(String response) {
                // A null parse result skips the append, but the visibility switch below still
                // runs.
                IssueListBean issueListBean = i.a(response, IssueListBean.class);
                if (issueListBean != null) {
                    if (issueListBean.getContent() != null && !"[]".equals(issueListBean.getContent())) {
                        // Appending is what makes a footer load add the next 15 after the rows
                        // already shown.
                        issueList.addAll(issueListBean.getContent());
                    }
                }
                adapter.notifyDataSetChanged();
                // Decided by the accumulated list: an empty later page keeps existing rows
                // visible, an empty first page shows rl_nodata.
                if (issueList != null && issueList.size() > 0) {
                    pullRefreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    pullRefreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pullRefreshView.c();
                pullRefreshView.b();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MobileOfficeIssueListActivity.this, MobileOfficeIssueDetailActivity.class);
                intent.putExtra("title", issueList.get(position).getIdi_name());
                // Concatenating with "" turns the id into a String, which the detail screen needs
                // because it reads "iId" with getStringExtra; a non-String extra would come back
                // as null.
                intent.putExtra("iId", "" + issueList.get(position).getIdi_id());
                startActivity(intent);
            }
        });
        pullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.a() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // One step per footer pull: after three pulls begin_num is 3 while num stays 15.
                pageIndex++;
                getData();
            }
        });
        pullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Clearing and redrawing before the request removes old rows at once, so the
                // refreshed first page does not follow them.
                if (issueList.size() > 0) {
                    issueList.clear();
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                getData();
            }
        });
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached from the no-data layout, so this retries the first page from pageIndex
                // 0.
                if (issueList.size() > 0) {
                    issueList.clear();
                }
                pageIndex = 0;
                getData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class IssueListAdapter extends BaseAdapter {

        /**
         * The activity's issueList itself, so row count and names track every append and clear.
         */
        private List<IssueListBean.ContentBean> items;

        public IssueListAdapter(List<IssueListBean.ContentBean> items) {
            this.items = items;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IssueListViewHolder holder;
            // A new row inflates the item layout and caches its title view in the tag; recycled
            // rows reuse it.
            if (convertView == null) {
                holder = new IssueListViewHolder();
                convertView = View.inflate(MobileOfficeIssueListActivity.this, R.layout.mobile_office_issue_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (IssueListViewHolder) convertView.getTag();
            }
            // Each row shows only the issue's idi_name, the same value passed on as the detail
            // screen's title.
            holder.titleView.setText(items.get(position).getIdi_name());
            return convertView;
        }

        class IssueListViewHolder {
            private TextView titleView;
        }
    }
}

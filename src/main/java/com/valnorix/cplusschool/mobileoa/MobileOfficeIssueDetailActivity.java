/*
 * Shows a paged, pull-to-refresh list of entries for one issue whose id and title arrive as the
 * intent extras "iId" and "title". init binds the views, gives the adapter the same issueList the
 * activity fills, and triggers the first getData; setListener then wires row taps, footer load,
 * header refresh, the empty-state image and the back button. Every success of getData appends its
 * content to issueList, so each refresh path clears the list and resets pageIndex before calling
 * it. A row tap opens MobileOfficeFilesListActivity for that entry, sets its count locally and
 * reports it through markAsRead.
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
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.bean.IssueDetailListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MobileOfficeIssueDetailActivity extends ImmersiveBaseActivity {


    private ImageView backButton;
    private TextView titleView;
    private AbPullToRefreshView pullRefreshView;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;
    /**
     * Shared by reference with the adapter: getData appends here and the refresh handlers clear
     * it, and the ListView picks up either change after notifyDataSetChanged.
     */
    private List<IssueDetailListBean.ContentBean> issueList;
    private IssueDetailAdapter adapter;
    private SharePreferenceUtils prefs;
    /**
     * Sent as begin_num; starts at 0, the footer load adds 1 per request, and header refresh and
     * the empty-image tap put it back to 0.
     */
    private int pageIndex = 0;
    /**
     * Sent as num on every request, so each call asks for 15 entries.
     */
    private int pageSize = 15;
    /**
     * Copied from the "iId" extra and sent as in_hyxx; MobileOfficeIssueListActivity puts it as a
     * String, which getStringExtra needs.
     */
    private String issueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_issue_list);
        // init must run before setListener, because setListener dereferences views that are only
        // assigned in init; reversed, the first findViewById result would still be null.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        issueId = getIntent().getStringExtra("iId");
        String title = getIntent().getStringExtra("title");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        pullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        listView = (ListView) findViewById(R.id.lv_issue_list);
        listView.setDividerHeight(DensityUtils.dip2px(this, 12)); // 设置列表项之间的间距
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) findViewById(R.id.iv_dis);
        issueList = new ArrayList<>();
        // The adapter keeps no copy, so every later change to issueList is what getView reads.
        adapter = new IssueDetailAdapter(issueList);
        listView.setAdapter(adapter);
        // The first page is requested here with pageIndex 0, before any listener is attached.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String getIssueDetailUrl = AppConfig.oaApiUrl + ApiMethods.getIssueInfoListByPage;
        f params = new f();
        params.a("in_hyxx", issueId);
        // ROLE_ID and schoolCode fall back to an empty string when never stored, so the request is
        // still sent, just with empty values.
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("scode", prefs.getString("schoolCode", ""));
        // The key string names exactly the five parameters added above, in the order they were
        // added; a new parameter needs to appear in both places, and the returned object replaces
        // params.
        params = RequestSigner.signLoginRequest(params, "in_hyxx,in_yhbh,begin_num,num,scode");
        // The second HttpCallback argument is the same flag that markAsRead passes as
        // showProgress, here fixed to true for list loads.
        e.a(this).a(getIssueDetailUrl, false, params, new HttpCallback(this, true) {
            @Override
            public void handleSuccess(String response) {
                // A null parse result adds nothing, but the code below still runs, so the list and
                // no-data layouts are updated either way.
                IssueDetailListBean issueDetailListBean = i.a(response, IssueDetailListBean.class);
                if (issueDetailListBean != null) {
                    if (issueDetailListBean.getContent() != null && !"[]".equals(issueDetailListBean.getContent())) {
                        // Appending, not replacing, is what lets a footer load add the next batch
                        // after the rows already shown.
                        issueList.addAll(issueDetailListBean.getContent());
                    }
                }
                adapter.notifyDataSetChanged();
                // The choice depends on the whole accumulated list, not the last response: an
                // empty page after 15 loaded rows keeps the list visible, while an empty first
                // page shows rl_nodata.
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

    /**
     * Reports one entry as read, using its oi id plus the stored role id and school code. The
     * tapped row has already had setCount(1), so it shows as read before the reply; a successful
     * reply only redraws the list.
     */
    private void markAsRead(String oiid, boolean showProgress) {
        String url = AppConfig.oaApiUrl + ApiMethods.saveDispatchRead;
        f params = new f();
        params.a("in_oi_id", oiid);
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        // Three keys here, listed in the same order as the parameters added above.
        params = RequestSigner.signLoginRequest(params, "in_oi_id,in_yhbh,scode");
        // The row tap passes false here, so the caller decides the progress flag.
        e.a(this).a(url, false, params, new HttpCallback(MobileOfficeIssueDetailActivity.this, showProgress) {
            @Override
            public void handleSuccess(String response) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MobileOfficeIssueDetailActivity.this, MobileOfficeFilesListActivity.class);
                // position indexes issueList directly, which works because the adapter's getCount
                // is issueList.size().
                String oi_id = issueList.get(position).getOi_id();
                intent.putExtra("flag", 1);
                intent.putExtra("isHideUploadPerson",true);
                intent.putExtra("oi_id", oi_id);
                startActivity(intent);
                // Setting count to 1 makes getView's count > 0 test true, so the row switches to
                // the read label on the next redraw, such as the one markAsRead's success
                // triggers.
                issueList.get(position).setCount(1);
                markAsRead(oi_id, false);
            }
        });
        pullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.a() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Each footer pull raises pageIndex by one before loading: after two pulls
                // begin_num is 2, while num stays 15.
                pageIndex++;
                getData();
            }
        });
        pullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Clearing and redrawing first removes the old rows at once; without the clear, a
                // refresh with 30 rows loaded would append the first page again as rows 31 to 45.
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
                // This image sits in the no-data layout that handleSuccess shows when the list is
                // empty, so the tap reloads the first page from pageIndex 0.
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

    /**
     * 设置适配器显示项
     */
    private class IssueDetailAdapter extends BaseAdapter {

        /**
         * The activity's issueList itself, so the row count and contents follow every append and
         * clear.
         */
        private List<IssueDetailListBean.ContentBean> items;

        public IssueDetailAdapter(List<IssueDetailListBean.ContentBean> items) {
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
            IssueDetailViewHolder holder;
            // A new row inflates the layout once and caches its TextViews in the tag; a recycled
            // row reuses that holder and skips the lookups.
            if (convertView == null) {
                holder = new IssueDetailViewHolder();
                convertView = View.inflate(MobileOfficeIssueDetailActivity.this, R.layout.mobile_office_issue_detail_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_issue_title);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_issue_name);
                holder.departView = (TextView) convertView.findViewById(R.id.tv_issue_depart);
                holder.liexiView = (TextView) convertView.findViewById(R.id.tv_issue_liexi);
                holder.clickView = (TextView) convertView.findViewById(R.id.tv_issue_click);
                holder.readStateView = (TextView) convertView.findViewById(R.id.tv_file_red_state);
                convertView.setTag(holder);
            } else {
                holder = (IssueDetailViewHolder) convertView.getTag();
            }
            holder.titleView.setText(items.get(position).getYiti());
            holder.nameView.setText(items.get(position).getHbr());
            holder.departView.setText(items.get(position).getSbbm_name());
            holder.liexiView.setText(items.get(position).getLxbmhry());
            // A count above 0, for example the 1 set on tap, gives the read label in gray; 0 or
            // less gives the unread label in red.
            if (items.get(position).getCount() > 0) {
                holder.readStateView.setText("已读");
                holder.readStateView.setTextColor(getResources().getColor(R.color.gray393939));
            } else {
                holder.readStateView.setText("未读");
                holder.readStateView.setTextColor(getResources().getColor(R.color.red9_red_text_color));
            }
            // Both branches set text and color, which matters for recycled rows: a row that showed
            // the attachment prompt must lose both its text and its color when reused for an entry
            // with fj_count 0.
            if (items.get(position).getFj_count() > 0) {
                holder.clickView.setText("点击查看附件");
                holder.clickView.setTextColor(getResources().getColor(R.color.logo_color));
            } else {
                holder.clickView.setText("暂无附件");
                holder.clickView.setTextColor(getResources().getColor(R.color.gray393939));
            }
            return convertView;
        }

        /**
         * Holds the six TextViews of one row so getView can fill it without repeated findViewById
         * calls.
         */
        class IssueDetailViewHolder {
            private TextView titleView;
            private TextView nameView;
            private TextView departView;
            private TextView liexiView;
            private TextView clickView;
            private TextView readStateView;
        }
    }
}

/*
 * Shows the lucky-draw activities as a pull-to-refresh list and opens LuckLotteryActivity for the
 * tapped one. init finds the views, binds the adapter to the shared eventBeans list and makes the
 * first getData call. getData posts the "showLuckyActivityList" command and refills eventBeans in
 * place, so the adapter sees the new rows. A pull on the header or a tap on the refresh button
 * runs the same request again, and the no-data layout takes the list's place whenever eventBeans
 * ends up empty.
 */
package com.valnorix.cplusschool.LuckLottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.LuckLottery.bean.ActivityEventBean;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>Description:抽奖活动列表</p>
 */
public class ActivityEventListActivity extends BaseActivity implements AbPullToRefreshView.b {

    private ImageView backButton;
    private ImageView refreshButton;
    private TextView titleText;
    private RelativeLayout noDataLayout;
    private ListView listView;
    //刷新View
    private AbPullToRefreshView pullRefreshView = null;

    private e httpClient;
    private SharePreferenceUtils preferenceUtils;

    private EventListAdapter adapter;
    /**
     * The adapter holds this same list instance, so getData clears and refills it and never
     * reassigns it; a new list would leave the adapter showing the old rows.
     */
    private List<ActivityEventBean.DataBean> eventBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_activityeventlist);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Set before getData at the end of init, which is the first code to use it.
        httpClient = e.a(this);
        preferenceUtils = new SharePreferenceUtils(this);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        listView = (ListView) findViewById(R.id.lv_acteventlist);
        titleText = (TextView) findViewById(R.id.init_text_title);
        backButton = (ImageView) findViewById(R.id.init_image_title);
        refreshButton = (ImageView) findViewById(R.id.iv_dis);

        pullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        pullRefreshView.setOnHeaderRefreshListener(this);
        // Only the header refresh is wired, so every refresh refetches the whole list; there is no
        // paging.
        pullRefreshView.setLoadMoreEnable(false);
        pullRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        getIntent().getStringExtra("functionName");

        titleText.setText(getString(R.string.lottery_list_title));

        adapter = new EventListAdapter(eventBeans);
        listView.setAdapter(adapter);

        // Runs last in init, after the adapter and the pull view listener exist, so the response
        // handler can update both.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String api = AppConfig.cplusApiUrl;
        final CommonRequestParams params = new CommonRequestParams("showLuckyActivityList");
        httpClient.a(api, params, new BaseResponseHandler(this,
                true,params) {
            @Override
            public void onDataReceived(String response) {
                ActivityEventBean event = i.a(response, ActivityEventBean.class);
                // When the result of i.a is null the current rows stay as they were, and only the
                // size check below can change the visibility.
                if(event != null) {
                    pullRefreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // The list is cleared before adding, so a refresh replaces the rows and never
                    // appends duplicates.
                    eventBeans.clear();
                    eventBeans.addAll(event.getData());
                    adapter.notifyDataSetChanged();
                }
                // This check runs even when parsing gave null. On a first load with an unusable
                // response, eventBeans is still empty, so the no-data layout is shown and the list
                // is hidden.
                if(eventBeans.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    pullRefreshView.setVisibility(View.GONE);
                }
            }

            @Override
            public void c() {
                super.c();
                pullRefreshView.b();
            }

            @Override
            public void a(int error_code, String msg, Throwable throwable) {
                super.a(error_code, msg, throwable);
                pullRefreshView.b();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityEventListActivity.this.finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(ActivityEventListActivity.this,LuckLotteryActivity.class);
                // Position i indexes eventBeans directly, in line with getItemId returning the
                // position. LuckLotteryActivity reads this value as its "id" extra.
                intent.putExtra("id",eventBeans.get(i).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        getData();
    }

    private class EventListAdapter extends BaseAdapter {
        private List<ActivityEventBean.DataBean> items;

        public EventListAdapter(List<ActivityEventBean.DataBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows rather than throwing.
            return null != items ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = null;
            // Reuses a recycled row when the list provides one and inflates only otherwise. The
            // inflate call passes a null parent.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(ActivityEventListActivity.this);
                view = inflater.inflate(R.layout.item_activity_lottery_list, null);
            } else {
                view = convertView;
            }
            TextView name = (TextView) view.findViewById(R.id.item_activity_event_list_name);
            TextView time = (TextView) view.findViewById(R.id.item_activity_event_list_time);
            name.setText(items.get(i).getName());
            // Shows the range as "start—end", with each end passed through
            // DateUtils.convertChineseDateTime.
            time.setText(DateUtils.convertChineseDateTime(items.get(i).getStartTime()) + "—" + DateUtils.convertChineseDateTime(items.get(i).getEndTime()));
            return view;
        }
    }
}

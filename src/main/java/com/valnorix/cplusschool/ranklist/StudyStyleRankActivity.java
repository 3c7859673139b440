/*
 * Lists classes ranked by study style for a chosen period, ten rows per page, with pull-to-refresh
 * and pull-up paging. The status, page and pageCount fields form each request. The reply's rows
 * are appended to items, the same list RankAdapter draws, and the adapter is then notified. A pull
 * down or a tab change first resets page to 1 and clears items, so the new rows replace the old
 * ones. A pull up only advances page, so the next page is appended.
 */
package com.valnorix.cplusschool.ranklist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.ranklist.bean.StudyStyleRankListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：学风排行榜
 */

public class StudyStyleRankActivity extends ImmersiveBaseActivity {
    private ImageView backView;
    private TextView titleView;
    private AbPullToRefreshView refreshView;
    private ListView listView;
    private TextView weekTab;
    private TextView monthTab;
    private TextView termTab;
    private TextView yearTab;

    private List<TextView> tabs;
    // status  int 1 周排行榜 2 月排行榜 3 学期排行榜 4 年排行榜
    private int status = 1;
    /**
     * One-based page number sent with each request; reset to 1 on refresh or tab change and
     * incremented by each pull-up.
     */
    private int page = 1;
    /**
     * Rows asked for per page.
     */
    private int pageCount = 10;

    /**
     * Shared with RankAdapter by reference, so it must be changed in place with clear and addAll
     * rather than reassigned, or the list would stop showing it.
     */
    private List<StudyStyleRankListBean.DataBean> items;
    private RankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_style_rank);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh_view);
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        listView = (ListView) findViewById(R.id.lv_list);
        weekTab = (TextView) findViewById(R.id.tv_week);
        weekTab.setSelected(true);
        monthTab = (TextView) findViewById(R.id.tv_month);
        termTab = (TextView) findViewById(R.id.tv_term);
        yearTab = (TextView) findViewById(R.id.tv_year);
        tabs = new ArrayList<>();
        tabs.add(weekTab);
        tabs.add(monthTab);
        tabs.add(termTab);
        tabs.add(yearTab);
        titleView.setText("学风排行榜");
        items = new ArrayList<>();
        adapter = new RankAdapter(items);
        listView.setAdapter(adapter);
        // Runs after the adapter is attached, so the first page appears as soon as its rows are
        // appended.
        getData();
    }

    /**
     * 获取排行榜信息
     */
    @Override
    protected void getData() {
        super.getData();
        CommonRequestParams requestParams = new CommonRequestParams("styleOfStudyRankingList");
        requestParams.put("status", status);
        requestParams.put("page", page);
        requestParams.put("pageCount", pageCount);
        e.a(this).a(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(this, true, requestParams){
            @Override
            public void onDataReceived(String content) {
                // The reply is mapped onto StudyStyleRankListBean; a null bean or null data list
                // adds nothing. Rows are only ever appended, so any reset must happen before the
                // request.
                StudyStyleRankListBean listBean = i.a(content, StudyStyleRankListBean.class);
                if(listBean != null && listBean.getData() != null && !"[]".equals(listBean.getData())) {
                    List<StudyStyleRankListBean.DataBean> data = listBean.getData();
                    items.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                if(refreshView.e()){
                    refreshView.c();
                }
                if(refreshView.d()){
                    refreshView.b();
                }
            }
        });
    }


    /**
     * Clears the rows and restarts at page 1 for the new period. The ListView is notified of the
     * cleared rows at once.
     */
    private void selectTab(int index) {
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        // Only the tab look changes below; the caller sets status after this returns and before
        // getData.
        for(int i = 0; i < tabs.size(); i++){
            if(index == i) {
                tabs.get(i).setSelected(true);
                tabs.get(i).setBackgroundColor(getResources().getColor(R.color.logo_color));
            } else {
                tabs.get(i).setSelected(false);
                tabs.get(i).setBackgroundResource(R.drawable.button_librarynopress);
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // 设置下拉刷新
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // page is reset and items emptied before getData because onDataReceived only
                // appends.
                refreshView.b();
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        // 设置上拉加载
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                refreshView.c();
                // Moves to the next page, whose rows are appended after those already shown.
                page ++;
                getData();
            }
        });

        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectTab clears the rows and resets page before status changes, so the request
                // that follows asks for page 1 of the new period.
                selectTab(0);
                status = 1;
                getData();
            }
        });

        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                status = 2;
                getData();
            }
        });

        termTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                status = 3;
                getData();
            }
        });

        yearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
                status = 4;
                getData();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 排行榜適配器
    private class RankAdapter extends BaseAdapter{
        // 锦旗的标志的图片
        private int[] badgeIcons = {R.mipmap.bang_one, R.mipmap.bang_two, R.mipmap.bang_three};
        /**
         * The activity's own items list, not a copy, so notifyDataSetChanged shows its current
         * contents.
         */
        private List<StudyStyleRankListBean.DataBean> items;

        public RankAdapter(List<StudyStyleRankListBean.DataBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Row count follows the shared list directly; the ListView learns of changes only
            // through notifyDataSetChanged.
            return items.size();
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
            RankViewHolder holder = null;
            // Rows are inflated once and reused; the holder stored as the view's tag saves the
            // three findViewById lookups on reuse.
            if(convertView == null){
                holder = new RankViewHolder();
                convertView = View.inflate(StudyStyleRankActivity.this, R.layout.study_style_rank_item, null);
                holder.rankView = (TextView) convertView.findViewById(R.id.tv_mc);
                holder.classNameView = (TextView) convertView.findViewById(R.id.tv_class_name);
                holder.averageView = (TextView) convertView.findViewById(R.id.tv_average);
                convertView.setTag(holder);
            }else{
                holder = (RankViewHolder) convertView.getTag();
            }
            int rank = items.get(position).getPm();   // 名次
            // Ranks 1 to 3 show a badge and no text, and any larger rank shows its number with no
            // background. Both branches set text and background because a reused row may still
            // carry the other kind. Example: pm 2 uses bang_two, pm 7 shows "7".
            if(rank <= badgeIcons.length){
                holder.rankView.setBackgroundResource(badgeIcons[rank-1]);
                holder.rankView.setText("");
            }else{
                holder.rankView.setText(rank+"");
                holder.rankView.setBackground(null);
            }
            holder.classNameView.setText(items.get(position).getBjm());
            holder.averageView.setText(items.get(position).getJf());
            return convertView;
        }

        class RankViewHolder{
            // 名次
            private TextView rankView;
            // 班级名
            private TextView classNameView;
            // 平均分
            private TextView averageView;
        }
    }
}

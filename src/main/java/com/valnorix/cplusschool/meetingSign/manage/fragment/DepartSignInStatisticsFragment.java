/*
 * Shows how many people in each department signed in for one event, with one row and one progress
 * bar per department. loadStatistics fetches the whole list for the event id read from the
 * fragment arguments and replaces departList, and the adapter sizes each bar against totalCount,
 * the count of the first returned row. Pull-down refresh, the empty-view image and the adapter's
 * load-more callback all fetch the full list again rather than a next page. Tapping a row opens
 * SignListDetailActivity for that department. The fragment needs the arguments that newInstance
 * sets, because ca_id and signBean are read from them.
 */
package com.valnorix.cplusschool.meetingSign.manage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.f;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.meetingSign.bean.DepartSignInStatisticsBean;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.manage.SignListDetailActivity;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.RecyclerViewDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DepartSignInStatisticsFragment extends Fragment {

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private DepartSignInStatisticsAdapter departAdapter;
    /**
     * Host activity saved in onAttach; it is the context for views, requests and intents, so
     * nothing here can run before attach.
     */
    private Activity activity;
    /**
     * Set from the arguments on each loadStatistics call; the first load in initView sets it
     * before any row can be clicked.
     */
    private String caId = "";
    private List<DepartSignInStatisticsBean.DataBean> departList = new ArrayList<>();
    /**
     * Width given to every row's name view through nameParams.
     */
    private int itemWidth;
    /**
     * Only one LayoutParams instance of each kind is made, and it is reused across all rows rather
     * than created per row.
     */
    private RelativeLayout.LayoutParams nameParams, progressParams;
    /**
     * Count of the first row in the latest response; every bar uses it as its maximum.
     */
    private int totalCount = 0;
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The caId argument is stored under the key "ca_id", and loadStatistics sends it as the event
     * id. The signBean is only forwarded to SignListDetailActivity.
     */
    public static DepartSignInStatisticsFragment newInstance(SignBean signBean, String caId) {
        DepartSignInStatisticsFragment departSignInStatisticsFragment = new DepartSignInStatisticsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ca_id", caId);
        bundle.putSerializable("signBean", signBean);
        departSignInStatisticsFragment.setArguments(bundle);
        return departSignInStatisticsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.depart_signin_statistics, container, false);
        initView(rootView);
        setListener();
        return rootView;
    }

    protected void initView(View v) {
        // Divides before multiplying, so a 1080 px wide screen gives 1080 / 5 * 2 = 432, and a
        // 1082 px screen also gives 432 because the remainder is dropped.
        itemWidth = ScreenUtils.getScreenWidth(activity) / 5 * 2;
        // The bar is fixed at 30 px high and centred in its row.
        nameParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams = new RelativeLayout.LayoutParams(itemWidth, 30);
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        departAdapter = new DepartSignInStatisticsAdapter(departList);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        recyclerView = v.findViewById(R.id.depart_sign);
        // Load-more is left to the adapter; the refresh layout only handles pull-down refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(activity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_toumming)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        emptyLayout = v.findViewById(R.id.rl_nodata);
        emptyImage = v.findViewById(R.id.iv_dis);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setAdapter(departAdapter);
        // Loads at once without a progress indicator; this call also sets caId, which the row
        // click sends on.
        loadStatistics(false);
    }

    protected void setListener() {
        departAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DepartSignInStatisticsBean.DataBean dataBean = departList.get(position);
                switch (view.getId()) {
                    case R.id.bmlayout:
                        Intent intent = new Intent(activity, SignListDetailActivity.class);
                        // The detail screen gets the event id, the department code dwdm, a title
                        // built from the department name plus a suffix, and state 1.
                        intent.putExtra("ca_id", caId);
                        intent.putExtra("dwdm", dataBean.getDwdm());
                        intent.putExtra("titleval", dataBean.getDwbzmc() + "部门");
                        intent.putExtra("state", 1);
                        Bundle bundle = new Bundle();
                        // signBean is taken from the arguments that newInstance set, not from a
                        // field.
                        bundle.putSerializable("signBean", getArguments().getSerializable("signBean"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });
        departAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No paging here: after 500 ms the full list is fetched again and replaces
                // departList.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadStatistics(false);
                    }
                }, 500);
            }
        });
        refreshLayout.setOnRefreshListener(new f() {

            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                loadStatistics(false);
            }

        });
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStatistics(false);
            }
        });
    }

    /**
     * 获取各部门签到统计
     */
    private void loadStatistics(boolean isShow) {
        // The arguments are read on every call, so caId matches what newInstance stored.
        caId = (String) getArguments().getSerializable("ca_id");
        CommonRequestParams params = new CommonRequestParams("getDepartSignInStatistics");
        params.put("ca_id", caId);
        e.a(activity).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(activity, isShow, params) {
            @Override
            public void onDataReceived(String json) {
                // The list is cleared before parsing, so a null or empty result leaves it empty
                // and dismissProgress then shows the empty view.
                departList.clear();
                DepartSignInStatisticsBean dataBean = i.a(json, DepartSignInStatisticsBean.class);
                if (dataBean != null && dataBean.getData().size() > 0) {
                    // Bars are scaled to the first row's count: with rows of 40, 25 and 10 people
                    // the max is 40 and the bars fill 100%, 62.5% and 25%. A later row larger than
                    // the first is held at full by ProgressBar.
                    totalCount = dataBean.getData().get(0).getCount();
                    departList.addAll(dataBean.getData());
                    // Both branches end load-more, because the whole list arrives in one response.
                    departAdapter.loadMoreEnd();
                } else {
                    departAdapter.loadMoreEnd();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // Rebinding here, after totalCount has been set, makes every bar use the new
                // maximum.
                departAdapter.notifyDataSetChanged();
                if (departList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                refreshLayout.d();
            }

            @Override
            public void onFailure(int statusCode, String headers, Throwable throwable) {
                super.onFailure(statusCode, headers, throwable);
                // On failure the empty view is shown even if departList still holds rows from an
                // earlier load; its image can be tapped to retry.
                departAdapter.loadMoreFail();
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Declared as a non-static inner class, so convert can read the fragment's shared nameParams
     * and totalCount.
     */
    public class DepartSignInStatisticsAdapter extends BaseQuickAdapter<DepartSignInStatisticsBean.DataBean, BaseViewHolder> {


        public DepartSignInStatisticsAdapter(@Nullable List<DepartSignInStatisticsBean.DataBean> data) {
            super(R.layout.depart_signin_statistics_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DepartSignInStatisticsBean.DataBean item) {
            helper.setText(R.id.departid, item.getDwbzmc());
            helper.setText(R.id.departcount, item.getCount() + "人");
            // Every row's name view gets the same nameParams, which fixes its width to itemWidth.
            helper.getView(R.id.departid).setLayoutParams(nameParams);
            // Registers the row layout with the child-click listener set in setListener, which
            // matches it by R.id.bmlayout.
            helper.addOnClickListener(R.id.bmlayout);
            ProgressBar progress = helper.getView(R.id.indicate_progress);
            // The max is set before the progress, so the count is checked against the current
            // totalCount and not a value left from an earlier binding.
            progress.setMax(totalCount);
            progress.setProgress(item.getCount());
        }
    }
}

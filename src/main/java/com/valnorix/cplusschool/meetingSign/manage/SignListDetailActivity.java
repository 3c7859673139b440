/*
 * Shows the sign-in detail of one meeting record passed in as a SignBean extra: a header with
 * either a signed/unsigned pie chart or a plain signed count, above a paged attendee list that can
 * be filtered and sorted. init reads the extras, picks the header mode and calls loadStatistics,
 * whose handler's c() override chains into loadSignList for page 0. Pull-to-refresh, load-more,
 * the filter and sort dialogs and the header rows issue later list loads. All of these read the
 * shared fields pageIndex, signStateFilter, sortType and fromStateFilter. Under the conditions
 * checked in loadStatistics, dinsShi runs a one-second countdown on timerHandler that re-queries
 * the statistics every sixth tick. The back paths and onDestroy remove that countdown, and rows
 * plus a notify-all button send SMS requests through notifyContent.
 */
package com.valnorix.cplusschool.meetingSign.manage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.b.g;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.m;
import com.github.mikephil.charting.f.h;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignListItemAdapter;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignListItemBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.OptionPickerDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignListDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton, nextButton, refreshIcon;
    private RelativeLayout signStateLayout, sortTimeLayout, emptyLayout;
    private TextView signStateText, sortTimeText, signedCountText, unsignedCountText, notifyAllButton, titleText, emptyHintText;
    private OptionPickerDialog signStateDialog, sortDialog;
    private List<CommonBean> signStateOptions, sortOptions;
    private SharePreferenceUtils prefs;
    /**
     * Formats pie slice values with exactly two decimals, so 66.666 becomes "66.67".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private PieChart pieChart;
    /**
     * Holds at most two entries: the signed count at x-index 0 and, in chart mode, the unsigned
     * count at x-index 1. It is cleared at the start of every statistics parse.
     */
    private List<Entry> pieEntries;
    /**
     * init fills this with one empty label per slice, two in all, matching the two entries in
     * pieEntries.
     */
    private List<String> pieLabels;
    private LinearLayout noSignedLayout, signedLayout, countLayout, chartLayout;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * The same list instance is handed to the adapter. Clearing or appending here and then calling
     * notifyDataSetChanged updates the rows, and item child clicks index into it by adapter
     * position.
     */
    private List<SignListItemBean.DataBean> dataList;
    private SignListItemAdapter adapter;
    /**
     * pageIndex is the zero-based page sent as "page". pageSize is sent as pageCount and also
     * decides when paging ends: a page with fewer than 10 rows is treated as the last one.
     */
    private int pageIndex = 0, pageSize = 10;
    private int caId = 0;
    /**
     * Non-null only while a countdown tick is scheduled. The countdown end, the back button, the
     * back key and onDestroy all clear it.
     */
    private Runnable timerRunnable = null;
    /**
     * Keeps the latest delayed load-more job so that a page-0 load can cancel it before it
     * increments pageIndex.
     */
    private Runnable loadMoreTask;
    /**
     * Set to etime * 1000 when the countdown starts, then reduced by 1000 on each one-second tick.
     */
    private long remainingMillis = 0;
    private Handler timerHandler = new Handler();
    /**
     * Once set, this stays true even after the countdown ends, so later loadStatistics calls
     * (refresh icon, empty hint) never start a second countdown.
     */
    private boolean timerStarted = false;
    /**
     * Filter used by refresh and load-more, with the same values as kq_type: -1 all, 0 unsigned, 1
     * signed.
     */
    private int signStateFilter = -1;
    private String unitCode = "", postCode = "", politicalCode = "";
    private int signedCount, unsignedCount;
    /**
     * Sent as px_type. It starts at 1 until the sort dialog parses a chosen option id into it.
     */
    private int sortType = 1;
    private int sfxd = 0, attendanceEnabled;
    private String notifyContent = "";
    private TextView countText;
    private SignBean signBean;
    /**
     * Set only in init, when the bean's etime is negative. It is handed to the adapter and keeps
     * the notify-all button from being shown.
     */
    private boolean isExpired = false;
    /**
     * Intent extra. A value of 1 selects plain-count mode and hides nextButton whenever the list
     * has rows.
     */
    private int state = 0;
    /**
     * Set to 1 in init when state is 1. While both are 1, loadSignList forces kq_type to 1. Only
     * choosing from the sign-state dialog sets it back to 0.
     */
    private int fromStateFilter = 0;
    /**
     * Counts ticks since the last statistics re-query in dinsShi and is reset to 0 when it reaches
     * 6.
     */
    int timerTick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setListener, because every listener is attached to views and to the
        // adapter that init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_list_detail);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();

        String titleValue = getIntent().getStringExtra("titleval");
        state = getIntent().getIntExtra("state", 0);
        // The three codes are forwarded unchanged as dwdm, zzmmm and zwjb on every list request.
        unitCode = getIntent().getStringExtra("dwdm");
        politicalCode = getIntent().getStringExtra("zzmmm");
        postCode = getIntent().getStringExtra("zwjb");
        signBean = (SignBean) getIntent().getExtras().getSerializable("signBean");

        // A negative etime on the bean marks the meeting as expired for the whole life of this
        // screen.
        if (signBean != null) {
            if (signBean.getEtime() < 0) isExpired = true;
        }
        // Built once from the bean's begin time, address and description. Both sendOneClickNotify
        // and sendNoSignMessage send it as "content".
        notifyContent = "您于" + signBean.getBegin_time() + "在\"" + signBean.getKq_address() + "\"有\"" +
                signBean.getCa_describe() + "\" 会议需要参加，请您及时参加";

        sortTimeText = findViewById(R.id.sel_time);
        emptyHintText = findViewById(R.id.tv_disa);
        emptyHintText.setText("暂无签到数据,点击刷新");
        notifyAllButton = findViewById(R.id.yjtz);
        countText = findViewById(R.id.yqdcount);
        chartLayout = findViewById(R.id.chart_layout);
        // sfxd decides the header mode and the countdown rule, and attendanceEnabled (sfkq)
        // decides whether the countdown ignores stime/etime.
        sfxd = signBean.getSfxd();
        attendanceEnabled = signBean.getSfkq();
        nextButton = findViewById(R.id.tv_next);
        signStateFilter = -1; //默认为全部
        noSignedLayout = findViewById(R.id.nosignedid);
        signedLayout = findViewById(R.id.signedid);
        caId = signBean.getCa_id();
        prefs = new SharePreferenceUtils(SignListDetailActivity.this);
        backButton = findViewById(R.id.iv_return);
        this.titleText = findViewById(R.id.tv_title);
        pieChart = findViewById(R.id.line_sleeping_teacher_sex_chat);
        countLayout = findViewById(R.id.yqdcount_layout);
        signedCountText = findViewById(R.id.tv_sleeping_backed);
        unsignedCountText = findViewById(R.id.tv_sleeping_unback);
        pieEntries = new ArrayList<>();
        pieLabels = new ArrayList<>();
        // One empty label per slice, so the slices carry no category names.
        pieLabels.add("");
        pieLabels.add("");

        if (!TextUtils.isEmpty(titleValue)) {
            this.titleText.setText(titleValue + " 的签到详情");
        } else {
            this.titleText.setText("签到详情");
        }

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rlv_sign_list);
        // The refresh layout's own load-more stays off. Paging runs through the adapter's
        // load-more listener set in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);

        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        emptyLayout = findViewById(R.id.rl_nodata);
        refreshIcon = findViewById(R.id.iv_dis);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(SignListDetailActivity.this));
        dataList = new ArrayList<>();
        // isExpired is already final here, since only the lines above set it, so the adapter gets
        // its lasting value.
        adapter = new SignListItemAdapter(dataList, isExpired);
        recyclerView.setAdapter(adapter);
        signStateLayout = findViewById(R.id.sel_sign_state);
        signStateText = findViewById(R.id.sel_state);
        signStateOptions = new ArrayList<>();
        // Ids are parsed with Integer.parseInt when chosen and become the kq_type filter: "0"
        // unsigned, "1" signed, "-1" all.
        signStateOptions.add(new CommonBean("0", "未签到"));
        signStateOptions.add(new CommonBean("1", "已签到"));
        signStateOptions.add(new CommonBean("-1", "全部"));

        sortOptions = new ArrayList<>();
        // Ids "0" and "1" are parsed into sortType when chosen.
        sortOptions.add(new CommonBean("0", "正序"));
        sortOptions.add(new CommonBean("1", "倒序"));

        sortTimeLayout = findViewById(R.id.sel_sign_time);

        //设置当前两个图表和统计人数信息的显示
        if (sfxd == 0 || state == 1) {
            // Plain-count mode is used when sfxd is 0 or the screen was opened with state 1. Only
            // the signed count label is shown, and the notify-all button is hidden. For example,
            // sfxd 1 with state 0 instead takes the chart branch.
            chartLayout.setVisibility(View.GONE);
            countLayout.setVisibility(View.VISIBLE);
            notifyAllButton.setVisibility(View.GONE);
        } else {
            // The pie chart is configured only in chart mode, before any data reaches setPieData.
            setupPieChart(pieChart);
            chartLayout.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
            if (!isExpired) notifyAllButton.setVisibility(View.VISIBLE);
        }

        //state 为 1 时默认查看已签到
        if (state == 1) {
            // This keeps the "signed" label through loadStatistics' c() reset and makes
            // loadSignList force kq_type 1. Passing true as isLoadEmpty means an empty first page
            // leaves nextButton's visibility unchanged.
            fromStateFilter = 1;
            signStateText.setText("已签到");    //默认为已签到页面
            loadStatistics(true);   //加载上面的统计图表
        } else {
            loadStatistics(false);  //加载上面的统计图表
        }
    }

    //加载上面的统计图表数据
    private void loadStatistics(boolean isLoadEmpty) {
        // Requests the counts for caId under the current sfxd. The response drives the header and
        // the countdown, and the handler's c() override reloads the list from page 0.
        CommonRequestParams params = new CommonRequestParams("getCheckInStatistics");
        params.put("ca_id", caId);
        params.put("sfxd", sfxd);

        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String data) {
                try {
                    // Entries are cleared before parsing. If the data array is empty,
                    // jsonArray.get(0) throws a JSONException that is caught below, so the counts
                    // keep their old values and the chart is not redrawn.
                    pieEntries.clear();
                    JSONObject statisticsReply = new JSONObject(data);
                    String dataStr = Function.getInstance().getString(statisticsReply, "data");
                    JSONArray jsonArray = new JSONArray(dataStr);
                    JSONObject statisticsObj = (JSONObject) jsonArray.get(0);
                    signedCount = Function.getInstance().getInteger(statisticsObj, "sdrs");
                    int stime = Function.getInstance().getInteger(statisticsObj, "stime");
                    int etime = Function.getInstance().getInteger(statisticsObj, "etime");
                    unsignedCount = Function.getInstance().getInteger(statisticsObj, "wdrs");
                    // With attendance enabled, the countdown starts whatever stime is. Otherwise
                    // it needs stime < 0 and etime > 0. In both cases sfxd 1 also requires at
                    // least one unsigned person. For example, sfkq 0, stime -10, etime 90, sfxd 1,
                    // wdrs 3 starts a 90000 ms countdown.
                    if (attendanceEnabled == 1) {
                        if (!timerStarted) {
                            if (sfxd == 1) {
                                //只要有未签到的人数就继续开启定时器
                                if (unsignedCount != 0) {
                                    timerStarted = true;
                                    remainingMillis = etime * 1000;
                                    dinsShi();
                                }
                            } else {
                                timerStarted = true;
                                remainingMillis = etime * 1000;
                                dinsShi();
                            }
                        }
                    } else {
                        if (stime < 0 && etime > 0) {
                            if (!timerStarted) {
                                if (sfxd == 1) {
                                    if (unsignedCount != 0) {
                                        timerStarted = true;
                                        remainingMillis = etime * 1000;
                                        dinsShi();
                                    }
                                } else {
                                    timerStarted = true;
                                    remainingMillis = etime * 1000;
                                    dinsShi();
                                }
                            }
                        }
                    }
                    //统计已经签到的人
                    pieEntries.add(new Entry((float) signedCount, 0));
                    // Plain-count mode only writes the signed count, for example "12人". Chart mode
                    // adds the unsigned slice and redraws through setPieData, which also writes
                    // both count labels.
                    if (sfxd == 0 || state == 1) {
                        countText.setText(signedCount + "人");
                    } else {
                        pieEntries.add(new Entry((float) unsignedCount, 1));
                        setPieData(pieEntries, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void c() {
                super.c();
                // Resets paging to page 0 and the field filter to all before reloading, so a later
                // refresh or load-more also uses -1.
                pageIndex = 0;
                signStateFilter = -1;
                // When the screen was opened on the signed view, the label stays "已签到", and
                // loadSignList still forces kq_type 1.
                if (fromStateFilter == 0) signStateText.setText("全部");
                loadSignList(true, -1, isLoadEmpty);
            }
        });
    }

    //再去请求加载数据
    private void loadSignList(boolean isCacheData, int statuc, boolean isLoadEmpty) {
        // The page this request is for is snapshotted, so responses can be matched against
        // pageIndex after it has moved on.
        final int requestPage = pageIndex;
        if (requestPage == 0) {
            // A page-0 load cancels any pending delayed load-more. Otherwise that job could fire
            // later, increment pageIndex and append rows from the previous filter.
            recyclerView.removeCallbacks(loadMoreTask);
        }
        // The local copy shadows the field. The forced value 1 applies only while state and
        // fromStateFilter are both 1, whatever statuc was passed.
        int signStateFilter = statuc;
        if (state == 1 && fromStateFilter == 1) signStateFilter = 1;
        CommonRequestParams params = new CommonRequestParams("getSignInoListDetail");
        params.put("kq_type", signStateFilter);  //签到状态 0未签到 1 已签到 -1 全部
        params.put("page", pageIndex);
        params.put("pageCount", pageSize);
        params.put("ca_id", caId);
        params.put("dwdm", unitCode);
        params.put("zwjb", postCode);
        params.put("zzmmm", politicalCode);
        params.put("px_type", sortType);  //排序0正序 1倒序
        params.put("sfxd", sfxd);

        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String data) {
                // Stale responses are dropped. For example, a load for page 2 is in flight, a
                // refresh resets pageIndex to 0, and the page-2 reply then returns here without
                // touching dataList.
                if (requestPage != pageIndex) {
                    return;
                }
                // Only page 0 clears the list, so later pages append.
                if (requestPage == 0) dataList.clear();
                SignListItemBean listBean = com.ab.d.i.a(data, SignListItemBean.class);
                if (listBean != null && listBean.getData().size() > 0) {
                    dataList.addAll(listBean.getData());
                    // Fewer rows than pageSize ends paging. For example, 7 rows calls loadMoreEnd,
                    // while exactly 10 calls loadMoreComplete so another page can be requested. A
                    // null or empty result also ends paging.
                    if (listBean.getData().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void c() {
                super.c();
                refreshLayout.d();
                // The rows are redrawn here because dataList was changed directly in
                // onDataReceived.
                adapter.notifyDataSetChanged();
                // With rows present, the list is shown instead of the empty view, and nextButton
                // is shown except in state 1.
                if (dataList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (state == 1) {
                        nextButton.setVisibility(View.GONE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With isLoadEmpty false, an empty result also hides nextButton. With true,
                    // nextButton keeps whatever visibility it had.
                    if (!isLoadEmpty) {
                        nextButton.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
                // The notify-all button is hidden when nobody is unsigned or when viewing the
                // signed filter. It is shown for the all or unsigned filter only if the meeting
                // isn't expired, sfxd isn't 0 and state isn't 1.
                if (unsignedCount == 0) {
                    notifyAllButton.setVisibility(View.GONE);
                } else {
                    if (statuc == -1 || statuc == 0) {
                        if (!isExpired && sfxd != 0 && state != 1) {
                            notifyAllButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        notifyAllButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // A failed later page steps pageIndex back and marks paging failed, keeping the
                // rows shown. A failed first page shows the empty view with its refresh hint.
                if (requestPage > 0) {
                    // pageIndex is stepped back only if it still equals the failed page. If a
                    // refresh has already reset it to 0, decrementing it would give -1.
                    if (requestPage == pageIndex) {
                        pageIndex--;
                        adapter.loadMoreFail();
                    }
                    return;
                }
                // Runs only for a failed page 0.
                adapter.loadMoreFail();
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        });
    }

    //设置签到统计的图表的内容
    private void setPieData(List<Entry> pieEntrys, int type) {
        // Builds the chart from the entries in pieEntries. Callers must set signedCount and
        // unsignedCount first, because the count labels below read those fields.
        PieDataSet mPieDataSet = new PieDataSet(pieEntrys, "");
        mPieDataSet.a(2.0f);
        mPieDataSet.c(5f);
        mPieDataSet.b(true);
        // Colors are applied in entry order: green for the signed entry at index 0, red for the
        // unsigned entry at index 1.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.colorGreen4dba7a));
        colors.add(getResources().getColor(R.color.colorRedf55e4e));
        mPieDataSet.a(colors);
        // Paired with the two empty labels from init, so the slices show only values.
        m mPieData = new m(pieLabels, mPieDataSet);
        mPieData.a(new g() {
            @Override
            public String a(float v, Entry entry, int i, h viewPortHandler) {
                // Positive values get two decimals and a percent sign, so 75 gives "75.00%". Zero
                // or negative values give an empty string, so an empty slice shows no text.
                if (v > 0) {
                    return decimalFormat.format(v) + "%";
                } else {
                    return "";
                }
            }
        });
        mPieData.b(12f);
        mPieData.b(getResources().getColor(R.color.white));
        pieChart.setData(mPieData);
        pieChart.setCenterText("");
        pieChart.a((com.github.mikephil.charting.c.d[]) null);
        pieChart.invalidate();
        // The count labels beside the chart are refreshed from the fields, for example "3人" and
        // "1人".
        signedCountText.setText(signedCount + "人");
        unsignedCountText.setText(unsignedCount + "人");
    }


    @Override
    protected void setListener() {
        super.setListener();


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the statistics screen with caId, the current signedCount and the same
                // SignBean.
                Intent intent = new Intent(SignListDetailActivity.this, SignInStatisticsActivity.class);
                intent.putExtra("signids", caId);
                intent.putExtra("isSignCount", signedCount);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signBean", signBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the pending tick and nulls both timer fields before finishing, so no
                // tick runs after this. Setting timerHandler to null also means onDestroy skips
                // its own removal.
                if (timerRunnable != null) {
                    if (timerHandler != null) {
                        timerHandler.removeCallbacks(timerRunnable);
                        timerRunnable = null;
                        timerHandler = null;
                    }
                }
                finish();
            }
        });

        //上拉加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A new job is created on each request, and its reference is kept so that a page-0
                // load can cancel it.
                loadMoreTask = new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadSignList(false, signStateFilter, true);
                    }
                };
                // After 500 ms the job increments pageIndex and loads the next page with the field
                // filter. A failure of that page steps pageIndex back again.
                recyclerView.postDelayed(loadMoreTask, 500);
            }
        });

        //刷新
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 0 and keeps the current filter and sort.
                pageIndex = 0;
                loadSignList(false, signStateFilter, true);
            }
        });

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the statistics load, which also reloads the list from page 0 with the
                // filter reset to all.
                loadStatistics(false);
            }
        });
        //未签到列表
        noSignedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the list to unsigned without touching fromStateFilter. When state and
                // fromStateFilter are both 1, loadSignList still sends kq_type 1.
                pageIndex = 0;
                signStateFilter = 0;
                loadSignList(true, 0, true);
            }
        });
        //已签到列表
        signedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the list to signed, resetting to page 0.
                pageIndex = 0;
                signStateFilter = 1;
                loadSignList(true, 1, true);
            }
        });

        //选择签到状态
        signStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every click, with the current label passed in as the
                // selected option.
                if (signStateDialog != null) {
                    signStateDialog = null;
                }
                signStateDialog = new OptionPickerDialog(SignListDetailActivity.this, "选择签到状态", signStateOptions, signStateText.getText().toString());
                signStateDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Clearing fromStateFilter lets the chosen option replace the forced
                        // signed filter from state 1.
                        fromStateFilter = 0;
                        pageIndex = 0;
                        signStateText.setText(signStateOptions.get(i).getDes());
                        signStateFilter = Integer.parseInt(signStateOptions.get(i).getId());
                        // Choosing signed hides the notify-all button at once when the meeting
                        // isn't expired. loadSignList's c() then applies the full visibility rule.
                        if (signStateFilter != 0 && signStateFilter != -1 && !isExpired) {
                            notifyAllButton.setVisibility(View.GONE);
                        }
                        loadSignList(true, signStateFilter, true);
                        signStateDialog.dismiss();
                    }
                });
                signStateDialog.show();
            }
        });
        //选择时间排序
        sortTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortDialog != null) {
                    sortDialog = null;
                }
                sortDialog = new OptionPickerDialog(SignListDetailActivity.this, "选择时间排序", sortOptions, sortTimeText.getText().toString());
                sortDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Sorting restarts at page 0 and keeps the current sign-state filter.
                        pageIndex = 0;
                        sortTimeText.setText(sortOptions.get(i).getDes());
                        sortType = Integer.parseInt(sortOptions.get(i).getId());
                        loadSignList(true, signStateFilter, true);
                        sortDialog.dismiss();
                    }
                });
                sortDialog.show();
            }
        });
        emptyHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's hint reloads the statistics, which in turn reloads the list.
                loadStatistics(false);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataList directly, since it is the adapter's own list.
                SignListItemBean.DataBean data = dataList.get(position);
                switch (view.getId()) {
                    case R.id.duanxin:  //给此人发短信通知
                        // The user id is captured before the dialog opens, so the confirm callback
                        // sends to the row that was tapped.
                        final String userId = data.getYhbh();
                        final CommDialog dialog = new CommDialog(SignListDetailActivity.this);
                        dialog.showConfirm("取消", "确定", "提醒", "确定要给此人发参会短信吗?", new CommDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                // The request is sent only on confirm.
                                if (isConfirm) {
                                    dialog.dismiss();
                                    sendNoSignMessage(userId);
                                }
                            }
                        });
                        break;
                    case R.id.phone:  //拨打电话
                        String phone = data.getSj();
                        // An empty or null number shows a toast instead of calling.
                        if (!TextUtils.isEmpty(phone)) {
                            PhoneUtils.callPhone(SignListDetailActivity.this, phone);
                        } else {
                            ToastHelper.getInstance().showToast(SignListDetailActivity.this, "暂无电话号码");
                        }
                        break;
                }
            }
        });

        //一键通知按钮的点击事件
        notifyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After confirmation, sends one request covering the meeting's unsigned people.
                final CommDialog dialog = new CommDialog(SignListDetailActivity.this);
                dialog.showConfirm("取消", "确定", "提醒", "确定一键发短信给未参会人员通知参加会议吗?", new CommDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isConfirm) {
                        if (isConfirm) {
                            dialog.dismiss();
                            sendOneClickNotify();
                        }
                    }
                });
            }
        });
    }

    /**
     * 一键通知未签到人员
     */
    private void sendOneClickNotify() {
        // Sends caId and notifyContent. This handler is built with true as its second argument,
        // unlike the list and statistics handlers.
        String APP_CHANNEL = "oneClickToNotify";
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams(APP_CHANNEL);
        params.put("ca_id", caId);
        params.put("content", notifyContent);

        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {
                try {
                    // Any received data counts as success here, since the body is not parsed.
                    ToastHelper.getInstance().showToastWithContext(SignListDetailActivity.this, "发送成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(data);
                }
            }
        });
    }


    //给未签到人员单独发短信进行通知
    private void sendNoSignMessage(String id) {
        // Sends caId, the row's yhbh and notifyContent for that one person.
        String APP_CHANNEL = "sendNoSignMsByUserId";
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams(APP_CHANNEL);
        params.put("ca_id", caId);
        params.put("yhbh", id);
        params.put("content", notifyContent);

        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {
                try {
                    // The reply is only checked for valid JSON. A body that doesn't parse is shown
                    // as a raw toast instead of the success message.
                    new JSONObject(data);
                    ToastHelper.getInstance().showToastWithContext(SignListDetailActivity.this, "发送成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(data);
                }
            }
        });
    }


    /**
     * Schedules the first tick one second out. Each tick reschedules itself while time remains.
     * For example, remainingMillis 90000 gives 89 rescheduled ticks and a statistics re-query on
     * every sixth. The 90th tick reaches 0, stops the countdown and hides the notify-all button.
     */
    public void dinsShi() {
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The value is reduced before the check. A starting value of 0 or less stops the
                // countdown on the first tick.
                remainingMillis -= 1000;
                LogUtils.logError("TAG", "定时器走----" + remainingMillis);
                if (remainingMillis > 0) {
                    timerTick++;
                    // The next tick is posted before the query, so the one-second rhythm does not
                    // wait on the network.
                    timerHandler.postDelayed(timerRunnable, 1000);
                    //重新查询一下数据请求已签到和未签到的人数刷新数据
                    if (timerTick == 6) {
                        // The statistics are re-queried about every six seconds, once per sixth
                        // tick, with the same parameters as loadStatistics.
                        CommonRequestParams params = new CommonRequestParams("getCheckInStatistics");
                        params.put("ca_id", caId);
                        params.put("sfxd", sfxd);

                        com.ab.http.e.a(SignListDetailActivity.this).a(
                                AppConfig.cplusApiUrl, params, new BaseResponseHandler(SignListDetailActivity.this, false, params) {
                            @Override
                            public void onDataReceived(String data) {
                                try {
                                    LogUtils.logError("TAG", "定时器开启--" + data);
                                    pieEntries.clear();
                                    JSONObject statisticsReply = new JSONObject(data);
                                    String dataStr = Function.getInstance().getString(statisticsReply, "data");
                                    JSONArray jsonArray = new JSONArray(dataStr);
                                    JSONObject statisticsObj = (JSONObject) jsonArray.get(0);
                                    signedCount = Function.getInstance().getInteger(statisticsObj, "sdrs");
                                    //更新人数后刷新上方统计
                                    pieEntries.add(new Entry((float) signedCount, 0));
                                    // unsignedCount is updated only in chart mode. Plain-count
                                    // mode refreshes only the signed count label.
                                    if (sfxd != 0 && state != 1) {
                                        unsignedCount = Function.getInstance().getInteger(statisticsObj, "wdrs");
                                        pieEntries.add(new Entry((float) unsignedCount, 1));
                                        setPieData(pieEntries, 0);
                                    } else {
                                        countText.setText(signedCount + "人");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void c() {
                                super.c();
                            }
                        });
                        // Resetting the counter here makes the next re-query happen six ticks
                        // later.
                        timerTick = 0;
                    }
                } else {
                    // The countdown stops for good. timerStarted stays true, so loadStatistics
                    // never restarts it.
                    timerHandler.removeCallbacks(timerRunnable);
                    timerRunnable = null;
                    timerHandler = null;
                    notifyAllButton.setVisibility(View.GONE);
                }
            }
        };
        timerHandler.postDelayed(timerRunnable, 1000);
    }

    /**
     * Called only from init in chart mode. Percent values are enabled here, and setPieData's value
     * formatter then labels them.
     */
    private void setupPieChart(PieChart mChart) {
        mChart.setDescription("");    //设置描述
        mChart.setNoDataText("暂无数据");
        mChart.b(5.0f, 10.0f, 5.0f, 5.0f);//设置饼状图距离上下左右的偏移量
        mChart.setDrawSliceText(false);  //是否显示要绘制的值。
        mChart.setDrawHoleEnabled(true);
        mChart.setTransparentCircleColor(Color.TRANSPARENT);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(40f);//设置饼状图中央空心圆的半径
        mChart.setTransparentCircleRadius(0f);   //设置透明圆环半径、（这会导致一个彩色或透明的边界，我们会把它设置为0）
        mChart.setDrawCenterText(true);
        mChart.setUsePercentValues(true);//显示成百分比
        mChart.setRotationAngle(0f);   //设置转动角度
        mChart.setRotationEnabled(true); //是否可旋转
        mChart.setHighlightPerTapEnabled(true);
        mChart.b(1000, Easing.EasingOption.EaseInOutQuad);
        //设置饼状图下方小样例效果
        Legend mLegend = mChart.getLegend();
        mLegend.a(2f);
        mLegend.b(2f);
        mLegend.d(false);
        mLegend.a(true);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the back paths, which have already removed the tick and nulled
        // both fields.
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: the countdown is cancelled as with the back button and the
        // screen finishes. Returning true skips the default back handling.
        if (keyCode == KeyEvent .KEYCODE_BACK) {
            if (timerRunnable != null) {
                if (timerHandler != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                    timerRunnable = null;
                    timerHandler = null;
                }
            }
            finish();
            return  true;
        }
        return super.onKeyDown(keyCode,event);
    }
}

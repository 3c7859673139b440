/*
 * Shows one day's schedule entries for all people in a pull-to-refresh list, fetched page by page
 * from the OA agenda endpoint. onCreateView builds the views, sets queryDate to today and starts
 * the first load. setListeners then wires refresh, load-more, the date picker and the empty-state
 * tap, and each of them calls loadSchedules with queryDate as both start and end date. pageIndex
 * and schedules are shared state: every trigger except load-more resets pageIndex to 0, and the
 * response handler clears schedules only when pageIndex is 0 before appending the new page. After
 * each response the no-data panel and the refresh layout are toggled against each other based on
 * the list size.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.f;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.adapter.DaySchduleAllpersonAdapter;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程查看-全员
 */
public class DayScheduleAllPersonFragment extends Fragment {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Page counter sent as begin_num. 0 means a fresh load that replaces the list, each load-more
     * adds 1, and a failed request takes it back down by 1.
     */
    private int pageIndex = 0;
    /**
     * Rows asked for per request (num). A page shorter than this tells the adapter there is
     * nothing more to load.
     */
    private int pageSize = 10;
    private SharePreferenceUtils preferences;
    private e httpClient;
    /**
     * Backing list handed to the adapter in onCreateView; loadSchedules clears and refills this
     * same instance in place.
     */
    private List<DaySchduleBean.ContentBean> schedules;
    /**
     * Host activity kept from onAttach and used as the context for preferences, the HTTP client,
     * dialogs and the layout manager, so onAttach has to run before onCreateView.
     */
    private Activity activity;
    private DaySchduleAllpersonAdapter adapter;
    private TextView dateText;
    private String selectedDate;
    private CalendarViewDialog calendarDialog;
    /**
     * Sent as both ksdate and jsdate. It starts as today, is replaced by the date picked in the
     * calendar, and every later reload reuses it.
     */
    private String queryDate = "";//手动选择日期
    private RelativeLayout noDataLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity= activity;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_schdule_allperson_list, null);
        preferences = new SharePreferenceUtils(activity);
        httpClient = e.a(activity);
        refreshLayout = view.findViewById(R.id.tRefreshLayout);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        // Stays hidden until a response leaves the list empty.
        noDataLayout.setVisibility(View.GONE);
        dateText = view.findViewById(R.id.tv_mobile_office_name);
        Date today = Calendar.getInstance().getTime();
        //查询日期为当前时间
        selectedDate = d.a(today,"yyyy-MM-dd");
        String weekByDate = d.d(selectedDate, "yyyy-MM-dd");
        // The label is the date string followed by whatever d.d returns for it.
        String dateLabel =  "["+selectedDate+weekByDate+"";
        dateText.setText(dateLabel);
        // The first load queries the same day that the label shows.
        queryDate = selectedDate;
        //查询列表
        recyclerView = view.findViewById(R.id.daylist_recyclerview);
        schedules = new ArrayList<>();
        refreshLayout = view.findViewById(R.id.tRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 3, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        //不需要上啦加载更多功能
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        // This is the instance passed to the adapter on the next line, so the adapter and
        // loadSchedules share it.
        schedules = new ArrayList<>();
        adapter = new DaySchduleAllpersonAdapter(schedules);
        recyclerView.setAdapter(adapter);
        // The first load runs after the adapter is attached, because the response handler calls
        // the adapter's loadMore methods and notifyDataSetChanged.
        loadSchedules(queryDate,queryDate);
        // The listeners reference adapter, refreshLayout, dateText and noDataLayout, so they are
        // wired only after all of those are assigned.
        setListeners();
        return view;
    }
    /**
     * 设置监听器
     */
    public void setListeners() {
        //刷新
        refreshLayout.setOnRefreshListener(new f(){
            public void a(TwinklingRefreshLayout refreshLayout) {
                pageIndex = 0;
                // Pull-down restarts from page 0, so the handler clears the old rows before adding
                // the new ones.
                loadSchedules(queryDate,queryDate);
            }

        });
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 500 ms before advancing the page and requesting it.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Raised before the request. If the request fails, the status-code handler
                        // lowers it again, so the next attempt asks for the same page.
                        pageIndex++;
                        loadSchedules(queryDate,queryDate);
                    }
                },500);
            }
        },recyclerView);
        //弹出日历控件
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, and the previous reference is dropped.
                calendarDialog = null;
                calendarDialog = new CalendarViewDialog(activity);
                calendarDialog.setMarkRange("","").setTimeRange("00:00","24:00","").setHeaderText("选择日期查询");
                Date nowDate = Calendar.getInstance().getTime();
                // The dialog is preselected on today using the dotted yyyy.MM.dd pattern, while
                // the server request uses yyyy-MM-dd.
                String daStr = d.a(nowDate,"yyyy.MM.dd");
                calendarDialog.setTimeVisible(false).setSelectedDate(daStr, "");
                calendarDialog.loadCalendar();
                calendarDialog.show();
                calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        calendarDialog.dismiss();
                        String decodedate = d.a(date,"yyyy-MM-dd");
                        // Stored before the request so that later refreshes, load-more and
                        // empty-panel taps query the picked day.
                        queryDate=decodedate;
                        // An empty string blanks the label instead of building one.
                        if(TextUtils.isEmpty(decodedate)){
                            dateText.setText("");
                        }else{
                            String weekByDate = d.d(decodedate, "yyyy-MM-dd");
                            String dateLabel =  "["+decodedate+weekByDate+"";
                            dateText.setText(dateLabel);
                        }
                        // A new date restarts paging at 0, so the previous day's rows are cleared
                        // rather than appended to.
                        pageIndex = 0;
                        loadSchedules(decodedate,decodedate);
                        LogUtils.logError("TAG","选择的时间为:"+decodedate);
                    }
                });
            }
        });
        //无消息点击事件
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty panel retries the current queryDate from page 0.
                pageIndex = 0;
                loadSchedules(queryDate,queryDate);
            }
        });
    }
    /**
     * 根据获取日程安排
     */
    public void loadSchedules(String ksTime, String jsTime) {
        String url = AppConfig.oaApiUrl+ ApiMethods.getAgenda;
        com.ab.http.f requestParams = new com.ab.http.f();
        // fbstate and gkstate go out as -1, content as empty and sfckzj as 0. The personal
        // fragment sends the same fields with sfckzj set to 1.
        requestParams.a("fbstate",-1);
        requestParams.a("gkstate",-1);
        requestParams.a("ksdate",ksTime);
        requestParams.a("jsdate",jsTime);
        requestParams.a("content","");
        // pageIndex is read at call time, so callers set or change it before calling this method.
        requestParams.a("begin_num",pageIndex);
        requestParams.a("num",pageSize);
        requestParams.a("sfckzj",0);
        requestParams.a("scode",preferences.getString("schoolCode",""));
        // Any key added to requestParams that must take part in signing has to be added to this
        // comma-separated list as well.
        String str = "fbstate,gkstate,ksdate,jsdate,content,begin_num,num,sfckzj,scode";//参与签名的参数
        com.ab.http.f params = RequestSigner.signLoginRequest(requestParams, str);
        httpClient.a(url, false, params, new HttpCallback(activity,false) {
            @Override
            public void a(String result) {
                LogUtils.logError("TAG",result+"");
                try{
                    // Rows are cleared only for page 0, so a refresh replaces the list while
                    // load-more appends to it. The clear runs before parsing, so a parse failure
                    // on page 0 leaves the list empty.
                    if(pageIndex==0){
                        schedules.clear();
                    }
                    DaySchduleBean daySchduleBean  = i.a(result,DaySchduleBean.class);
                    // A null bean or null content adds nothing and leaves the adapter's load-more
                    // state unchanged.
                    if(daySchduleBean!=null) {
                        if (daySchduleBean.getContent()!=null) {
                            schedules.addAll(daySchduleBean.getContent());
                            LogUtils.logError("TAG",schedules.size()+"");
                            // Example: with pageSize 10, a response of 7 rows calls loadMoreEnd,
                            // so no further page is requested. A response of 10 rows calls
                            // loadMoreComplete, so scrolling to the end can trigger another load.
                            if(daySchduleBean.getContent().size() < pageSize){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                }catch (Exception e){
                    // A parse exception marks load-more as failed, and the empty-state check below
                    // still runs.
                    adapter.loadMoreFail();
                    e.printStackTrace();
                }
                // Visibility follows the total list size, not the latest page. If page 0 returns
                // nothing, the list is swapped for the tappable no-data panel, whose click
                // reloads.
                if(schedules.size()>0){
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void c(){
                super.c();
                // c() calls refreshLayout.d() and then notifyDataSetChanged. This is the only
                // place the adapter is told about the clear and addAll done in a(String).
                refreshLayout.d();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Only load-more raises pageIndex above 0, so stepping it back here lets the next
                // load-more retry the same page, and page 0 never goes negative.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            }
        });
    }


}

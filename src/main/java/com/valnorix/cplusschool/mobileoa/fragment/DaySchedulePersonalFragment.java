/*
 * Shows personal schedule entries for one day in a pull-to-refresh list and lets the user add,
 * open or delete entries. onCreateView sets selectedDate to today and runs the first
 * loadSchedules. setListeners then wires refresh, load-more, the date picker, the empty-state tap,
 * row taps and the delete button, and onHiddenChanged reloads each time the fragment is shown
 * again. The add button and row taps open DayScheduleOperationActivity for a result with
 * requestCode, and onActivityResult reloads the list for the date that screen returns. Paging
 * shares pageIndex and schedules the same way as the all-person list, while deleteSchedule removes
 * a single row after the server answers OK.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.f;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.DayScheduleOperationActivity;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.adapter.DaySchdulePersonalAdapter;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 日程安排-个人日程
 */
public class DaySchedulePersonalFragment extends Fragment {
    private ImageView addButton;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Page counter sent as begin_num. 0 means a fresh load that replaces the list, each load-more
     * adds 1, and a failed request subtracts 1.
     */
    private int pageIndex = 0;
    /**
     * Rows per request. A page with fewer rows than this ends load-more.
     */
    private int pageSize = 10;
    private SharePreferenceUtils preferences;
    private e httpClient;
    /**
     * List shared with the adapter. deleteSchedule removes from it by index, and loadSchedules
     * clears and refills it in place.
     */
    private List<DaySchduleBean.ContentBean> schedules;
    private Activity activity;
    private DaySchdulePersonalAdapter adapter;
    private TextView dateText;
    /**
     * Sent as both ksdate and jsdate. It is set to today in onCreateView and later replaced by the
     * picked date or by the time extra returned from DayScheduleOperationActivity.
     */
    private String selectedDate="";
    /**
     * Request code for both activity launches from this fragment; onActivityResult only reacts to
     * results carrying this code.
     */
    private final int requestCode = 0x1005;
    private CalendarViewDialog calendarDialog;
    private RelativeLayout noDataLayout;
    /**
     * Kept separately from selectedDate because the calendar dialog always preselects today, even
     * after another date has been picked.
     */
    private String today;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity= activity;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, page 0 of selectedDate is reloaded, so the
        // list is rebuilt on every show.
        if (!hidden) {
           //刷新数据
            pageIndex = 0;
            loadSchedules(selectedDate,selectedDate);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.day_schdule_personal_list, null);
        preferences = new SharePreferenceUtils(activity);
        httpClient = e.a(activity);
        refreshLayout = view.findViewById(R.id.tRefreshLayout);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);
        addButton = view.findViewById(R.id.personal_schedule_add);
        dateText = view.findViewById(R.id.tv_mobile_office_name);
        //获取当前日期
        today = d.a(Calendar.getInstance().getTime(),"yyyy-MM-dd");
        String weekByDate = d.d(today, "yyyy-MM-dd");
        String dateLabel =  "["+today+weekByDate+"";
        dateText.setText(dateLabel);
        //查询日期为当前时间
        selectedDate = today;
        //查询列表
        recyclerView = view.findViewById(R.id.daylist_recyclerview);
        schedules = new ArrayList<>();
        adapter = new DaySchdulePersonalAdapter(schedules);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,LinearLayoutManager.VERTICAL,3,getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Pull-up loading is off; paging comes from the adapter's load-more listener instead.
        refreshLayout .setEnableLoadmore(false);
        refreshLayout .setFloatRefresh(true);
        refreshLayout .setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        // The adapter is attached before the first load, because the response handler calls its
        // loadMore methods and notifyDataSetChanged.
        recyclerView.setAdapter(adapter);
        loadSchedules(selectedDate,selectedDate);
        // Listeners are wired after every view field they touch has been assigned.
        setListeners();
        return view;
    }
    //回调接口获取刷新结果
    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only results with RESULT_OK and this fragment's requestCode trigger a reload. A
        // cancelled operation screen leaves the list as it is.
        if(resultCode==Activity.RESULT_OK && requestCode == this.requestCode) {
            //刷新
            selectedDate= data.getStringExtra("time");
            // The time extra becomes the new query date, so the list switches to the day that the
            // operation screen returned.
            String decodedate =selectedDate;
            // A missing or empty extra blanks the label, and the load below then sends that empty
            // value as both dates.
            if(TextUtils.isEmpty(decodedate)){
                dateText.setText("");
            }else{
                String weekByDate = d.d(decodedate, "yyyy-MM-dd");
                String dateLabel =  "["+decodedate+weekByDate+"";
                dateText.setText(dateLabel);
            }
            // A new date restarts from page 0, so old rows are cleared.
            pageIndex = 0;
            loadSchedules(decodedate,decodedate);
        }
    }
    /**
     * 设置监听器
     */
    public void setListeners() {
        //新增日程
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DayScheduleOperationActivity.class);
                intent.putExtra("",0);//0为新增
                // Started for a result with requestCode, so onActivityResult reloads when the
                // screen finishes with RESULT_OK.
                startActivityForResult(intent,requestCode);
            }

        });
        //刷新
        refreshLayout.setOnRefreshListener(new f() {
            public void a(TwinklingRefreshLayout refreshLayout) {
                // Pull-down restarts from page 0, which makes the handler clear the old rows.
                pageIndex = 0;
                loadSchedules(selectedDate,selectedDate);
            }

        });
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 500 ms before raising the page and requesting it.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Raised before the request; the status-code handler lowers it again if
                        // the request fails, so the same page is retried next time.
                        pageIndex++;
                        loadSchedules(selectedDate,selectedDate);
                    }
                },500);
            }
        },recyclerView);
        //无消息点击事件
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty panel retries selectedDate from page 0.
                pageIndex = 0;
                loadSchedules(selectedDate,selectedDate);
            }
        });
        //弹出日历控件
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on every tap.
                calendarDialog = null;
                calendarDialog = new CalendarViewDialog(activity);
                calendarDialog.setMarkRange("","").setTimeRange("00:00","24:00","").setHeaderText("选择日期查询");
                // Preselects today rather than selectedDate, using the dashed yyyy-MM-dd string,
                // unlike the dotted form used in the all-person list.
                calendarDialog.setTimeVisible(false).setSelectedDate(today, "");
                calendarDialog.loadCalendar();
                calendarDialog.show();
                calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        calendarDialog.dismiss();
                        String decodedate = d.a(date,"yyyy-MM-dd");
                        // Unlike the all-person picker, there is no empty check: the label is
                        // always rebuilt from the picked date.
                        selectedDate=decodedate;
                        String weekByDate = d.d(selectedDate, "yyyy-MM-dd");
                        String dateLabel =  "["+selectedDate+weekByDate+"";
                        dateText.setText(dateLabel);
                        // Changing the date restarts paging at 0.
                        pageIndex = 0;
                        loadSchedules(decodedate,decodedate);
                    }
                });
            }
        });
        //列表点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.logError("TAG","");
                Intent intent = new Intent(activity, DayScheduleOperationActivity.class);
                // The row's rc_id goes under the same key the add button uses for 0, and rc_state
                // and zx_state are passed along with it.
                intent.putExtra("",schedules.get(position).getRc_id());
                intent.putExtra("rc_state",schedules.get(position).getRc_state());
                intent.putExtra("zx_state",schedules.get(position).getZx_state());
                // Uses the same request code as add, so returning from an edit also reaches the
                // reload in onActivityResult.
                startActivityForResult(intent, requestCode);
            }
        });
        //列表删除点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the day_schedule_delete child view is handled; clicks on any other child
                // view fall through the switch.
                switch (view.getId()) {
                    case R.id.day_schedule_delete: {
                        // Confirmation dialog. The delete request is sent only from its positive
                        // button, and the negative button just dismisses it.
                        final CustomDialog dialog = new CustomDialog(activity);
                        dialog.build();
                        dialog.setTitle("");
                        dialog.setCancelable(true);
                        dialog.setMessage("确定要删除此日程吗？");
                        dialog.setPositiveText("");
                        dialog.setNegativeText("");
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // position is the row index captured when the delete button was
                                // tapped. deleteSchedule uses it both for the rc_id sent and for
                                // the row removed.
                                deleteSchedule(position);
                            }
                        });
                        dialog.setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * 删除
     */
    public void deleteSchedule(int position) {
        String url = AppConfig.oaApiUrl+ ApiMethods.delPersonalAgendaById;
        com.ab.http.f requestParams = new com.ab.http.f();
        // Only the row's rc_id and the stored school code are sent.
        requestParams.a("in_rc_id",schedules.get(position).getRc_id());
        requestParams.a("scode",preferences.getString("schoolCode",""));
        // Any key that must take part in signing has to appear in this list as well as in
        // requestParams.
        String str = "in_rc_id,scode";//参与签名的参数
        com.ab.http.f params = RequestSigner.signLoginRequest(requestParams,str);
        HttpCallback httpCallback = new HttpCallback(activity,true) {
            @Override
            public void a(String result) {
                try {
                    // The reply is read as JSON, and only a status of OK removes the row. Any
                    // other status shows a toast and leaves the list unchanged.
                    JSONObject json = new JSONObject(result);
                    String status = Function.getInstance().getString(json, "status");
                    if("OK".equals(status)) {
                        // The row is removed locally without a reload, and notifyItemRemoved
                        // updates only that row instead of redrawing the whole list.
                        schedules.remove(position);
                        adapter.notifyItemRemoved(position);
                    }else {
                        ToastHelper.getInstance().showToast(activity,"");
                    }
                } catch (Exception e) {
                    // A malformed reply is only printed, and the row stays in the list.
                    e.printStackTrace();
                }
            }
            @Override
            public void c(){
                // This c() only calls super, so there is no refreshLayout.d() or
                // notifyDataSetChanged here; the removal relies on notifyItemRemoved above.
                super.c();
            }
            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Nothing needs undoing here because the list is only touched after an OK status.
                super.a(statusCode, content, error);

            }
        };
        httpClient.a(url, false, params, httpCallback);
    }

    /**
     * 根据获取日程安排
     */
    public void loadSchedules(String ksTime, String jsTime) {
        String url = AppConfig.oaApiUrl+ ApiMethods.getAgenda;
        com.ab.http.f requestParams = new com.ab.http.f();
        requestParams.a("fbstate",-1);
        requestParams.a("gkstate",-1);
        requestParams.a("ksdate",ksTime);
        requestParams.a("jsdate",jsTime);
        requestParams.a("content","");
        requestParams.a("begin_num",pageIndex);
        requestParams.a("num",pageSize);
        // sfckzj is 1 here and 0 in the all-person fragment; all other request fields are the
        // same.
        requestParams.a("sfckzj",1);
        requestParams.a("scode",preferences.getString("schoolCode",""));
        // The signing list must name every key that should be signed, in line with the keys added
        // above.
        String str = "fbstate,gkstate,ksdate,jsdate,content,begin_num,num,sfckzj,scode";//参与签名的参数
        com.ab.http.f params = RequestSigner.signLoginRequest(requestParams, str);
        httpClient.a(url, false, params, new HttpCallback(activity,false) {
            @Override
            public void a(String result) {
                try{
                    // Only page 0 clears, so a refresh replaces the rows while load-more appends.
                    // The clear comes before parsing, so a failed parse on page 0 leaves the list
                    // empty.
                    if(pageIndex==0){
                        schedules.clear();
                    }
                    DaySchduleBean daySchduleBean  = i.a(result,DaySchduleBean.class);
                    // A null bean or null content adds nothing and leaves the load-more state
                    // unchanged.
                    if(daySchduleBean!=null) {
                        if (daySchduleBean.getContent()!=null) {
                            schedules.addAll(daySchduleBean.getContent());
                            // Example: with pageSize 10, 4 returned rows call loadMoreEnd and stop
                            // further loading, while exactly 10 rows call loadMoreComplete so
                            // another page can be requested.
                            if(daySchduleBean.getContent().size() < pageSize){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                }catch (Exception e){
                    // A parse exception marks load-more as failed, and the visibility check below
                    // still runs.
                    adapter.loadMoreFail();
                    e.printStackTrace();
                }
                // Visibility follows the total list size. An empty list swaps the refresh layout
                // for the no-data panel, whose click reloads.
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
                // c() calls refreshLayout.d() and then notifyDataSetChanged, which is the only
                // point where the adapter learns of the clear and addAll done in a(String).
                refreshLayout.d();
                adapter.notifyDataSetChanged();
            }
            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Only load-more raises pageIndex above 0, so this step back retries the same page
                // next time and never takes page 0 below zero.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            }
        });
    }


}

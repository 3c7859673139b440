/*
 * Shows the step records of the user whose ROLE_ID is stored in preferences, each with its rank,
 * calories and the people who liked it, fetched from the app's API and extended two days further
 * back on every pull-down. On start it deletes the stored JpushBean rows with fId "42", broadcasts
 * a refresh to local receivers and starts StepService if it is not running. Before 22:00 it first
 * uploads today's locally stored step count and requests the list only from that upload's
 * callback; at or after 22:00 it requests the list at once. dayOffset picks the date window of
 * each request. zanUserList collects every batch, and nowTime and endTime decide how today's row
 * is worded.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bumptech.glide.Glide;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.valnorix.cplusschool.Pedometer.bean.ZanUserBean;
import com.valnorix.cplusschool.Pedometer.bean.ZanUserListBean;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Pedometer.core.StepDataUploader;
import com.valnorix.cplusschool.Pedometer.pojo.StepData;
import com.valnorix.cplusschool.Pedometer.service.StepService;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.PermissionUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the header-refresh listener of the pull-to-refresh view, so each pull-down
 * lands in onHeaderRefresh.
 */
public class MyStepListActivity extends BaseActivity implements AbPullToRefreshView.b {

    private ImageView returnButton;
    private ImageView myStepButton;
    private ListView stepListView;
    private LinearLayout nowRankLayout;
    private TextView openButton;
    private SharePreferenceUtils preferenceUtils;

    private AbPullToRefreshView refreshView = null;

    /**
     * Collects every batch received by getData, with newer batches inserted at the front; each
     * adapter built in getData stores this same list instance.
     */
    private List<ZanUserBean> zanUserList = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Formats and parses only hours and minutes, so nowTime and endTime both fall on the format's
     * default day and compare by time of day alone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Day shift applied to both ends of the request window: it starts at 0, drops by 2 on each
     * pull-down, and goes back up by 2 in getData's status-code callback.
     */
    private int dayOffset = 0;
    /**
     * Set once in init and never refreshed, so the 22:00 check in the adapter uses the time the
     * screen was opened.
     */
    Date nowTime = null;
    Date endTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pedo_step_my_list);

        init();

        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Runs before the views are looked up, so the stored rows are gone and the broadcast is
        // sent on every launch of this screen.
        WhereBuilder builder = new WhereBuilder(JpushBean.class);
        builder.equals("fId", "42");
        LiteOrmManager.deleteWhere(builder);
        Intent intent = new Intent(AppConfig.hotFunctionRefreshAction);
        intent.putExtra("isRefresh",true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        returnButton = (ImageView) findViewById(R.id.iv_pedo_step_my_return);
        myStepButton = (ImageView) findViewById(R.id.iv_pedo_step_my);
        stepListView = (ListView) findViewById(R.id.lv_pedo_step_my_list);
        nowRankLayout = (LinearLayout) findViewById(R.id.ll_pedo_step_now_rank);
        openButton = (TextView) findViewById(R.id.tv_kaiqi);

        refreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        refreshView.setOnHeaderRefreshListener(this);

        // Stays 0 unless a StepData row for today is found below.
        int currentSteps = 0;
        // Only the pull-down header is active, so earlier days can only be reached through
        // onHeaderRefresh.
        refreshView.setLoadMoreEnable(false);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(this
                .getResources().getDrawable(R.drawable.progress_circular));
        preferenceUtils = new SharePreferenceUtils(this);

        // Looks the service up by its full class name string, so renaming or moving StepService
        // would make this check always start it again.
        if (!AppInfoUtils.isServiceRunning(this, "com.valnorix.cplusschool.Pedometer.service.StepService")) {
            //开启计步步数监测的服务
            Intent stepCountService = new Intent(this, StepService.class);
            startService(stepCountService);
        }
        try {
            // Round-tripping through timeFormat drops the date and seconds: a current time of
            // 21:37:15 becomes 21:37 on the format's default day, the same day that "22:00" is
            // parsed onto for endTime.
            nowTime = timeFormat.parse(timeFormat.format(new Date()));
            calendar.setTime(timeFormat.parse("22:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endTime = calendar.getTime();
        LogUtils.logError("nowTime",timeFormat.format(nowTime));
        LogUtils.logError("endTime",timeFormat.format(endTime));
        // Before 22:00 today's steps are uploaded first; the list is loaded once the upload finishes
        if (!nowTime.equals(endTime) && !nowTime.after(endTime)) {
            LiteOrmManager.init(this,"step_db");
            // The "today" field is matched against getTodayDate's yyyy-MM-dd string, and only the
            // first matching row is read.
            List<StepData> list = LiteOrmManager.queryByField(StepData.class, "today", getTodayDate());
            LogUtils.logError("list.size()---->", list.size() + "");
            if (list != null && list.size() > 0) {
                StepData stepData = list.get(0);
                if (stepData != null) {
                    currentSteps = Integer.parseInt(stepData.getStep());
                }
            }
            // currentSteps is 0 when nothing is stored, so an upload of 0 steps still happens.
            // Only a stored negative value skips straight to getData.
            if (currentSteps >= 0) {
                LogUtils.logError("uploadDataTimeTask", "开始上传...");
                uploadSteps(currentSteps);
            } else {
                getData();
            }
        } else {
            getData();
        }
    }

    /**
     * Builds the yyyy-MM-dd key used to find today's StepData row.
     */
    private String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    private void uploadSteps(int currentSteps) {
        // Calories come from StepDataUploader.calcCalorie on the same count and are sent as a
        // string, alongside step and the ROLE_ID preference as userid.
        String calorie = (StepDataUploader.calcCalorie(currentSteps)) + "";

        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("uploadStepNumWithCalorie", preferenceUtils);
        params.a("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.a("step", currentSteps);
        params.a("calorie", calorie);
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {
            }

            @Override
            public void c() {
                super.c();
                // getData is started only from this callback and never directly after uploadSteps,
                // which keeps the upload and the list request from overlapping.
                getData();
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getPersonStepNumWithWonPraise", preferenceUtils);
        params.a("userid", preferenceUtils.getString("ROLE_ID", ""));
        // time uses DateUtils.shiftDaysInclusive and endtime uses DateUtils.addDays on the current
        // date, both with dayOffset and the format yyyy-MM-dd. At offset 0 both are computed from
        // today; after one pull-down both use -2.
        params.a("time", DateUtils.formatDate(DateUtils.shiftDaysInclusive(new Date(), dayOffset), "yyyy-MM-dd"));
        params.a("endtime", DateUtils.formatDate(DateUtils.addDays(new Date(), dayOffset), "yyyy-MM-dd"));
        // Records the offset this request was sent with, so the callback below can tell whether a
        // later pull-down has already moved dayOffset.
        final int requestOffset = dayOffset;
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {
                ZanUserListBean stepUserBean = i.a(data, ZanUserListBean.class);
                if (stepUserBean != null && stepUserBean.getData() != null && stepUserBean.getData().size() > 0) {
                    // Reversing and then inserting each item at index 0 puts the batch at the top
                    // in its received order. For example, [A, B, C] becomes [C, B, A], and
                    // inserting C, then B, then A at the front gives [A, B, C, …earlier rows].
                    Collections.reverse(stepUserBean.getData());
                    for (ZanUserBean zu :
                            stepUserBean.getData()) {
                        zanUserList.add(0, zu);
                    }
                    // A fresh adapter over the shared list is set after each non-empty batch. An
                    // empty or unparsable response leaves the current rows and adapter as they
                    // were.
                    stepListView.setAdapter(new StepListAdapter(MyStepListActivity.this, zanUserList));
                }
            }

            @Override
            public void c() {
                super.c();
                com.ab.d.e.a(MyStepListActivity.this);
                refreshView.b();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Undoes the pull-down's -2 only for an earlier-day request and only if no newer
                // pull-down changed dayOffset in the meantime. For example, pulling from 0 to -2
                // and reaching this callback returns dayOffset to 0, so the next pull asks for the
                // same window again.
                if (requestOffset < 0 && dayOffset == requestOffset) {
                    dayOffset += 2;
                }
                refreshView.b();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        nowRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyStepListActivity.this, StepRankActivity.class);
                startActivity(intent);
            }
        });
        myStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyStepListActivity.this, MyStepDetailActivity.class);
                // Passes the stored ROLE_ID as userId, an empty string when none is stored.
                intent.putExtra("userId", preferenceUtils.getString("ROLE_ID", ""));
                startActivity(intent);
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAutoStartDialog();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds a non-cancelable dialog, so it closes only through its buttons. The positive button
     * hands off to PermissionUtils.openAutoStartSetting and the negative one just dismisses.
     */
    private void showAutoStartDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("开启菁彩运动自启动权限");
            builder.setMessage(R.string.step_start);
            builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    PermissionUtils.openAutoStartSetting(MyStepListActivity.this);
                }
            });
            builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.create().show();

        } catch (Exception ex) {

        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The offset is moved before the request is built, so getData reads the new window; it is
        // restored only in getData's status-code callback.
        dayOffset -= 2;
        getData();
    }

    /**
     * Draws one row per ZanUserBean. Because getData passes the activity's zanUserList, the rows
     * include every batch received so far.
     */
    private class StepListAdapter extends BaseAdapter {
        private Context context;
        private List<ZanUserBean> stepList;
        private Calendar calendar;
        private SimpleDateFormat dateFormat;

        public StepListAdapter(Context context, List<ZanUserBean> stepList) {
            this.context = context;
            this.stepList = stepList;
            // Captured once per adapter, so "today" in getView is the date on which this adapter
            // was created.
            calendar = Calendar.getInstance();

            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        @Override
        public int getCount() {
            return stepList.size();
        }

        @Override
        public Object getItem(int i) {
            return stepList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ZanUserBean stepUser = stepList.get(i);
            Date dateS = null;
            MyStepViewHolder myStepViewHolder = null;
            // Subviews are looked up only when a row is inflated and cached in its tag; reused
            // rows are rebound from the holder.
            if (convertView == null) {
                myStepViewHolder = new MyStepViewHolder();
                convertView = View.inflate(context, R.layout.pedo_step_my_list_item, null);
                myStepViewHolder.rankView = (TextView) convertView.findViewById(R.id.tv_my_list_mignci);
                myStepViewHolder.stepCountView = (TextView) convertView.findViewById(R.id.tv_my_list_step_count);
                myStepViewHolder.calorieView = (TextView) convertView.findViewById(R.id.tv_my_list_kaluli);
                myStepViewHolder.headView = (ImageView) convertView.findViewById(R.id.iv_my_list_head);
                myStepViewHolder.messageView = (TextView) convertView.findViewById(R.id.tv_my_list_message);
                myStepViewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_my_list_date);
                myStepViewHolder.schoolView = (TextView) convertView.findViewById(R.id.tv_my_list_school);
                myStepViewHolder.zanPersonView = (TextView) convertView.findViewById(R.id.tv_my_list_zan_person);
                myStepViewHolder.zanCountView = (TextView) convertView.findViewById(R.id.tv_my_list_zan_person_count);
                myStepViewHolder.zanLayout = (LinearLayout) convertView.findViewById(R.id.ll_my_list_zan);
                convertView.setTag(myStepViewHolder);
            } else {
                myStepViewHolder = (MyStepViewHolder) convertView.getTag();
            }
            myStepViewHolder.rankView.setText(stepUser.getPM() + "名");
            myStepViewHolder.stepCountView.setText(stepUser.getUMISTEPNUMBER() + "步");
            myStepViewHolder.calorieView.setText(stepUser.getUMICAL() + "千卡");

            // Loads the avatar URL with any "thumb/" segment removed. Rows whose avatar URL is
            // empty skip Glide.
            if (!TextUtils.isEmpty(stepUser.getTXDZ()))
                Glide.with(context)
                        .load(stepUser.getTXDZ().replace("thumb/", ""))
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(R.mipmap.img_loading)
                                .error(R.mipmap.zhanwei)).into(myStepViewHolder.headView);
            Date dataOld = null;
            try {
                // Formatting and re-parsing the adapter's calendar strips the time of day, so
                // dateS is today at midnight and equals the parsed UMIDATE only when both are the
                // same day.
                dataOld = dateFormat.parse(stepUser.getUMIDATE());
                dateS = dateFormat.parse(dateFormat.format(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String name;
            // Uses XM and falls back to NC when XM is empty.
            if (!TextUtils.isEmpty(stepUser.getXM())) {
                name = stepUser.getXM();
            } else {
                name = stepUser.getNC();
            }
            // Today's entry shows the current rank until 22:00
            if (dateS.equals(dataOld)) {
                // Rows for earlier days always get the winner text. Today's row switches to it
                // only if the screen was opened at or after 22:00.
                if (nowTime.equals(endTime) || nowTime.after(endTime))
                    myStepViewHolder.messageView.setText(name + "今日夺冠");
                else
                    myStepViewHolder.messageView.setText(name + "目前排名第" + stepUser.getPM());
            } else {
                myStepViewHolder.messageView.setText(name + "今日夺冠");
            }
            myStepViewHolder.dateView.setText(stepUser.getUMIDATE());
            myStepViewHolder.schoolView.setText(stepUser.getSDSNAME());
            final int zanCount;
            final String createTime;
            // Joins the names with "、" and then drops the trailing separator, so ["A", "B"] gives
            // "A、B、" and then "A、B". The count shown and passed on is the number of names.
            if (stepUser.getOUT_NAME() != null && stepUser.getOUT_NAME().size() > 0) {
                StringBuilder zanPersons = new StringBuilder();
                for (String p :
                        stepUser.getOUT_NAME()) {
                    zanPersons.append(p);
                    zanPersons.append("、");
                }
                zanCount = stepUser.getOUT_NAME().size();
                createTime = stepUser.getUMIDATE();
                // zanCount and createTime are final copies for this row, so the click opens
                // ZanListActivity with this row's count and its UMIDATE as the query date.
                myStepViewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ZanListActivity.class);
                        intent.putExtra("zanPersonCount", zanCount);
                        intent.putExtra("createTime", createTime);
                        startActivity(intent);
                    }
                });
                myStepViewHolder.zanLayout.setVisibility(View.VISIBLE);
                myStepViewHolder.zanPersonView.setVisibility(View.VISIBLE);
                zanPersons.deleteCharAt(zanPersons.length() - 1);
                myStepViewHolder.zanPersonView.setText(zanPersons.toString());
                myStepViewHolder.zanCountView.setText("等" + stepUser.getOUT_NAME().size() + "人赞了你");
            } else {
                // Rows without names clear the listener and the name text, so a reused row does
                // not keep the previous row's click target or names.
                myStepViewHolder.zanLayout.setOnClickListener(null);
                myStepViewHolder.zanPersonView.setText("");
                myStepViewHolder.zanCountView.setText("等0人赞了你");
            }
            return convertView;
        }

        /**
         * Holds a row's subviews in its convertView tag so getView can rebind without repeated
         * lookups.
         */
        private class MyStepViewHolder {
            private TextView rankView;
            private TextView stepCountView;
            private TextView calorieView;
            private ImageView headView;
            private TextView messageView;
            private TextView dateView;
            private TextView schoolView;
            private TextView zanPersonView;
            private TextView zanCountView;

            private LinearLayout zanLayout;
        }
    }
}

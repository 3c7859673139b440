/*
 * Lets a new student pick a departure place and a start and end time, then sends them to the
 * server and opens the companion search screen. The place comes back from LocalSelectActivity
 * through onActivityResult, matched by PLACE_REQUEST_CODE, and is stored in placeCode. The two
 * time fields start at now and one hour later. Both share one picker, which writes back to
 * whichever field was tapped. Submitting is refused until a place has been chosen, and the times
 * are parsed back out of the text views' own text.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.http.e;
import com.bigkoo.pickerview.b.b;
import com.bigkoo.pickerview.d.g;
import com.bigkoo.pickerview.view.TimePickerView;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.LocalSelectActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Description:新生欢迎--->结伴同行
 */
public class NewStudentCompanionActivity extends ImmersiveBaseActivity {
    /**
     * Passed to startActivityForResult and checked in onActivityResult, so the place result is
     * told apart from any other result this activity receives.
     */
    private static final int PLACE_REQUEST_CODE = 4353;
    private SharePreferenceUtils preferences;
    private ImageView backButton;
    private TextView titleView;
    private TextView placeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView submitView;
    private TimePickerView timePicker;
    /**
     * Stays null until a place result arrives. It holds only the part of the returned code after
     * the last "-".
     */
    private String placeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_companion);
        // init must run before setListener, because the listeners attach to views and to the
        // picker that init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("结伴同行");
        placeView = (TextView) findViewById(R.id.tv_go_place);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        submitView = (TextView) findViewById(R.id.tv_start);
        // The start field shows the current time and the end field one hour later. Calendar.add
        // rolls over the day, so 23:30 gives an end of 00:30 the next day.
        Calendar calendar = Calendar.getInstance();
        startTimeView.setText(d.a(calendar.getTime(), "yyyy-MM-dd HH:mm"));
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        endTimeView.setText(d.a(calendar.getTime(), "yyyy-MM-dd HH:mm"));
        initTimePicker();
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December. If the current year is Y, the
        // selectable range runs from now to December 31 of Y+1.
        endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 31);
        //时间选择器
        timePicker = new b(this, new g() {
            @Override
            public void a(Date date, View v) {//选中事件回调
                String pickTime = d.a(date, "yyyy-MM-dd HH:mm");
                // The same picker serves both time fields. The view that was tapped comes back
                // here, and its id decides which field gets the text.
                if (v.getId() == R.id.tv_start_time) {
                    startTimeView.setText(pickTime);
                } else if (v.getId() == R.id.tv_end_time) {
                    endTimeView.setText(pickTime);
                }
            }
        })
                .a(new boolean[]{true, true, true, true, true, false})// 不显示秒
                .b("取消")//取消按钮文字
                .a("确定")//确认按钮文字
                .b(15)//滚轮文字大小
                .c("选择时间")//标题
                .a(true)//是否能循环滚动
                .a(0xFFFFFFFF)
                .a(selectedDate, endDate)//开始时间，结束时间
                .a("年", "月", "日", "时", "分", "秒")//设置选中文字字符串
                .a();
    }

    /**
     * 提交结伴信息
     */
    private void submitCompanionInfo() {
        // isEmpty covers both a null code and an empty code, so nothing is sent until a place has
        // been picked.
        if (TextUtils.isEmpty(placeCode)) {
            ToastHelper.getInstance().showToast(this, "请选择您的出发地");
            return;
        }
        // The times are read from the text views, so they must keep the "yyyy-MM-dd HH:mm" pattern
        // that both the init code and the picker callback write. parseToSeconds reads them with
        // that pattern.
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        CommonRequestParams params = new CommonRequestParams("addCompanionInfo");
        // The user id is the stored "ROLE_ID" preference, or an empty string if it has never been
        // saved.
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("starttime", DateUtils.parseToSeconds(startTime, "yyyy-MM-dd HH:mm"));
        params.a("endtime", DateUtils.parseToSeconds(endTime, "yyyy-MM-dd HH:mm"));
        params.a("place", placeCode);
        // Navigation happens inside onDataReceived, so the search screen opens only when the
        // handler delivers data. This screen is not finished, so pressing back returns to it.
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String result) {
                Intent intent = new Intent(NewStudentCompanionActivity.this, NewStudentCompanionSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed. A cancelled place pick, or a result with another request code,
        // leaves the current place unchanged.
        if (resultCode == RESULT_OK && requestCode == PLACE_REQUEST_CODE) {//选择出发地返回值
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            placeView.setText(name);
            if (code != null) {
                // For example, "37-3701-370102" becomes "370102". A code with no "-" is kept
                // whole, because lastIndexOf returns -1. If the code is null, the name is still
                // shown but placeCode keeps its earlier value.
                placeCode = code.substring(code.lastIndexOf("-") + 1, code.length());
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCompanionInfo();
            }
        });
        placeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentCompanionActivity.this, LocalSelectActivity.class);
                startActivityForResult(intent, PLACE_REQUEST_CODE);
            }
        });
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each time field passes its own view to the shared picker. The selection callback
                // in initTimePicker uses that view's id.
                timePicker.a(v);
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.a(v);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

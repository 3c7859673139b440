/*
 * Runs the attendance sign-in screen. Once location permission is granted, an AMap client reports
 * a fix every 60 seconds, and each successful fix is checked against the server's attendance areas
 * to set inRange and the status text. Two requests load the areas and reasons and the sign
 * history; whether the history count is even or odd sets signState and the button label. A sign
 * press submits a normal sign when in range and opens the reason picker otherwise. A successful
 * submit shows a result dialog, stops location and reloads history, which switches the next sign
 * between start and end of work.
 */
package com.valnorix.cplusschool.signclock;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.appwidget.PermissionRationale;
import com.valnorix.cplusschool.signclock.adapter.ClockSignListAdapter;
import com.valnorix.cplusschool.signclock.bean.ClockAreaBean;
import com.valnorix.cplusschool.signclock.bean.ClockInfoBean;
import com.valnorix.cplusschool.signclock.bean.ClockReasonBean;
import com.valnorix.cplusschool.signclock.bean.ClockSignBean;
import com.valnorix.cplusschool.signclock.bean.ClockSignListBean;
import com.valnorix.cplusschool.signclock.bean.ClockTimeBean;
import com.valnorix.cplusschool.signclock.dialog.ClockSignResultDialog;
import com.valnorix.cplusschool.signclock.dialog.ClockSignSelectReasonDialog;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.h;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到打卡主页面
 */
public class ClockSignActivity extends ImmersiveBaseActivity implements
        AMapLocationListener, Action<List<String>> {

    private ImageView returnButton;  //返回按钮
    private TextView titleView;      //标题
    private TextView signButton;     //签到按钮
    private ImageView headImage;     //个人头像
    private TextView nameView;       //个人姓名
    private TextView departView;     //所在部门
    private TextView calendarView;   //打卡日期选择器
    private TextView topLine;       //打卡记录顶端竖线
    private TextView stationView;    //打卡状态说明文字
    private TextView locationView;   //打卡地址显示
    /**
     * Shown while a fix is being requested and hidden at the start of every onLocationChanged
     * call, whether or not a fix came back.
     */
    private ProgressBar relocationProgress;
    private ImageView statusImage;   //打卡地址状态图标
    private TextView relocateView;   //重新定位触发
    private RecyclerView signList;    //打卡记录列表
    private ClockSignListAdapter listAdapter;
    /**
     * Replaced as a whole by loadHistory and handed to the adapter through setNewData, so the
     * adapter and this field share one list; its size alone decides signState.
     */
    private List<ClockSignBean> signBeans;
    private SharePreferenceUtils prefs;
    private CalendarViewDialog calendarDialog;
    /**
     * Last successful fix, or null before the first fix and after a failed one; submitSign reads
     * it without a check, so every caller tests it for null first.
     */
    private AMapLocation location;
    /**
     * Null until loadCheckInInfo's reply is parsed; while null, no fix can count as in range.
     */
    private List<ClockAreaBean> areas;
    private List<ClockReasonBean> reasons;
    private ClockTimeBean timeBean;
    /**
     * Stays 0 until the first successful submit, so the 15-second check in the sign button never
     * blocks the first press.
     */
    private long lastSignTime;   //计算时间差,防止频繁打卡

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    private int signType = 1; // 1:正常打卡  其他:所选异常打卡理由的id
    /**
     * Set only by updateSignButton, from the number of loaded records.
     */
    private int signState; //1:上班打卡   2:下班打卡
    /**
     * Set by onLocationChanged on each successful reading, and set back to false in the submit
     * success handler.
     */
    private boolean inRange = false; //是否在考勤范围内

    /**
     * init must run before setListener, because the listeners are attached to views and to the
     * adapter that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_sign_main);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        signButton = (TextView) findViewById(R.id.tv_clock_sign);
        headImage = (ImageView) findViewById(R.id.iv_clock_head);
        nameView = (TextView) findViewById(R.id.tv_clock_name);
        departView = (TextView) findViewById(R.id.tv_clock_depart);
        calendarView = (TextView) findViewById(R.id.tv_clock_calendar);
        topLine = (TextView) findViewById(R.id.tvTopLine);
        stationView = (TextView) findViewById(R.id.tvClockSignStation);
        relocationProgress = (ProgressBar) findViewById(R.id.pb_relocation_loading);
        locationView = (TextView) findViewById(R.id.tv_clock_location);
        statusImage = (ImageView) findViewById(R.id.iv_clock_is_in);
        relocateView = (TextView) findViewById(R.id.tv_clock_relocation);
        signList = (RecyclerView) findViewById(R.id.rlv_clock_sign_list);

        // The permission result comes back asynchronously, so location stays null and the sign
        // button only offers a relocate until the first fix arrives.
        requestLocationPermission();

        signList.setLayoutManager(new MyLinearLayoutManager(this));
        signList.addItemDecoration(new DividerItemDecoration(
                this, 1,
                DensityUtils.dip2px(this, 0), getResources().getColor(R.color.white)));

        // The adapter starts with an empty list; loadHistory later gives it the server's records.
        signBeans = new ArrayList<>();
        listAdapter = new ClockSignListAdapter(signBeans);
        signList.setAdapter(listAdapter);

        //加载数据
        nameView.setText(prefs.getString("ROLE_USERNAME", ""));
        departView.setText(prefs.getString("SENIORNAME", ""));
        GlideImageLoader.getInstance().displayCircleImage(this,
                prefs.getString("HEADIMAGE", ""), headImage);
        // In this class, picking a date only changes this text; loadHistory sends no date.
        calendarView.setText(TimeUtils.getTodayDate());

        // The two requests are independent and their replies may come in either order. If a fix
        // arrives before the areas, that fix counts as out of range until the next fix (60 s
        // later) or a manual relocate.
        loadCheckInInfo();
        loadHistory();
    }

    /**
     * 开始定位 ,配置可选项
     */
    private void startLocation() {
        // A fresh client and option set are created on each call, and this runs every time the
        // permission action fires.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.a(this);
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.a(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.a(60000L);
        //设置返回地址信息
        mLocationOption.b(true);
        //给定位客户端对象设置定位参数
        mlocationClient.a(mLocationOption);
        // 启动定位
        mlocationClient.a();
        // Stays visible until the first onLocationChanged callback hides it.
        relocationProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Records are taken to alternate between start and end of work. With 0 or 2 records the next
     * sign is start (state 1); with 1 or 3 it is end (state 2). The top line is shown only when at
     * least one record exists.
     */
    private void updateSignButton() {
        if (signBeans.size() > 0) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.INVISIBLE);
        }
        if (signBeans.size() % 2 == 0) {
            signState = 1;
            signButton.setText("上班打卡");
            stationView.setText("上班打卡");
        } else {
            signState = 2;
            signButton.setText("下班打卡");
            stationView.setText("下班打卡");
        }
    }


    /**
     * 加载考勤基本信息
     */
    private void loadCheckInInfo() {
        // Reads the areas, work time and abnormal-sign reasons from the reply's "data" field into
        // the shared fields.
        CommonRequestParams params = new CommonRequestParams("getCheckInBasicInfo");

        e httpClient = e.a(this);
        httpClient.a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params){
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String data = Function.getInstance().getString(obj, "data");
                    ClockInfoBean infoBean = i.a(data, ClockInfoBean.class);
                    // If parsing yields null, all three fields keep their earlier values, which at
                    // start are null.
                    if (infoBean != null) {
                        areas = infoBean.getArea();
                        timeBean = infoBean.getTime();
                        reasons = infoBean.getReason();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载打卡记录
     */
    private void loadHistory() {
        // Fetches the user's sign records; the whole reply body is parsed into the list bean, not
        // just its "data" field.
        CommonRequestParams params = new CommonRequestParams("queryCheckInHistory");

        e httpClient = e.a(this);
        httpClient.a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(ClockSignActivity.this, false, params){
            @Override
            public void onDataReceived(String json) {
                ClockSignListBean bean = i.a(json, ClockSignListBean.class);
                // On a parse failure the old list is kept and handed to the adapter again.
                if (bean != null) {
                    signBeans = bean.getData();
                }
                listAdapter.setNewData(signBeans);
            }

            @Override
            public void dismissProgress() {
                // The list refresh, scroll and button update happen here, after the request has
                // ended. This is also how a successful submit switches signState for the next
                // sign.
                super.dismissProgress();
                listAdapter.notifyDataSetChanged();
                // Posted so the scroll runs after the RecyclerView has laid out the new rows.
                signList.post(new Runnable() {
                    @Override
                    public void run() {
                        //滚动到最后一条记录
                        signList.scrollToPosition(signBeans.size() - 1);
                    }
                });
                updateSignButton();
            }
        });
    }

    /**
     * 提交签到信息
     */
    private void submitSign(String reason) {
        // Callers must check that location is non-null. type is 1 for a normal sign or the chosen
        // reason's id; state is signState; reason is "" for a normal sign.
        CommonRequestParams params = new CommonRequestParams("submitCheckIn");
        params.put("type", signType);
        params.put("state", signState);
        // Coordinates are sent as strings built by concatenation.
        params.put("lng", location.getLongitude() + "");
        params.put("lat", location.getLatitude() + "");
        params.put("address", location.h());
        params.put("fullAddress", location.e());
        params.put("reason", reason);

        e httpClient = e.a(this);
        httpClient.a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String data = Function.getInstance().getString(obj, "data");
                    JSONObject dataObj = new JSONObject(data);
                    // Cleared so the next sign needs a new in-range fix. Because showResultDialog
                    // stops location, that fix only comes from a relocate; until then, a press
                    // after the 15 s wait goes to the reason dialog.
                    inRange = false;
                    // Starts the 15-second window checked by the sign button.
                    lastSignTime = TimeUtils.currentTimeMillis();
                    Function.getInstance().getInteger(dataObj, "qdqk");
                    String timestamp = Function.getInstance().getString(dataObj, "timestamp");
                    // The server timestamp is shown as hour and minute only, as the dialog's first
                    // line.
                    timestamp = DateUtils.formatTimestampSafe(timestamp, "HH:mm");

                    StringBuffer second = new StringBuffer();
                    // For example, signState 1 gives the second line "上班打卡成功".
                    if (signState == 1) {
                        second.append("上班打卡");
                    } else {
                        second.append("下班打卡");
                    }
                    second.append("成功");
                    showResultDialog(timestamp, second.toString());
                    // The reload recomputes signState from the new record count in its
                    // dismissProgress.
                    loadHistory();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
            }
        });
    }

    private void showResultDialog(String first, String second) {
        // A reply that comes after the screen was closed has no location client to stop and no
        // window to show the dialog in.
        if (isDestroyed()) {
            return;
        }
        // stopLocation dereferences mlocationClient without a null check. Here the client exists,
        // because a submit needs a fix that only the client delivers, and onDestroy (which nulls
        // it) is excluded by the check above.
        stopLocation();
        new ClockSignResultDialog.Builder(this)
                .setFirstText(first)
                .setSecondText(second)
                .setOkTextRes(R.string.gotIt)
                .setResultListener(new ClockSignResultDialog.OnConfirmListener() {
                    @Override
                    public void onResult(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .g();
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Hidden before the null check, so even a null callback ends the loading indicator.
        relocationProgress.setVisibility(View.INVISIBLE);
        if (aMapLocation != null) {
            // The text collected in sb only goes to the debug log and never to the screen.
            StringBuffer sb = new StringBuffer();
            if (aMapLocation.c() == 0) {
                //定位成功回调信息，设置相关消息
                sb.append("定位类型: " + aMapLocation.a() + "\n");
                sb.append("经    度    : " + aMapLocation.getLongitude() + "\n");
                sb.append("纬    度    : " + aMapLocation.getLatitude() + "\n");
                sb.append("精    度    : " + aMapLocation.getAccuracy() + "米\n");
                sb.append("地    址    : " + aMapLocation.e() + "\n");
                sb.append("兴趣点    : " + aMapLocation.h() + "\n");

                //遍历当前配置的考勤范围
                inRange = false;
                if (areas != null) {
                    for (ClockAreaBean areaBean : areas) {
                        LatLng sourceLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        LatLng endLatLng = new LatLng(areaBean.getLat(), areaBean.getLng());
                        double distance = com.amap.api.maps2d.b.a(sourceLatLng, endLatLng);
                        if (distance <= areaBean.getRadius()) {
                            inRange = true;
                            break;
                        } else {
                            sb.append("距指定位置的距离    : " + distance + "\n");
                        }
                    }
                }

                // Kept even when out of range, so a press then leads to the reason dialog rather
                // than a relocate.
                location = aMapLocation;
                if (inRange) {
                    locationView.setText("已进入考勤范围 " + location.h());
                    GlideImageLoader.getInstance().displayResource(activity,
                            R.mipmap.chose, statusImage);
                } else {
                    locationView.setText("不在考勤范围 " + location.h());
                    GlideImageLoader.getInstance().displayResource(activity,
                            R.mipmap.pay_tanhao, statusImage);
                }
            } else {
                // Cleared so the sign actions ask for a relocate instead of submitting a stale
                // position.
                location = null;
                //显示错误信息
                sb.append("定位失败\n");
                sb.append("错误码:" + aMapLocation.c() + "\n");
                sb.append("错误信息:" + aMapLocation.d() + "\n");
                sb.append("错误描述:" + aMapLocation.b() + "\n");
                GlideImageLoader.getInstance().displayResource(activity,
                        R.mipmap.pay_tanhao, statusImage);
                locationView.setText("定位异常");
            }
            LogUtils.logDebug("location", sb.toString());
        }
    }

    /**
     * 弹出异常打卡理由选择框
     */
    private void showReasonDialog() {
        // With no reasons loaded, or an empty list, an out-of-range user cannot sign; only a toast
        // is shown.
        if (reasons != null && reasons.size() > 0) {
            new ClockSignSelectReasonDialog.Builder(this)
                    .setReasons(reasons)
                    .setSelectListener(new ClockSignSelectReasonDialog.OnReasonSelectListener() {
                        @Override
                        public void onConfirm(Dialog dialog, ClockReasonBean reasonBean) {
                            // signType keeps this id after the dialog. The in-range paths set it
                            // back to 1 explicitly before they submit.
                            signType = reasonBean.getId();
                            String message = reasonBean.getInputContent();
                            // The text typed for the chosen reason is sent as the submit's reason.
                            submitSign(message);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    })
                    .g();
        } else {
            ToastHelper.getInstance().showToast("没有可选择项");
        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A record row's change view follows the same in-range, reason or relocate choice
                // as the sign button, but without the 15-second check, and it ignores which row
                // was tapped.
                if (view.getId() == R.id.tvClockSignChange) {
                    if (location != null) {
                        if (inRange) {
                            signType = 1;
                            submitSign("");
                        } else {
                            showReasonDialog();
                        }
                    } else {
                        ToastHelper.getInstance().showToastMessage("未获取到定位信息,请重试");
                        relocate();
                    }
                }
            }
        });
        //打卡
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //小于最小间隔时间则无效
                if (lastSignTime > 0 && TimeUtils.currentTimeMillis() - lastSignTime < 15000L) {
                    ToastHelper.getInstance().showToast("15秒内不能再次打卡哦");
                    return;
                }
                if (location != null) {
                    if (inRange) {
                        signType = 1;
                        submitSign("");
                    } else {
                        showReasonDialog();
                    }
                } else {
                    ToastHelper.getInstance().showToastMessage("未获取到定位信息,请重试");
                    relocate();
                }
            }
        });

        //日历选择日期
        calendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, and its date listener is attached after
                // show.
                calendarDialog = null;
                calendarDialog = new CalendarViewDialog(activity);
                calendarDialog.setHeaderText("选择日期");
                calendarDialog.setTimeVisible(false)
                        .setSelectedDate(TimeUtils.getTodayDate(), "")
                        .setMarkRange("1950.01.01", TimeUtils.formatToday("yyyy.MM.dd"))
                        .setDisabledRange(null, TimeUtils.formatToday("yyyy.MM.dd"))
                        .loadCalendar();
                calendarDialog.show();
                calendarDialog.setDateListener(new CalendarViewDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        String showText = TimeUtils.formatDate(date, "yyyy-MM-dd");
                        calendarView.setText(showText);
                        calendarDialog.dismiss();
                    }
                });
            }
        });

        //定位触发
        relocateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The indicator is shown before relocate because, when no client exists yet,
                // relocate only asks for permission again.
                relocationProgress.setVisibility(View.VISIBLE);
                relocate();
            }
        });

        //返回Activity
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish leads to onDestroy, which releases the location client.
                finish();
            }
        });
    }

    //请求获取定位权限
    private void requestLocationPermission() {
        // The anonymous action starts location. The activity itself is passed through b(this), and
        // its own onAction builds the message about permissions that failed.
        AndPermission.a(this)
                .a()
                .a(com.yanzhenjie.permission.d.a.d)
                .a(new PermissionRationale())
                .a(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startLocation();
                    }
                })
                .b(this)
                .i_();
    }

    @Override
    public void onAction(List<String> permissions) {
        // The permission names from this call are joined with "、" into the message text; the
        // settings button leads to requestSettings.
        List<String> deniedList = com.yanzhenjie.permission.d.a(this, permissions);
        String message = getResources().getString(R.string.message_permission_always_failed,
                TextUtils.join("、", deniedList));
        new MessageDialog.Builder(this)
                .f(R.string.trip)
                .b(message)
                .i(R.string.go_setting)
                .h(R.string.cancle)
                .a(false)
                .a(new MessageDialog.a() {
                    @Override
                    public void a(Dialog hintDialog) {
                        requestSettings();
                    }

                    @Override
                    public void b(Dialog hintDialog) {
                        ToastHelper.getInstance().showToast("暂时无法定位,请开启定位权限");
                    }
                })
                .g();
    }

    /**
     * When the callback passed here fires, permission is requested again; a grant then goes
     * through startLocation as on first entry.
     */
    private void requestSettings() {
        AndPermission.a(this)
                .a()
                .a()
                .a(new h.a() {
                    @Override
                    public void a() {
                        requestLocationPermission();
                    }
                })
                .a();
    }

    // Without the location permission there is no client yet: ask for the permission again.
    private void relocate() {
        if (mlocationClient == null) { requestLocationPermission(); return; }
        // Restarts the existing client; the result comes back through onLocationChanged.
        mlocationClient.a();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // No null check; the only caller here is showResultDialog.
        mlocationClient.b();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation(){
        // The check covers the case where permission was never granted, so no client was created.
        if (null != mlocationClient) {
            mlocationClient.e();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs destroyLocation, which releases the location client.
        destroyLocation();
    }
}

/*
 * Runs one sign-in session that a teacher starts for the classes passed in the intent. getData
 * joins the class codes into classIds, fills the list and calls startSign. startSign starts a
 * ten-minute countdown, hands the "startPoint" request to a background job, sets signing to true
 * and schedules refreshTask to fetch attendance counts every five seconds. stopSign runs when the
 * countdown finishes or when the user confirms the end button; it sends "endPoint", and its
 * dismissProgress override clears signing, stops polling and the timer, and fetches the counts one
 * last time. While signing is true, the return button and Back only show a warning dialog.
 */
package com.valnorix.cplusschool.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.Pedometer.core.CountdownTimer;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.sign.bean.ClassBean;
import com.valnorix.cplusschool.sign.bean.SignListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起签到
 */
public class SignBeginActivity extends BaseActivity {

    /**
     * Set to true in startSign and cleared only in stopSign's dismissProgress; it controls whether
     * the end button asks for confirmation and whether the return button and Back may finish.
     */
    private boolean signing;//是否正在签到
    private SharePreferenceUtils prefs;


    private List<ClassBean> classList;
    /**
     * Built once in getData and sent as the "class" parameter in every request.
     */
    private String classIds;//选中班级集合
    private String courseId;//课程号


    private ImageView returnButton;
    private TextView titleView;
    private TextView timerView;
    private TextView timerDescView;
    private ProgressBar progressBar;
    private TextView signCountView;
    private TextView arrivedCountView;
    private TextView leaveCountView;
    private Button refreshButton;
    private ListView classListView;
    private Button overButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_begin);

        // init must come before getData, because getData sets the adapter on classListView and
        // startSign uses prefs and titleView.
        init();
        setListener();
        getData();
    }


    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(SignBeginActivity.this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("发起签到");
        timerView = (TextView) findViewById(R.id.tv_timer);
        timerDescView = (TextView) findViewById(R.id.tv_timer_des);
        progressBar = (ProgressBar) findViewById(R.id.pb_wait);
        signCountView = (TextView) findViewById(R.id.tv_sign_in_count);
        arrivedCountView = (TextView) findViewById(R.id.tv_sign_in_yd);
        leaveCountView = (TextView) findViewById(R.id.tv_sign_in_qj);
        refreshButton = (Button) findViewById(R.id.btn_sign_in_refresh);
        classListView = (ListView) findViewById(R.id.lv_class_list);
        overButton = (Button) findViewById(R.id.btn_sign_in_over);

    }

    @Override
    protected void getData() {
        super.getData();
        // The list must be non-empty: removing the trailing comma below assumes at least one code
        // was appended.
        classList = (List<ClassBean>) getIntent().getSerializableExtra("classList");
        courseId=getIntent().getStringExtra("courseId");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < classList.size(); i++) {
            builder.append(classList.get(i).getBjdm());
            builder.append(",");
        }
        // Removes the final comma; for example, codes A1 and B2 build "A1,B2," which becomes
        // "A1,B2".
        builder.deleteCharAt(builder.length() - 1);
        classIds = builder.toString();

        ClassListAdapter adapter = new ClassListAdapter(classList);
        classListView.setAdapter(adapter);
        startSign();
    }

    /**
     * Changes only through setVisible, so it stays false unless that method is called; stopSign
     * passes it as the second argument of its response handler.
     */
    boolean visible;
    /**
     * The timer is created with the activity and runs 600000 ms with one-second ticks, but nothing
     * counts down until startSign calls start.
     */
    CountdownTimer signTimer = new CountdownTimer(10*60*1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the milliseconds: 125500 ms gives 125 s and shows "02:05",
            // while 42 s takes the first branch and shows "00:42".
            long secondsLeft = millisUntilFinished / 1000;
            if (secondsLeft <= 59) {
                timerView.setText(String.format("00:%02d", secondsLeft));
            } else {
                timerView.setText(String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60));
            }
        }

        @Override
        public void onFinish() {
            // When the countdown expires, the session ends the same way as a confirmed press of
            // the end button.
            stopSign();
        }
    };

    private void startSign() {
        signTimer.start();
        a_2 asyncTaskRunner = a_2.a();
        b asyncTaskJob = new b();
        // The start request is built and posted inside c(). Its outcome is never checked, so the
        // lines after execute set signing and start polling whatever that request returns.
        asyncTaskJob.a(new d() {
            @Override
            public void c() {
                String jash = getIntent().getStringExtra("classRoomId");
                Map<String, String> params = new HashMap<String, String>();
                // Only this request encodes the rid with EncodeUtils; stopSign and
                // refreshSignCount pass the plain name to CommonRequestParams.
                params.put("rid", EncodeUtils.encode("startPoint"));
                params.put("userid", prefs.getString("ROLE_ID", ""));
                params.put("class", classIds);
                params.put("courseid", courseId);
                params.put("jash", jash);
                params.put("schoolCode", prefs.getString("schoolCode", ""));

                params.put("clientOSType", "android");
                params.put("clientVerNum", AppConfig.clientVersion);
                params.put("deviceId", prefs.getString("deviceId", ""));
                // ROLE_TYPE falls back to 3 when it is not stored, and the value is sent as its
                // decimal string.
                params.put("role", prefs.getInt("ROLE_TYPE", 3) + "");
                params.put("role_accountID", prefs.getString("username", ""));
                LogUtils.logError("startPoint","classRoomId:"+jash+"\nclass:"+classIds+"\ncourseid"+courseId);
                LogUtils.logError("startPointURl",AppConfig.cplusApiUrl + "?rid=startPoint" + "&userid=" + prefs.getString("ROLE_ID", "") + "&class=" + classIds + "&courseid=" + courseId + "&schoolCode=" + prefs.getString("schoolCode", "") + "&jash=" + jash);
                HttpUtils.postParams(AppConfig.cplusApiUrl, params);

            }
        });
        asyncTaskRunner.execute(asyncTaskJob);
        signing = true;
        titleView.setText("正在签到...");
        // The first count poll runs five seconds after the start; from then on refreshTask reposts
        // itself.
        handler.postDelayed(refreshTask, 5000);
        showMessageDialog("正在进行签到,请不要退出该界面或退出APP!\n 十分钟后自动结束签到");

    }

    @Override
    public void setVisible(boolean visible) {
        // Records the flag so that stopSign can pass it to its handler.
        super.setVisible(visible);
        this.visible = visible;
    }

    private void stopSign() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("endPoint", prefs);
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("class", classIds);
        params.put("courseid", courseId);
        e client = e.a(this);
        // Teardown is in the dismissProgress override, not in onDataReceived; signing stays true
        // and the timer and polling keep running until that callback is called.
        client.a(url, params, new BaseResponseHandler(SignBeginActivity.this, visible, params) {
            @Override
            public void onDataReceived(String result) {

                LogUtils.logError("result", result);
                ToastHelper.getInstance().showToast(SignBeginActivity.this, "结束签到成功");
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                signing = false;
                timerView.setVisibility(View.GONE);
                timerDescView.setText("本次签到已经结束");
                titleView.setText("发起签到");
                progressBar.setVisibility(View.GONE);
                // Polling is removed before the final refreshSignCount, so that request is the
                // last count fetch. Cancelling the timer stops a manually ended session from
                // reaching onFinish, which would call stopSign a second time.
                handler.removeCallbacks(refreshTask);
                signTimer.cancel();
                refreshSignCount();
            }

        });
    }

    /**
     * Created with the no-argument constructor while the activity is built, so the handler and
     * refreshTask run on that thread's looper.
     */
    private Handler handler = new Handler();
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposts itself every 5 s. stopSign's dismissProgress or onDestroy removes it.
            handler.postDelayed(this, 5000);
        }

        void refresh() {
            refreshSignCount();
        }
    };

    /**
     * 获取已签到人数
     */
    private void refreshSignCount() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showSignCountByClass", prefs);
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("class", classIds);
        params.put("courseid", courseId);
        LogUtils.logError("refresh","courseid:"+courseId+"\ncourseId:"+classIds);
        e client = e.a(this);
        // Passes false as the second argument, unlike stopSign, which passes the visible flag.
        client.a(url, params, new BaseResponseHandler(SignBeginActivity.this, false, params) {
            @Override
            public void onDataReceived(String result) {

                try {
                    JSONObject data = new JSONObject(result);
                    String jsonString = Function.getInstance().getString(data, "data");
                    // A null or literal "[]" data string returns early, and the counts on screen
                    // stay as they were.
                    if(jsonString==null || "[]".equals(jsonString))return;
                    JSONArray jsonArray = new JSONArray(jsonString);
                    // Only element 0 is read; its yd, sd and qj values fill the arrived, total and
                    // leave views.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        int yd = Function.getInstance().getInteger(jsonObject, "yd_count");
                        int wd = Function.getInstance().getInteger(jsonObject, "wd_count");
                        int sum = Function.getInstance().getInteger(jsonObject, "sd_count");
                        int leave = Function.getInstance().getInteger(jsonObject, "qj_count");
                        arrivedCountView.setText(yd + "");
                        signCountView.setText(sum + "");
                        leaveCountView.setText(leave + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void showMessageDialog(String message) {
        final CommDialog dialog = new CommDialog(SignBeginActivity.this);
        dialog.showNotice("提示", "知道了", message, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirmed) {
                dialog.dismissDialog();
            }
        });
    }

    private void openSignList() {
        String url = AppConfig.cplusApiUrl;
        // Asks for page 1 with one record per page, then opens SignListTeacherActivity with that
        // record's tls_id; a null result or empty data opens nothing.
        CommonRequestParams rp = new CommonRequestParams("showSignForTeacherid");
        rp.put("userid", prefs.getString("ROLE_ID", ""));
        rp.put("page",1);
        rp.put("pageCount",1);

        e.a(SignBeginActivity.this).a(url, rp, new BaseResponseHandler(SignBeginActivity.this, true, rp) {
            @Override
            public void onDataReceived(String result) {
                SignListBean listBean = i.a(result, SignListBean.class);
                if(listBean==null || listBean.getData().size()<=0)return;
                Intent intent=new Intent(SignBeginActivity.this,SignListTeacherActivity.class);
                intent.putExtra("tls_id",listBean.getData().get(0).getTls_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // This button opens the sign list screen; the on-screen counts are updated only by
        // refreshTask and by the final fetch in stopSign.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调签到结果数据
                openSignList();
            }
        });
        overButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signing) {
                    final CommDialog dialog = new CommDialog(SignBeginActivity.this);
                    dialog.showConfirm("取消", "确定", "提醒", "确定是否结束签到?", new CommDialog.ConfirmListener() {
                        @Override
                        public void onResult(boolean confirmed) {
                            // Only a confirmed choice dismisses the dialog and ends signing; on
                            // cancel, this listener does nothing.
                            if (confirmed) {
                                dialog.dismissDialog();
                                stopSign();
                            }
                        }
                    });
                } else {
                    ToastHelper.getInstance().showToast(SignBeginActivity.this, "本次签到已结束");
                }
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signing) {
                    showMessageDialog("正在进行签到,请不要退出该界面或退出APP!");
                } else {
                    SignBeginActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops both repeating sources so that neither refreshTask nor onFinish runs after the
        // activity is destroyed; without this, refreshTask would keep reposting itself.
        handler.removeCallbacks(refreshTask);
        signTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (signing) {
            showMessageDialog("正在进行签到,请不要退出该界面或退出APP!");
        } else {
            finish();
        }
    }

    /**
     * Each getView call inflates a new row and shows the class name from getBjm for that position.
     */
    class ClassListAdapter extends BaseAdapter {

        private List<ClassBean> classes;

        public ClassListAdapter(List<ClassBean> classes) {
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }


        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids stay stable only while the class list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassViewHolder viewHolder = new ClassViewHolder();
            View view = View.inflate(SignBeginActivity.this, R.layout.sign_begin_item, null);
            viewHolder.classNameView = (TextView) view.findViewById(R.id.tv_class_name);
            view.setTag(viewHolder);

            ClassBean classBean = classes.get(position);
            viewHolder.classNameView.setText(classBean.getBjm());

            return view;
        }

        class ClassViewHolder {
            private TextView classNameView;
        }
    }


}

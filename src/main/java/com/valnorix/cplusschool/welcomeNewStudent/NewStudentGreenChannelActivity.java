package com.valnorix.cplusschool.welcomeNewStudent;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 绿色通道审核: the scanned student's green channel (extra newStuNum), approved or refused by the
 * reviewer whose role is the scan's type (extra mType 4, 5 or 6); RESULT_OK once reviewed.
 */
public class NewStudentGreenChannelActivity extends ImmersiveBaseActivity {
    private TextView tvDesc;
    private View llBtn;
    private int type;
    //新生学号
    private String studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_green_channel);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        type = getIntent().getIntExtra("mType", 0);
        ((TextView) findViewById(R.id.tv_title)).setText("绿色通道");
        tvDesc = (TextView) findViewById(R.id.tv_des);
        llBtn = findViewById(R.id.ll_btn);
    }

    @Override
    protected void getData() {
        super.getData();
        CommonRequestParams params = new CommonRequestParams("getStudentLstd");
        params.a("kh", getIntent().getStringExtra("newStuNum"));//学号
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String jsonString) {
                try {
                    JSONObject student = new JSONObject(Function.getInstance().getString(new JSONObject(jsonString), "data"));
                    studentId = Function.getInstance().getString(student, "yhbh");
                    ((TextView) findViewById(R.id.tv_name)).setText(Function.getInstance().getString(student, "xm"));
                    ((TextView) findViewById(R.id.tv_yb)).setText(Function.getInstance().getString(student, "dwbzmc"));
                    ((TextView) findViewById(R.id.tv_bj)).setText(Function.getInstance().getString(student, "bjm"));
                    ((TextView) findViewById(R.id.tv_qianfei)).setText(Function.getInstance().getString(student, "hjje"));
                    // approve and refuse only while the application waits for review (0)
                    int status = Function.getInstance().getInteger(student, "xgstatus");
                    tvDesc.setText(status == 0 ? "正在审核中" : status == 1 ? "审核通过" : status == 2 ? "审核未通过" : "未申请绿色通道");
                    llBtn.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 审核 status 1通过 2拒绝
     */
    private void review(final int status) {
        CommonRequestParams params = new CommonRequestParams("updateStudentLstdSh");
        params.a("xh", studentId);//学号
        params.a("shzt", status);//状态 2 拒绝 1通过
        params.a("shr_role", type);//角色id
        params.a("shr", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String jsonString) {
                new MessageDialog.Builder(NewStudentGreenChannelActivity.this)
                        .f(R.string.trip)
                        .b(status == 1 ? "已同意该生的绿色通道申请" : "已拒绝该生的绿色通道申请")
                        .i(R.string.ok)
                        .c(null)
                        .a(false)
                        .a(new MessageDialog.a() {
                            @Override
                            public void a(Dialog dialog) {
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void b(Dialog dialog) {
                            }
                        }).g();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MessageDialog.Builder(NewStudentGreenChannelActivity.this)
                        .f(R.string.trip)
                        .g(R.string.comfirm_green_channel)
                        .i(R.string.commit)
                        .h(R.string.cancel)
                        .a(new MessageDialog.a() {
                            @Override
                            public void a(Dialog dialog) {
                                review(1);
                            }

                            @Override
                            public void b(Dialog dialog) {
                            }
                        }).g();
            }
        });
        findViewById(R.id.tv_tuihui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                review(2);
            }
        });
    }
}

/*
 * Submits a patch-sign application for the sign record passed in the "signBean" extra, using a
 * reason typed by the user. init reads the bean and views, and the submit button calls
 * submitPatch. On success it returns RESULT_OK, which makes SignConfirmListActivity reload its
 * list.
 */
package com.valnorix.cplusschool.meetingSign;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.WindowHelper;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SignPatchApplyActivity extends ImmersiveBaseActivity {

    private ImageView backView;
    private TextView titleView;
    private TextView teacherView;
    private TextView courseView;
    private TextView timeView;
    private TextView stateView;
    private EditText reasonEdit;
    private TextView submitView;

    private SharePreferenceUtils prefUtils;
    /**
     * Read in init from the "signBean" extra that SignConfirmListActivity sets; submitPatch needs
     * it for ca_id.
     */
    private SignBean signBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meetingsign_patch_apply);
        // WindowHelper.attach runs before init, right after the layout is set.
        WindowHelper.attach(this);
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        signBean = (SignBean) getIntent().getSerializableExtra("signBean");
        prefUtils = new SharePreferenceUtils(this);
        backView = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("申请补签");
        courseView = (TextView)findViewById(R.id.tv_course);
        timeView = (TextView)findViewById(R.id.tv_time);
        teacherView = (TextView)findViewById(R.id.tv_teacher);
        stateView = (TextView)findViewById(R.id.tv_state);
        reasonEdit = (EditText)findViewById(R.id.et_reason);
        submitView = (TextView)findViewById(R.id.tv_sign_in_patch);
    }

    /**
     * 提交补签
     */
    private void submitPatch(){
        CommonRequestParams params = new CommonRequestParams("toSupplement");
        // The request sends the record's ca_id, qd_state 3, the reason trimmed of surrounding
        // whitespace and an empty ly_id. No check on the reason is made here before sending.
        params.put("ca_id",signBean.getCa_id());
        params.put("qd_state",3);
        params.put("kq_content",reasonEdit.getText().toString().trim());
        params.put("ly_id","");
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this,true,params){

            @Override
            public void onDataReceived(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    int data = Function.getInstance().getInteger(object,"data");
                    String msg = Function.getInstance().getString(object,"msg");
                    // Only data == 1 counts as success. The screen then returns RESULT_OK and
                    // closes; any other value shows the server's msg and leaves the form open for
                    // another try.
                    if(data == 1){
                        ToastHelper.getInstance().showToast("补签申请提交成功");
                        SignPatchApplyActivity.this.setResult(RESULT_OK);
                        SignPatchApplyActivity.this.finish();
                    }else{
                        ToastHelper.getInstance().showToast(msg);
                    }
                } catch (JSONException e)    {
                    // A response that is not JSON is only logged, so the user sees no message and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPatch();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen. No result is set, so the list does not reload.
                DeviceUtils.hideKeyboardForView(v);
                finish();
            }
        });
    }
}

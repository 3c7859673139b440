/*
 * Lets a parent recover an account by entering a student name and the parent's ID card number,
 * which are posted to the getParentAccountAndPwd endpoint. onCreate inflates the layout, init
 * binds the views and loads the school logo, and setListener wires the back and next buttons;
 * setListener must follow init because it uses the views init looks up. Tapping next runs
 * getInputData, which validates both fields and sends the request. When the reply holds a
 * non-empty pi_user, that value is passed as the "pi_user" extra to ParentResetPwdActivity;
 * otherwise a not-found toast is shown.
 */
package com.valnorix.cplusschool.parentApp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONObject;

/**
 * 家长找回用户名密码
 */
public class ParentBackAccountAndPwdActivity extends ImmersiveBaseActivity {


    private ImageView iv_return;

    private TextView tv_title;
    private EditText stu_name;
    private EditText parent_cardno;
    private Button parent_next_btn;
    private ImageView parent_login_picture;
    private SharePreferenceUtils sharedpreferrncesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_back_account_pwd);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        sharedpreferrncesUtil = new SharePreferenceUtils(this);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("家校通");
        stu_name = findViewById(R.id.stu_name);
        parent_cardno = findViewById(R.id.parent_cardno);
        parent_next_btn = findViewById(R.id.parent_next_btn);
        parent_login_picture = findViewById(R.id.parent_login_picture);
        // The logo URL is read from the same preferences store under schoolIconUrl; with an empty
        // or absent value the image view keeps whatever its layout sets.
        String schoolLogoUrl = sharedpreferrncesUtil.getString("schoolIconUrl", "");
        if (!TextUtils.isEmpty(schoolLogoUrl)) {
            GlideImageLoader.getInstance().displayCircleImage(this, schoolLogoUrl, parent_login_picture);
        }
    }

    /**
     * Both fields are trimmed before checking, so input made only of spaces counts as empty; the
     * student name is checked first, so each tap shows at most one toast.
     */
    public void getInputData() {
        String stuName = stu_name.getText().toString().trim();
        String cardNo = parent_cardno.getText().toString().trim();
        if (TextUtils.isEmpty(stuName)) {
            ToastHelper.getInstance().showToast(ParentBackAccountAndPwdActivity.this, "请输入学生姓名");
        } else if (TextUtils.isEmpty(cardNo)) {
            ToastHelper.getInstance().showToast(ParentBackAccountAndPwdActivity.this, "请输入家长的身份证号");
        } else {
            String cUrl = AppConfig.cplusApiUrl;
            // The endpoint name always replaces index.php in the base API URL, e.g. a base ending
            // in /index.php becomes one ending in /getParentAccountAndPwd.
            cUrl = cUrl.replace("index.php", "getParentAccountAndPwd");
            CommonRequestParams params = new CommonRequestParams("getParentAccountAndPwd");
            params.put("stuname", stuName);
            params.put("picardid", cardNo);
            HttpClient2.getInstance(this).post(cUrl, params, new BaseResponseHandler(this, true, params) {
                @Override
                public void onDataReceived(String result) {
                    try {
                        JSONObject top = new JSONObject(result);
                        String data = Function.getInstance().getString(top, "data");

                        // An empty JSON array in data means no matching record; any other value is
                        // parsed as an object, and a value that is not an object throws into the
                        // catch below, which toasts the parser's message.
                        if (!data.equals("[]")) {
                            JSONObject res = new JSONObject(data);
                            String piUser = Function.getInstance().getString(res, "pi_user");
                            // A record without a usable pi_user is treated like no match and gets
                            // the same not-found toast.
                            if (piUser.isEmpty()) {
                                ToastHelper.getInstance().showToast(ParentBackAccountAndPwdActivity.this, "根据您输入的信息暂未查到注册信息，请重试");
                            } else {
                                Intent intent = new Intent(ParentBackAccountAndPwdActivity.this, ParentResetPwdActivity.class);
                                intent.putExtra("pi_user", piUser);
                                startActivity(intent);
                            }
                        } else {
                            ToastHelper.getInstance().showToast(ParentBackAccountAndPwdActivity.this, "根据您输入的信息暂未查到注册信息，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.getInstance().showToast(ParentBackAccountAndPwdActivity.this, e.getMessage());
                    }
                }

            });
        }
    }


    @Override
    protected void setListener() {
        super.setListener();
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        parent_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInputData();
            }
        });
    }
}

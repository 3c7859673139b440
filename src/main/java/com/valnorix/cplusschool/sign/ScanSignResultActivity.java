/*
 * Shows the outcome of a scan sign-in using two intent extras: the int "isSignScan" chooses
 * success or failure, and the optional "reMsg" string supplies the failure reason. onCreate must
 * inflate the layout before init, because init looks up the views and fills their text, and
 * setListener attaches handlers to the button fields that init assigned. The return button and
 * Back always call a.a().b(CodeScanActivity.class) and then finish. The confirm button does the
 * same, except on failures other than -2 and -3, where it sets RESULT_OK and finishes.
 */
package com.valnorix.cplusschool.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.a;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.meetingSign.CodeScanActivity;

import edu.cn.sdutcmCSchool.R;

public class ScanSignResultActivity extends ImmersiveBaseActivity{
    /**
     * The 0 here is replaced in init by the extra, which defaults to -1 when missing.
     */
    private int signResult=0;//isSignScan属性>=1-签到成功，isSignScan<1-签到识别成功，没有签到成功

    private ImageView returnButton;
    private TextView titleView;
    private ImageView stateIcon;
    private TextView contentView;
    private TextView reasonView;
    private TextView confirmButton;
    private TextView tipView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_sign_result);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // A missing extra gives -1: that is below 1 and neither -2 nor -3, so the screen shows the
        // tip and the retry label.
        signResult=getIntent().getIntExtra("isSignScan",-1);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("签到结果");
        stateIcon=(ImageView)findViewById(R.id.iv_scan_sign_state);
        contentView=(TextView)findViewById(R.id.tv_scan_sign_content);
        reasonView=(TextView)findViewById(R.id.tv_scan_sign_reson);
        confirmButton=(TextView)findViewById(R.id.tv_scan_sign_confirm);
        tipView=(TextView)findViewById(R.id.tv_fail_tishi);
        if(signResult>=1){
            contentView.setText("恭喜您,签到成功!");
            confirmButton.setText("确定");
            reasonView.setVisibility(View.GONE);
            tipView.setVisibility(View.INVISIBLE);
            GlideImageLoader.getInstance().displayResource(this, R.mipmap.scan_sign_success, stateIcon);
        }else{
            contentView.setText("签到失败!");
            GlideImageLoader.getInstance().displayResource(this, R.mipmap.scan_sign_error, stateIcon);
            // Codes -2 and -3 get the plain confirm label and leave the tip view as the layout set
            // it. Any other code below 1, including 0 and -1, shows the tip and the retry label.
            if(signResult==-2 || signResult==-3){
                confirmButton.setText("确定");
            }else{
                tipView.setVisibility(View.VISIBLE);
                confirmButton.setText("重新签到");
            }
            String reason=getIntent().getStringExtra("reMsg");
            // With an empty or missing reason, reasonView keeps its layout text but is still made
            // visible on the next line.
            if(!TextUtils.isEmpty(reason)) {
                reasonView.setText("失败原因:" + reason);
            }
            reasonView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the same codes as init, so each button action matches its label: the
                // retry label returns RESULT_OK and the confirm label calls a.a().b.
                if(signResult<1){
                    if(signResult==-2 || signResult==-3){
                        a.a().b(CodeScanActivity.class);
                    }else{
                        // Only this retryable failure path sets a result; every other exit leaves
                        // the default.
                        setResult(RESULT_OK);
                    }
                }else{
                    a.a().b(CodeScanActivity.class);
                }
                ScanSignResultActivity.this.finish();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.a().b(CodeScanActivity.class);
                ScanSignResultActivity.this.finish();
            }
        });
    }


    /**
     * Back ignores the sign result and behaves like the return button.
     */
    @Override
    public void onBackPressed() {
        a.a().b(CodeScanActivity.class);
        ScanSignResultActivity.this.finish();
    }
}

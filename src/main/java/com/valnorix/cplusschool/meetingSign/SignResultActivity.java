/*
 * Shows the outcome of a scan sign-in, chosen by the "isSignScan" extra, with text from the
 * "reMsg" extra. init picks the icon, message and button label for results 0 (failure), 1
 * (success), 2 (already signed) and -1 (error or missing extra). setListener decides how the
 * screen closes: a failure returns RESULT_OK from the confirm button. The back arrow, the back key
 * and confirm after any other result all pass CodeScanActivity's class to a.a().b before
 * finishing.
 */
package com.valnorix.cplusschool.meetingSign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.a;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

public class SignResultActivity extends ImmersiveBaseActivity {
    private ImageView backView;
    private TextView titleView;
    private ImageView stateView;
    private TextView contentView, reasonView, confirmView, failTipView;
    /**
     * Holds the result code read in init; the confirm button reads it again when clicked.
     */
    private int signResult = 0;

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
        // A missing extra gives -1, which is handled as the error case. Values other than 0, 1, 2
        // and -1 leave the layout's default texts and icon.
        signResult = getIntent().getIntExtra("isSignScan",-1);
        backView = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("签到结果");

        stateView = (ImageView)findViewById(R.id.iv_scan_sign_state);
        contentView = (TextView)findViewById(R.id.tv_scan_sign_content);
        reasonView = (TextView)findViewById(R.id.tv_scan_sign_reson);
        confirmView = (TextView)findViewById(R.id.tv_scan_sign_confirm);
        failTipView = (TextView)findViewById(R.id.tv_fail_tishi);

        String reMsg = getIntent().getStringExtra("reMsg");
        switch (signResult){
            case 0:     //签到失败
                contentView.setText("签到失败!");
                failTipView.setVisibility(View.VISIBLE);
                confirmView.setText("重新签到");
                // The failure reason is shown only when reMsg is non-empty; otherwise the reason
                // line keeps its layout visibility.
                if(!TextUtils.isEmpty(reMsg)){
                    reasonView.setText("失败原因:"+reMsg);
                    reasonView.setVisibility(View.VISIBLE);
                }
                GlideImageLoader.getInstance().displayResource(this,
                        R.mipmap.scan_sign_error,stateView);
                break;
            case 1:     //签到成功
                // On success the message is reMsg itself, with no fallback text.
                contentView.setText(reMsg);
                confirmView.setText("确定");
                reasonView.setVisibility(View.GONE);
                failTipView.setVisibility(View.INVISIBLE);
                GlideImageLoader.getInstance().displayResource(this,
                        R.mipmap.scan_sign_success,stateView);
                break;
            case 2:     //重复签到
                confirmView.setText("确定");
                contentView.setText(TextUtils.isEmpty(reMsg) ?
                        ",您已签过到了,重复签到!":reMsg);
                GlideImageLoader.getInstance().displayResource(this,
                        R.mipmap.sign_result_state_cf,stateView);
                break;
            case -1:    //签到异常
                confirmView.setText("确定");
                // When reMsg is empty, the error case keeps the layout's default content text.
                if(!TextUtils.isEmpty(reMsg)){
                    contentView.setText(reMsg);
                }
                GlideImageLoader.getInstance().displayResource(this,
                        R.mipmap.scan_sign_error,stateView);
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed sign-in returns RESULT_OK, with the button reading "retry
                // sign-in". Every other result calls a.a().b with CodeScanActivity's class and
                // returns no result.
                if(signResult == 0){
                    setResult(RESULT_OK);
                }else{
                    a.a().b(CodeScanActivity.class);
                }
                finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.a().b(CodeScanActivity.class);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key always does the same as the back arrow.
        a.a().b(CodeScanActivity.class);
        finish();
    }
}

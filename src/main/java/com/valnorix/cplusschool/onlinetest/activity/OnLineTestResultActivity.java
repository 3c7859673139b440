/*
 * Shows the result for one exam received as the Serializable "testBean" extra: a
 * grading-in-progress message when its status is 3, otherwise its point value as text.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;

import edu.cn.sdutcmCSchool.R;

/**
 * 查看考试成绩
 */
public class OnLineTestResultActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private ImageView backButton;
    private TextView scoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_finish_score);
        init();
        // setListener must follow init, because backButton is assigned there.
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("考试得分");
        scoreView = (TextView) findViewById(R.id.tv_test_score);
        TestBean bean = (TestBean) getIntent().getSerializableExtra("testBean");
        // The extra must be present, since bean is used without a check. Any status other than 3
        // prints getAcb_point through string concatenation.
        if(bean.getAcb_approved() == 3) {
            scoreView.setText("正在阅卷");
        } else {
            scoreView.setText(bean.getAcb_point()+"");
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

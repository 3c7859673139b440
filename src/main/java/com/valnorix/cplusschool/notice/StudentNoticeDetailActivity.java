/*
 * Shows one notice that the list screen passes as the "noticeBean" Intent extra. onCreate sets the
 * layout, then init looks up the views and calls getData, which fills the title, bmmc, content and
 * time views from the bean. setListener runs last and only wires the back button.
 */
package com.valnorix.cplusschool.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

public class StudentNoticeDetailActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView noticeTitleView;
    private TextView dormitoryView;
    private TextView contentView;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_notice_detail);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("公告详情");

        noticeTitleView = (TextView) findViewById(R.id.tv_notice_title);
        dormitoryView = (TextView) findViewById(R.id.tv_notice_dormitory);
        contentView = (TextView) findViewById(R.id.tv_notice_content);
        timeView = (TextView) findViewById(R.id.tv_notce_time);
        // Called only after every view field is assigned, because getData writes into them.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        // If the extra is missing or of another type, the cast yields null and the views keep
        // their layout defaults.
        NoticeBean noticeBean = (NoticeBean) getIntent().getSerializableExtra("noticeBean");
        if (noticeBean != null) {
            noticeTitleView.setText(noticeBean.getSgn_title());
            dormitoryView.setText(noticeBean.getBmmc());
            contentView.setText(noticeBean.getSgn_content());
            timeView.setText(noticeBean.getCreate_time());
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

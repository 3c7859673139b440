/*
 * Shows the companion the server matched for the current user. On opening, and on every
 * pull-to-refresh, it sends a "goTogether" request with the stored user id. From the reply it
 * shows the first student's avatar and name and builds a chat jid. Tapping the card opens the
 * contact detail screen for that jid. A refresh hides the card and shows the loading bar, and only
 * a non-empty reply brings the card back.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.f;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.welcomeNewStudent.bean.NewStudentBean;
import com.valnorix.cplusschool.welcomeNewStudent.bean.NewStudentListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Description:新生欢迎--->结伴同行
 */
public class NewStudentCompanionSearchActivity extends ImmersiveBaseActivity {
    private SharePreferenceUtils preferences;
    private ImageView backButton;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private ProgressBar loadingBar;
    /**
     * The card with the matched student's head image and name. The response handler makes it
     * visible only when at least one student is returned.
     */
    private RelativeLayout personLayout;
    private ImageView headView;
    private TextView nicknameView;
    /**
     * Stays null until a reply with at least one student arrives. It is then passed as the
     * "userJid" extra when the card is tapped.
     */
    private String userJid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_companion_search);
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
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        loadingBar = (ProgressBar) findViewById(R.id.bar_loading);
        personLayout = (RelativeLayout) findViewById(R.id.ll_person);
        headView = (ImageView) findViewById(R.id.iv_head);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        // Only pull-down refresh is used, with no load-more at the bottom.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setHeaderView(headerView);
        RelativeLayout targetView = (RelativeLayout) findViewById(R.id.rl_center);
        // The centre layout is the content the refresh gesture moves.
        refreshLayout.setTargetView(targetView);
        // The first load runs only after the refresh layout is set up, because dismissProgress
        // touches it for this request too.
        loadCompanionInfo();
    }

    private void loadCompanionInfo() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("goTogether");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String result) {
                NewStudentListBean listBean = i.a(result, NewStudentListBean.class);
                if (listBean != null && listBean.getData() != null && !"[]".equals(listBean.getData())) {
                    List<NewStudentBean> items = listBean.getData();
                    // An empty list leaves the views as they were, so after a refresh the loading
                    // bar stays visible and the card stays hidden.
                    if (items.size() > 0) {
                        personLayout.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        // Only the first student is shown, and any further entries are ignored.
                        NewStudentBean student = items.get(0);
                        // "/thumb" is removed from the avatar path before loading, so
                        // ".../thumb/a.jpg" becomes ".../a.jpg".
                        GlideImageLoader.getInstance().displayImageDefault(NewStudentCompanionSearchActivity.this, student.getTxdz().replace("/thumb", ""), headView);
                        nicknameView.setText(student.getXm());
                        // The jid is built from the school code and yhbh and passed to the contact detail screen when
                        // the card is tapped.
                        userJid = JidUtils.toJid(preferences.getString("schoolCode", "") + "_" + student.getYhbh());
                    }
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                refreshLayout.d();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // The card is hidden and the loading bar shown before the new request goes out.
                // onDataReceived reverses this only when it gets a non-empty list.
                personLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                loadCompanionInfo();
            }
        });
        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentCompanionSearchActivity.this, ConstactDetailActivity.class);
                // If no student has loaded yet, userJid is null and a null extra is passed on.
                intent.putExtra("userJid",userJid);
                startActivity(intent);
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

/*
 * Lets the user pick a class entry to release a test to, then creates the test paper and opens the
 * release result screen. loadClassList sends "getClassAndGroupList" and replaces the shared
 * classes list with the reply, which the adapter displays. Tapping an entry calls createTestPaper,
 * which combines three extras from the launching intent ("ciId", "kpId", "typeNums") with that
 * entry's ids. It reads "examinationId" from the reply and starts
 * ClassTestListReleaseResultActivity under request code 101. If that screen returns RESULT_OK,
 * this one forwards RESULT_OK to its own caller and closes.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestSelectClassListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestSelectClassListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private TextView nextButton;

    private ClassRoomTestSelectClassListAdapter classAdapter;
    /**
     * The backing list is shared with classAdapter, and clicks index into it directly by adapter
     * position.
     */
    private List<ClassBean> classes;

    /**
     * pageNo is not sent with the request and is only ever assigned 1, so every response takes the
     * clearing branch in loadClassList.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    private RecyclerView classListView;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_select_class_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("选择班级");
        nextButton = (TextView) findViewById(R.id.tv_next);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        noDataImage = (ImageView) findViewById(R.id.iv_dis);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        classListView = (RecyclerView) findViewById(R.id.rv_test_select_list);

        //init list
        classListView.setLayoutManager(new MyLinearLayoutManager(this));
        classListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The refresh layout's pull-up loading is off and no load-more listener is set here, so
        // the whole list comes back in one request.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(classListView);

        classes = new ArrayList<>();
        classAdapter = new ClassRoomTestSelectClassListAdapter(classes);
        classListView.setAdapter(classAdapter);

        loadClassList();
    }

    private void loadClassList() {
        CommonRequestParams params = new CommonRequestParams("getClassAndGroupList");
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String value) {
                // Since pageNo is always 1, each reply clears the list first, so a refresh or
                // retry replaces entries instead of duplicating them.
                if (pageNo == 1) {
                    classes.clear();
                }

                ClassListBean classListBean = i.a(value, ClassListBean.class);
                if (classListBean != null && classListBean.getData().size() > 0) {
                    List<ClassBean> classList = classListBean.getData();
                    classes.addAll(classList);
                }
                // Runs in both branches, so even a null or empty reply hands the now-cleared list
                // to the adapter and dismissProgress shows the no-data layout.
                classAdapter.setNewData(classes);
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // Switches the whole no-data layout, not just its image, against the list based on
                // the current size of classes.
                if (classes.size() > 0) {
                    classListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    classListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                refreshLayout.a();
            }
        });
    }

    /**
     * classIds and groupIds come from the tapped entry, and the other three parameters are read
     * from extras that the launching screen must have supplied.
     */
    private void createTestPaper(String classIds, String groupIds) {
        CommonRequestParams params = new CommonRequestParams("createTestPaper");
        params.put("ci_id", getIntent().getStringExtra("ciId"));
        params.put("kp_id", getIntent().getStringExtra("kpId"));
        params.put("type_nums", getIntent().getStringExtra("typeNums"));
        params.put("classIds", classIds);
        params.put("diyGroupIds", groupIds);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String value) {
                try {
                    // The value read for "data" is parsed again as its own JSON object to reach
                    // "examinationId". If either parse throws, the stack trace is printed and no
                    // screen is opened.
                    JSONObject object = new JSONObject(value);
                    String data = Function.getInstance().getString(object, "data");
                    JSONObject testObject = new JSONObject(data);
                    String stId = Function.getInstance().getString(testObject, "examinationId");

                    Intent intent = new Intent(activity, ClassTestListReleaseResultActivity.class);
                    intent.putExtra("stId", stId);
                    // Request code 101 is the value that onActivityResult checks for when this
                    // screen should close after a release.
                    startActivityForResult(intent, 101);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 101 closes this screen and passes RESULT_OK on. Any other
        // result, such as backing out, returns here with the list still loaded.
        if(requestCode == 101 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    private void handleNext() {
    }

    @Override
    protected void setListener() {
        super.setListener();
        classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes classes directly, which is valid because the adapter shows
                // this same list instance. The entry's string_agg is sent as the class ids and its
                // gp_id as the custom group ids.
                createTestPaper(classes.get(position).getString_agg(), classes.get(position).getGp_id());
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(final com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refreshLayout) {
                super.a(refreshLayout);
                // Resetting pageNo here has no effect on the request, because loadClassList always
                // clears and reloads the full list.
                pageNo = 1;
                loadClassList();
            }
        });

        //重新加载
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNo = 1;
                loadClassList();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNext();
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

/*
 * Shows a list of courses fetched from the server and turns a tapped course into a test, in one of
 * two modes chosen by the boolean "isAdmin" intent extra. In admin mode the list comes from the
 * "getAllTestCourse" request, and a tap opens TestSelectQuestionListActivity for result 101.
 * Otherwise the list comes from "queryOnekeyTestInfo", and a tap sends "onekeyCraeteTest" for that
 * course, then opens ClassTestDetailActivity on a usable reply. Either path ends by returning
 * RESULT_OK to the caller and closing. Pull-to-refresh and the reload button both reset pageIndex
 * to 1 and call loadCourses again, which rebuilds the shared courses list.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestSelectCourseListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.CourseBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.CourseListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.RecycleViewDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ClassTestCourseListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView reloadButton;

    private RecyclerView courseListView;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * pageIndex is only ever set to 1 here, so every response replaces the list rather than
     * appending to it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * The same list instance is given to the adapter and indexed by click position, so a tapped
     * position maps straight to its CourseBean.
     */
    private List<CourseBean> courses;
    /**
     * Defaults to false when the caller supplies no extra, which selects the non-admin request and
     * click path.
     */
    private boolean isAdmin;

    private ClassRoomTestSelectCourseListAdapter courseAdapter;

    private SharePreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_select_course_list);
        // init must run before setListener, because setListener uses courseAdapter, refreshLayout
        // and the buttons that init assigns; with the order reversed those fields would still be
        // null.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // This is read before loadCourses runs at the end of init, since that method picks its
        // request by this flag.
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        preferenceUtils = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择科目");
        reloadButton = (ImageView) findViewById(R.id.iv_dis);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        courseListView = (RecyclerView) findViewById(R.id.rv_test_select_list);
        courseListView.setLayoutManager(new MyLinearLayoutManager(this));
        courseListView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DensityUtils.dipToPx(this, 1), getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is offered; there is no load-more paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(courseListView);
        // The list and adapter must exist before loadCourses, because the response handler fills
        // and rebinds them.
        courses = new ArrayList<>();
        courseAdapter = new ClassRoomTestSelectCourseListAdapter(courses);
        courseListView.setAdapter(courseAdapter);
        loadCourses();
    }

    private void loadCourses() {
        CommonRequestParams params;
        if (isAdmin) {
            params = new CommonRequestParams("getAllTestCourse");
        } else {
            params = new CommonRequestParams("queryOnekeyTestInfo");
        }
        e.a(this)
                .a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
                    @Override
                    public void onSuccess(String t) {
                        // A page-1 response first clears old items, so a refresh returning 3
                        // courses after 5 were shown leaves exactly 3.
                        if (pageIndex == 1) {
                            courses.clear();
                        }
                        CourseListBean courseListBean = i.a(t, CourseListBean.class);
                        // A null result or an empty data list adds nothing, so after a page-1
                        // clear the list stays empty.
                        if (courseListBean != null && courseListBean.getData().size() > 0) {
                            courses.addAll(courseListBean.getData());
                        }
                        // Passing the shared list keeps the adapter and the click handler reading
                        // the same items.
                        courseAdapter.setNewData(courses);
                        courseAdapter.loadMoreEnd();
                    }

                    @Override
                    public void c() {
                        super.c();
                        refreshLayout.a();
                        // Visibility is chosen by the final course count: any courses show the
                        // list, and none hides it and shows the no-data view.
                        if (courses.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            hideNoData();
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            showNoData();
                        }
                    }
                });
    }

    private void createOneKeyTest(String ciId) {
        CommonRequestParams params = new CommonRequestParams("onekeyCraeteTest");
        // The tapped course's ci_id is sent under the key "onekeyId".
        params.put("onekeyId",ciId);
        e.a(this)
                .a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
                    @Override
                    public void onSuccess(String t) {
                        ClassTestDataBean classTestDataBean = i.a(t, ClassTestDataBean.class);
                        // Only a reply with non-null data opens the detail screen. Otherwise a
                        // toast is shown and this screen stays open so the user can tap again.
                        if (classTestDataBean != null && classTestDataBean.getData() != null) {
                            Intent intent = new Intent(activity, ClassTestDetailActivity.class);
                            intent.putExtra("classTestBean", classTestDataBean.getData());
                            startActivity(intent);
                            // Setting RESULT_OK before finish lets a caller that started this
                            // screen for a result see that a test was created.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastHelper.getInstance().show("一键发起测试异常,请重试");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 matches the request code used for the admin question list. Its success is
        // passed back and this screen closes, so both screens close together.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Valid because the adapter displays the very list being indexed here.
                String ciId = courses.get(position).getCi_id();
                if (isAdmin) {
                    Intent intent = new Intent(activity, TestSelectQuestionListActivity.class);
                    intent.putExtra("ciId", ciId);
                    startActivityForResult(intent, 101);
                } else {
                    createOneKeyTest(ciId);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                super.a(refreshLayout);
                // Resetting to 1 makes the reload replace the list instead of appending to it.
                pageIndex = 1;
                loadCourses();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                loadCourses();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set here, so a caller waiting for a result gets Android's default
                // RESULT_CANCELED.
                finish();
            }
        });
    }
}

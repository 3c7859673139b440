/*
 * Shows one test's students as a paged list, where the test is identified by the "stId" intent
 * extra and three header counts are copied from the "totalNum", "codeNum" and "submittedNum"
 * extras. loadStudents sends "queryStudentList" for the current pageNo. A page-1 response replaces
 * the list and any later page appends to it. The adapter's load-more callback advances pageNo
 * after a 1.5 s delay, while pull-to-refresh and tapping the no-data image reset it to 1. The
 * students list is one instance shared with the adapter and changed in place.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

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
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestStudentListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassStudentBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassStudentListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ClassTestStudentListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView noDataImage;

    private ClassRoomTestStudentListAdapter studentAdapter;
    /**
     * The backing list is shared with studentAdapter, and each response clears or appends to this
     * same instance before passing it back through setNewData.
     */
    private List<ClassStudentBean> students;

    /**
     * pageNo is 1-based; only the load-more listener increments it, and refresh and retry set it
     * back to 1.
     */
    private int pageNo = 1; //页号
    /**
     * Sent as "pageCount" and also used to detect the last page, because a response shorter than
     * this ends load-more.
     */
    private int pageSize = 20; //每页数量
    private TextView noExamNumText;
    private TextView testCodeNumText;
    private TextView totalCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_test_student_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("考试人员列表");

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_test_stu_list);
        noDataImage = (ImageView) findViewById(R.id.iv_dis);

        noExamNumText = (TextView) findViewById(R.id.tv_no_exam_num);
        testCodeNumText = (TextView) findViewById(R.id.tv_test_code_num);
        totalCountText = (TextView) findViewById(R.id.tv_test_total_count);

        //init list
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The refresh layout's own pull-up loading is turned off, and paging comes only from the
        // adapter's load-more listener registered in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(recyclerView);

        students = new ArrayList<>();
        studentAdapter = new ClassRoomTestStudentListAdapter(students);
        recyclerView.setAdapter(studentAdapter);

        // Missing extras fall back to 0, so the header shows "0"; concatenating with "" turns the
        // int into text.
        totalCountText.setText(""+getIntent().getIntExtra("totalNum", 0));
        testCodeNumText.setText(""+getIntent().getIntExtra("codeNum", 0));
        noExamNumText.setText(""+getIntent().getIntExtra("submittedNum", 0));
        // The first load passes true, and every later load from refresh, retry or load-more passes
        // false.
        loadStudents(true);
    }

    private void loadStudents(boolean isShowProgress) {
        CommonRequestParams params = new CommonRequestParams("queryStudentList");
        params.put("st_id", getIntent().getStringExtra("stId"));
        params.put("page", pageNo);
        params.put("pageCount", pageSize);
        // Captures the page this request asked for, so the callback chooses between clear and
        // append by that page and not by pageNo at reply time. For example, a refresh resetting
        // pageNo to 1 while page 3 is still pending does not make page 3's reply wipe the list.
        final int requestPage = pageNo;
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, isShowProgress, params) {
            @Override
            public void onDataReceived(String value) {
                // Clearing happens before the response is checked, so an empty or unreadable
                // page-1 reply leaves the list empty and dismissProgress then shows the no-data
                // image.
                if (requestPage == 1) {
                    students.clear();
                }
                ClassStudentListBean studentListBean = i.a(value, ClassStudentListBean.class);
                if (studentListBean != null && studentListBean.getData() != null && studentListBean.getData().size() > 0) {
                    List<ClassStudentBean> studentList = studentListBean.getData();
                    students.addAll(studentList);
                    studentAdapter.setNewData(students);
                    // Worked example with pageSize 20 and 45 students: page 1 and page 2 each
                    // return 20 and call loadMoreComplete, and page 3 returns 5, which is below
                    // 20, so it calls loadMoreEnd.
                    if (studentList.size() < pageSize) {
                        studentAdapter.loadMoreEnd();
                    } else {
                        studentAdapter.loadMoreComplete();
                    }
                } else {
                    // This covers a total that is an exact multiple of the page size. With 40
                    // students, page 3 comes back empty and this branch stops further load-more
                    // requests.
                    studentAdapter.loadMoreEnd();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                refreshLayout.d();
                studentAdapter.notifyDataSetChanged();
                if (students.size() > 0) {
                    hideNoData();
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    showNoData();
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        studentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The 1500 ms delay postpones the page increment as well as the request, so pageNo
                // changes only at the moment the next request is sent.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo++;
                        loadStudents(false);
                    }
                }, 1500);
            }
        }, recyclerView);


        //下拉刷新
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(final com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refreshLayout) {
                super.a(refreshLayout);
                // Setting page 1 makes the response clear and rebuild the list, so a refresh does
                // not leave the earlier pages appended.
                pageNo = 1;
                loadStudents(false);
            }
        });
        //重新加载
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the no-data image retries from page 1 in the same way as a
                // pull-to-refresh.
                pageNo = 1;
                loadStudents(false);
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

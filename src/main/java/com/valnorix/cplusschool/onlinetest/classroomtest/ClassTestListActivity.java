/*
 * Shows the classroom tests for the current user as a paged, pull-to-refresh list, and picks the
 * request action and toolbar buttons from the "isAdmin" intent extra. init builds the views, the
 * one-entry type filter inside DropDownMenu and the list adapter, then issues the first load;
 * setListener then wires refresh, load-more, filter, item and toolbar clicks. Reload paths reset
 * pageIndex to 1 before calling loadTestList, while load-more increments it. onDataReceived clears
 * testList only for a page-1 request, so later pages accumulate in the shared list the adapter
 * shows. Item taps open a release-result screen for teachers or a detail screen for students.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassTestTypeFilterListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestListBean;
import com.valnorix.cplusschool.widget.DropDownMenu;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 随堂测试。显示自己发布的，以及参与的课堂测试列表
 */
public class ClassTestListActivity extends ImmersiveBaseActivity {

    private ImageView backIcon;
    private TextView titleView;
    private TextView nextView;
    private ImageView addView;
    /**
     * Single tab title for DropDownMenu, index-aligned with tabViews; also reused as the tab text
     * when filter position 0 is chosen.
     */
    private String[] filterTitles = {"全部考试"};
    /**
     * Drop-down panels handed to DropDownMenu.setMenu; createFilterView adds the one type list, so
     * it must run before setMenu.
     */
    private List<View> tabViews = new ArrayList<>();
    private DropDownMenu dropDownMenu;
    private ClassTestTypeFilterListAdapter typeFilterAdapter;
    private ImageView disView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView testListView;
    private ClassRoomTestListAdapter testListAdapter;
    /**
     * The same list instance is given to testListAdapter and read by item clicks by position, so
     * positions always match what the adapter shows.
     */
    private List<ClassTestBean> testList;
    /**
     * Filter entries; init seeds it with id "0" labelled "全部考试", and the shown code adds no
     * others.
     */
    private List<CommonBean> typeList;
    private boolean isAdmin; //教师和学生使用同一个界面
    /**
     * Incremented only by load-more; refresh, filter change, the no-data image and a RESULT_OK for
     * request 102 all set it back to 1.
     */
    private int pageIndex = 1; //页码，默认为1
    private int pageSize = 20; //每页显示条目个数
    private SharePreferenceUtils preferenceUtils;
    private String selectedTypeId = "0"; //筛选考试id

    /**
     * init must run before setListener, because the listeners are attached to views and the
     * adapter that init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_test_list_top);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Defaults to false when the caller passes no extra, so the student request and the "加入考试"
        // button are used.
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        preferenceUtils = new SharePreferenceUtils(this);
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        nextView = (TextView) findViewById(R.id.tv_next);
        addView = (ImageView) findViewById(R.id.iv_class_test_add);
        // Teachers get no join button; students see it with the join label.
        if (isAdmin) {
            addView.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.GONE);
        } else {
            addView.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.VISIBLE);
            nextView.setText("加入考试");
        }
        //菜单筛选
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        // Inflated without a parent; only refreshLayout from it is passed to dropDownMenu.setMenu
        // as the content under the filter tabs.
        View view = LayoutInflater.from(this).inflate(R.layout.classroom_test_list_center, null);
        //内容
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        testListView = (RecyclerView) view.findViewById(R.id.rv_test_list);
        // Looked up in the activity layout, not the inflated one; tapping it reloads page 1.
        disView = (ImageView) findViewById(R.id.iv_dis);
        //筛选内容
        typeList = new ArrayList<>();
        CommonBean commonBean = new CommonBean("0", "全部考试");
        typeList.add(commonBean);
        testListView.setLayoutManager(new MyLinearLayoutManager(this));
        // 10 dp gray gap between test rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, DensityUtils.dipToPx(this, 10), getResources().getColor(R.color.gray));
        testListView.addItemDecoration(decoration);

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The refresh layout's own load-more is off; paging is driven by the adapter's load-more
        // listener set in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(testListView);
        testList = new ArrayList<>();
        // Built over testList itself, which loadTestList clears and appends to in place.
        testListAdapter = new ClassRoomTestListAdapter(testList);
        testListView.setAdapter(testListAdapter);
        // Runs after refreshLayout is found, because setMenu takes it as the content view.
        initFilterMenu();
        // First load of page 1; isFirst is true here, on filter change and on the no-data tap, and
        // false for refresh, load-more and the return from request 102.
        loadTestList(true);
    }

    /**
     * 获取测试列表
     */
    private void loadTestList(boolean isFirst) {
        // Sends one page request with the current pageIndex and pageSize; the handler's
        // onDataReceived merges the rows into testList and its dismissProgress override picks
        // between the list and the no-data view.
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params;
        // Teachers query the tests they created, students the tests they take part in; both send
        // the same paging keys.
        if (isAdmin) {
            params = new CommonRequestParams("queryTestListByCreator");
        } else {
            params = new CommonRequestParams("queryMyTestList");
            //只加载参与的考试列表
        }
        params.put("page", pageIndex);
        params.put("pageCount", pageSize);
        // Captured at send time so the callback judges "first page" by the page that was
        // requested, not by pageIndex as it stands when the reply arrives.
        final int requestPage = pageIndex;
        e.a(this).a(url, params, new
                BaseResponseHandler(ClassTestListActivity.this, isFirst, params) {
                    @Override
                    public void onDataReceived(String strObj) {
                        // Only a page-1 reply replaces the list; later pages append. Example: page
                        // 1 returns 20 rows and page 2 returns 5, leaving 25 rows.
                        if (requestPage == 1) {
                            testList.clear();
                        }
                        ClassTestListBean classTestListBean = i.a(strObj, ClassTestListBean.class);
                        if (classTestListBean != null) {
                            if (classTestListBean.getData().size() > 0) {
                                testList.addAll(classTestListBean.getData());
                            }
                        }
                        testListAdapter.setNewData(testList);
                        // Load-more ends once a response returns fewer than pageSize rows.
                        if (classTestListBean == null || classTestListBean.getData().size() < pageSize) {
                            // With pageSize 20, a reply of 7 rows ends paging. A reply of exactly
                            // 20 completes it, and the next scroll requests one more page, which
                            // may come back empty and then ends paging.
                            testListAdapter.loadMoreEnd();
                        } else {
                            testListAdapter.loadMoreComplete();
                        }
                        refreshLayout.a();
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        if (testList.size() > 0) {
                            testListView.setVisibility(View.VISIBLE);
                            hideNoData();
                        } else {
                            testListView.setVisibility(View.GONE);
                            showNoData();
                        }
                    }
                });
    }

    /**
     * Builds the filter panel first so tabViews holds one view for the one title when setMenu
     * receives both.
     */
    private void initFilterMenu() {
        createFilterView();
        dropDownMenu.setMenu(Arrays.asList(filterTitles), tabViews, refreshLayout);
    }

    private void createFilterView() {
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_F0));
        //类别筛选
        RecyclerView typeView = new RecyclerView(this);
        // White background so the panel is opaque over the list beneath.
        typeView.setBackgroundColor(Color.WHITE);
        typeView.setLayoutManager(new MyLinearLayoutManager(this));
        typeView.addItemDecoration(decoration);

        typeFilterAdapter = new ClassTestTypeFilterListAdapter(typeList);
        typeView.setAdapter(typeFilterAdapter);
        // Marks "全部考试" as chosen on first display.
        typeFilterAdapter.setSelectedPosition(0);
        typeFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes typeList, the same list the filter adapter displays.
                selectedTypeId = typeList.get(position).getId();
                typeFilterAdapter.setSelectedPosition(position);
                // Position 0 shows the fixed title; any other entry shows its own description.
                dropDownMenu.setTabText(position == 0 ? filterTitles[0] : typeList.get(position).getDes());
                dropDownMenu.closeMenu();
                // Back to page 1 so the reply replaces the rows instead of appending.
                pageIndex = 1;
                loadTestList(true);
            }
        });
        tabViews.add(typeView); //添加筛选
    }

    /**
     * Only a RESULT_OK for request 102, the add flow started from addView, triggers a reload of
     * page 1; other request codes are not acted on here.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102:
                    pageIndex = 1;
                    loadTestList(false);
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        testListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isAdmin) {
                    // Teachers open the release result by st_id. Students get the whole bean,
                    // which must be Serializable for the extra.
                    Intent intent = new Intent(activity, ClassTestListReleaseResultActivity.class);
                    // Row position indexes testList, which is the list the adapter displays.
                    String stId = testList.get(position).getSt_id();
                    intent.putExtra("stId", stId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ClassTestDetailActivity.class);
                    intent.putExtra("classTestBean", testList.get(position));
                    startActivity(intent);
                }
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with request code 101.
                Intent intent = new Intent(activity, ClassTestStudentJoinTestActivity.class);
                startActivityForResult(intent, 101);
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ClassTestCourseListActivity.class);
                // Passes the role on; a RESULT_OK for 102 brings the user back to a reloaded first
                // page.
                intent.putExtra("isAdmin", isAdmin);
                startActivityForResult(intent, 102);
            }
        });
        testListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page increment happens inside the delayed runnable, 500 ms later, so the
                // request captures the incremented value as requestPage.
                testListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadTestList(false);
                    }
                }, 500);
            }
        }, testListView);
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // Pull-down refresh always restarts at page 1.
                pageIndex = 1;
                loadTestList(false);
            }
        });

        //无数据图片点击
        disView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                loadTestList(true);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel and only leaves the screen when none is showing.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}

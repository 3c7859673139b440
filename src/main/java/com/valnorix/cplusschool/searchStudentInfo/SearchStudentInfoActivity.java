/*
 * Student search screen that loads paged results from the searchStudentInfo request into a list.
 * init builds the views and an adapter backed directly by studentList. If a "stuno" extra is
 * present, init puts it in the input and searches at once. setListener wires the search button,
 * search icon, pull-to-refresh, load-more and row clicks. Each of them adjusts the shared page
 * counter and then calls loadStudentInfo. The response handler clears studentList on page 1,
 * appends each page, tells the adapter whether more pages may follow, and switches between the
 * list and the no-data view.
 */
package com.valnorix.cplusschool.searchStudentInfo;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.searchStudentInfo.adapter.SearchStudentInfoAdapter;
import com.valnorix.cplusschool.searchStudentInfo.bean.StudentInfoBean;
import com.valnorix.cplusschool.searchStudentInfo.util.SearchStudentPopup;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.RecyclerViewDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SearchStudentInfoActivity extends ImmersiveBaseActivity {
    private TextView searchButton;
    private ImageView backButton, searchIcon;
    private EditText searchInput;
    private RecyclerView recyclerView;
    private SearchStudentInfoAdapter adapter;
    /**
     * The adapter holds this same list instance, so changes made here appear once
     * notifyDataSetChanged runs. Reassigning the field would leave the adapter showing the old
     * list.
     */
    private List<StudentInfoBean.DataBean> studentList;
    /**
     * page is 1-based. It is incremented before each load-more request and stepped back on
     * failure. pageSize is sent as pageCount and is also the threshold for deciding that the last
     * page has been reached.
     */
    private int page = 1, pageSize = 10;
    private TwinklingRefreshLayout refreshLayout;
    private e httpUtil;
    private RelativeLayout noDataLayout;
    private TextView emptyTextView;
    private LinearLayout parentLayout;
    /**
     * Replaced in init by the intent extra, which may be null; the TextUtils.isEmpty check there
     * treats null and "" the same way.
     */
    private String stuNo ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student_info);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        stuNo = getIntent().getStringExtra("stuno");
        emptyTextView = (TextView) findViewById(R.id.tv_disa);
        emptyTextView.setText("暂无搜索结果,请输入姓名或学号搜索");
        parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        backButton = (ImageView) findViewById(R.id.iv_return);
        httpUtil = e.a(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.search_list);
        // The refresh layout only handles pull-down refresh. Paging goes through the adapter's
        // load-more listener registered in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, 1, 1, getResources().getColor(R.color.gray_toumming)));
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        // Starts visible because studentList is empty until the first response arrives.
        noDataLayout.setVisibility(View.VISIBLE);
        searchIcon = (ImageView) findViewById(R.id.iv_dis);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        studentList = new ArrayList<>();
        adapter = new SearchStudentInfoAdapter(studentList);
        recyclerView.setAdapter(adapter);
        // With a scanned number such as "2019001" the input is filled and page 1 is fetched with
        // the loading indicator shown. Without the extra, the screen waits for the user to search.
        if(!TextUtils.isEmpty(stuNo)){
            searchInput.setText(stuNo);
            loadStudentInfo(true, stuNo);
        }
    }

    /**
     * Sends one request for the current page with the keyword as search. The handler below merges
     * the result into studentList, and dismissProgress refreshes the view. Callers must set page
     * before calling.
     */
    protected void loadStudentInfo(boolean isShowLoad, String keyword) {
        //开始进行网络访问
        super.getData();
        CommonRequestParams params = new CommonRequestParams("searchStudentInfo");
        params.put("search", keyword);
        params.put("page", page);
        params.put("pageCount", pageSize);
        e.a(this).a(AppConfig.cplusApiUrl, params,
                new BaseResponseHandler(this, isShowLoad, params) {
                    @Override
                    public void onDataReceived(String content) {
                        LogUtils.logError("TAG", "----" + content);

                        // Only the first page replaces the list, so a new search or a refresh
                        // starts over. Later pages are appended; for example, page 2 adds its rows
                        // after the 10 from page 1.
                        if (page == 1) {
                            studentList.clear();
                        }
                        StudentInfoBean bean = i.a(content, StudentInfoBean.class);
                        if (bean != null && bean.getData().size() > 0) {
                            studentList.addAll(bean.getData());
                            // A short page ends paging. With pageSize 10, a reply of 7 rows calls
                            // loadMoreEnd, while a full 10 calls loadMoreComplete so that the next
                            // scroll can request another page.
                            if (bean.getData().size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // A null bean or an empty page also ends paging. On page 1 it leaves
                            // studentList empty, so dismissProgress shows the no-data view.
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        refreshLayout.d();
                        adapter.notifyDataSetChanged();
                        if (studentList.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        super.onFailure(statusCode, content, error);
                        // Steps back so that the next load-more asks for the same page again. For
                        // example, a failure on page 3 returns page to 2, and the next scroll
                        // increments it back to 3. Page 1 is never taken below 1.
                        if (page > 1) {
                            page--;
                        }
                        adapter.loadMoreFail();
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void setListener() {
        super.setListener();
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A trimmed empty keyword only shows a toast and sends no request, so page stays
                // unchanged.
                String keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastHelper.getInstance().showToast(SearchStudentInfoActivity.this, "请输入姓名或学号再搜索");
                } else {
                    // A new search always starts from the first page, so the handler clears the
                    // previous results.
                    page = 1;
                    loadStudentInfo(true, keyword);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes studentList directly because the adapter is backed by that
                // list, and the popup receives the yhbh of the tapped row.
                new SearchStudentPopup(SearchStudentInfoActivity.this, parentLayout, studentList.get(position).getYhbh());
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 500 ms delay the next page is requested without the loading indicator.
                // It uses the text currently in the input, so if that text was edited since the
                // last search, the next page belongs to the new keyword.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadStudentInfo(false, searchInput.getText().toString().trim());
                    }
                }, 500);
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // The callback registered through setOnRefreshListener resets page to 1 and
                // reloads the current input without the loading indicator, which replaces the
                // list.
                page = 1;
                loadStudentInfo(false, searchInput.getText().toString().trim());
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the search button, this resets page even when the keyword is empty and no
                // request follows. Its search also runs without the loading indicator.
                page = 1;
                String keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastHelper.getInstance().showToast(SearchStudentInfoActivity.this, "请输入姓名或学号再搜索");
                } else {
                    loadStudentInfo(false, keyword);
                }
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

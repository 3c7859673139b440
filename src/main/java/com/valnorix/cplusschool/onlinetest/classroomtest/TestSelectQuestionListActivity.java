/*
 * Lets a user pick a knowledge point for a class test, in two levels. init sets up a three-column
 * grid of top-level points and a vertical list of sub-points, then calls loadTopPoints, which asks
 * for the points with parent_kp_id "0" for the course id passed in as "ciId". When that load
 * finishes, the first top-level point is selected and its id is kept in parentKpId. loadSubPoints
 * then fills typeList with that point's children. Tapping a sub-point opens
 * ClassTestQuestionInputNumActivity with the course and point ids, and an OK result from that
 * screen is passed back as this screen's own result before it closes.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassTestCourseTypeListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassTestTypeListAdapter;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestSelectQuestionListActivity extends ImmersiveBaseActivity {
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 按钮布局
     */
    private RecyclerView courseTypeRecycler;
    /**
     * 无数据布局
     */
    private RelativeLayout noDataLayout;
    /**
     * 重新加载数据
     */
    private ImageView refreshButton;
    /**
     * 条件列表
     */
    private RecyclerView typeRecycler;

    /**
     * Sub-points of the selected top-level point, shared by reference with typeAdapter.
     * loadSubPoints only appends to this list, so code that switches to another parent clears it
     * first.
     */
    private List<CommonBean> typeList;
    private ClassTestTypeListAdapter typeAdapter;
    /**
     * 列表数据
     */
    private ClassTestCourseTypeListAdapter courseTypeAdapter;
    /**
     * Top-level points, shared with courseTypeAdapter. The list is cleared and refilled on each
     * loadTopPoints response and read by index when a grid cell is tapped.
     */
    private List<CommonBean> courseList;

    /**
     * Course id from the "ciId" extra. It is sent as ci_id with both requests and forwarded to the
     * next screen.
     */
    private String courseId;
    /**
     * Id of the selected top-level point. It stays null until a top-level load yields at least one
     * entry, and the refresh button uses that to decide which level to reload.
     */
    private String parentKpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_select_question_list);
        // init must run before setListener, because the listeners are attached to the views and
        // adapters that init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        courseId = getIntent().getStringExtra("ciId");
        backButton = (ImageView) findViewById(R.id.iv_return);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("选择题目");

        courseTypeRecycler = (RecyclerView) findViewById(R.id.tv_test_course_type_list);
        // The spacing decoration gets the same span count of 3 as the layout manager, so its 10dp
        // gaps line up with the columns.
        courseTypeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        courseTypeRecycler.addItemDecoration(new GridSpacingItemDecoration(3,
                DensityUtils.dip2px(this, 10), false));

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshButton = (ImageView) findViewById(R.id.iv_dis);

        typeRecycler = (RecyclerView) findViewById(R.id.rv_test_type_list);
        typeRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        typeRecycler.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(this, 1), getResources().getColor(R.color.gray)));

        courseList = new ArrayList<>();
        // Each adapter is built on its activity-owned list, so the response handlers can fill the
        // list in place and then pass that same list to setNewData.
        courseTypeAdapter = new ClassTestCourseTypeListAdapter(courseList);
        courseTypeRecycler.setAdapter(courseTypeAdapter);

        typeList = new ArrayList<>();
        typeAdapter = new ClassTestTypeListAdapter(typeList);
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setEnableLoadMore(false);

        // Called last, after both adapters exist, because its callbacks write into them.
        loadTopPoints();
    }

    /**
     * Asks for the points whose parent_kp_id is "0" for this course. Each entry of the response's
     * data array becomes a CommonBean of kp_id and kp_name in courseList.
     */
    private void loadTopPoints() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getTestKnowledgePointList");
        params.a("ci_id", courseId);
        params.a("parent_kp_id", "0");
        e httpClient2 = e.a(this);
        httpClient2.a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String res) {
                try {
                    // Cleared before parsing so that a repeated load replaces the grid rather than
                    // adding to it.
                    courseList.clear();
                    JSONObject result = new JSONObject(res);
                    String jsonArray = Function.getInstance().getString(result, "data");
                    // An empty or "[]" data field leaves the list empty, and dismissProgress then
                    // shows the no-data state.
                    if (!TextUtils.isEmpty(jsonArray) && !"[]".equals(jsonArray)) {
                        JSONArray array = new JSONArray(jsonArray);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String kpId = Function.getInstance().getString(jsonObject, "kp_id");
                            String kpName = Function.getInstance().getString(jsonObject, "kp_name");
                            courseList.add(new CommonBean(kpId, kpName));
                        }
                    }
                    courseTypeAdapter.setNewData(courseList);
                } catch (JSONException e) {
                    // Only the stack trace is printed here. dismissProgress still sees any entries
                    // that were added before the error.
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // A non-empty result selects the first point automatically. For example, points A,
                // B and C give parentKpId = A's id, highlight cell 0 and load A's sub-points. An
                // empty result hides both lists and shows the no-data layout.
                if (courseList.size() > 0) {
                    courseTypeRecycler.setVisibility(View.VISIBLE);
                    parentKpId = courseList.get(0).getId();
                    courseTypeAdapter.setSelectedPosition(0);
                    loadSubPoints();
                } else {
                    showNoData();
                    typeRecycler.setVisibility(View.GONE);
                    courseTypeRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Asks for the children of parentKpId and appends them to typeList without clearing it. The
     * grid click handler clears the list first, so results from different parents don't mix.
     */
    private void loadSubPoints() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getTestKnowledgePointList");
        params.a("ci_id", courseId);
        params.a("parent_kp_id", parentKpId);
        e httpClient2 = e.a(this);
        httpClient2.a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String res) {
                try {
                    JSONObject result = new JSONObject(res);
                    String jsonArray = Function.getInstance().getString(result, "data");
                    if (!TextUtils.isEmpty(jsonArray) && !"[]".equals(jsonArray)) {
                        JSONArray array = new JSONArray(jsonArray);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String kpId = Function.getInstance().getString(jsonObject, "kp_id");
                            String kpName = Function.getInstance().getString(jsonObject, "kp_name");
                            typeList.add(new CommonBean(kpId, kpName));
                        }
                    }
                    typeAdapter.setNewData(typeList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                // Visibility depends on the whole typeList, so the no-data layout shows only when
                // no sub-points are held at all.
                if (typeList.size() > 0) {
                    hideNoData();
                    typeRecycler.setVisibility(View.VISIBLE);
                } else {
                    showNoData();
                    typeRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the one used when opening ClassTestQuestionInputNumActivity. On
        // RESULT_OK this screen passes the result code to its own caller and closes, so the user
        // doesn't land back on this chooser.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes typeList directly, which works because the adapter is backed by
                // that same list.
                String kpId = typeList.get(position).getId();
                Intent intent = new Intent(activity, ClassTestQuestionInputNumActivity.class);
                intent.putExtra("ciId", courseId);
                intent.putExtra("kpId", kpId);
                startActivityForResult(intent, 101);
            }
        });
        courseTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves first, then parentKpId changes, and the old sub-points are
                // dropped before the new load starts.
                courseTypeAdapter.setSelectedPosition(position);
                parentKpId = courseList.get(position).getId();
                typeList.clear();
                loadSubPoints();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A set parentKpId means the top level has already loaded, so only the sub-points
                // are reloaded. Otherwise the whole sequence restarts from loadTopPoints.
                if (!TextUtils.isEmpty(parentKpId)) {
                    loadSubPoints();
                } else {
                    loadTopPoints();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}

/*
 * Lists the tests passed in the "testList" serializable extra so a student can pick one to join;
 * nothing is fetched here. Tapping a row opens ClassTestDetailActivity with the chosen bean and
 * "isTestCodeJoin" set to 1.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ClassTestSelectTestListActivity extends ImmersiveBaseActivity {

    private ImageView backView;
    private TextView titleView;
    private RecyclerView testListView;
    private ClassRoomTestListAdapter testListAdapter;
    private List<ClassTestBean> testList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_select_test_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择要加入的考试");
        testListView = (RecyclerView) findViewById(R.id.rv_test_select_list);
        testListView.setLayoutManager(new MyLinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, DensityUtils.dipToPx(this, 10), getResources().getColor(R.color.gray));
        testListView.addItemDecoration(decoration);

        testList = new ArrayList<>();
        // The adapter is first built over an empty list; if the extra is missing it keeps showing
        // that empty list.
        testListAdapter = new ClassRoomTestListAdapter(testList);
        testListView.setAdapter(testListAdapter);
        // Unchecked cast of the serializable extra; the field now points at the passed list
        // instead of the empty one.
        testList = (List<ClassTestBean>) getIntent().getSerializableExtra("testList");
        if (testList != null) {
            // Hands the passed list to the adapter so click positions index the same list it
            // displays.
            testListAdapter.setNewData(testList);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        testListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, ClassTestDetailActivity.class);
                // The bean at the tapped position is passed as a serializable extra.
                intent.putExtra("classTestBean", testList.get(position));
                // The student path in ClassTestListActivity opens the same detail screen without
                // this extra.
                intent.putExtra("isTestCodeJoin", 1);
                startActivity(intent);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

/*
 * Step in creating a classroom test: for the course "ciId" and knowledge point "kpId" extras it
 * loads question types with their numbers, lets the user enter how many of each to use, and
 * encodes them as a "typeNums" string for the class selection screen. getTestQuesTypeAndNum fills
 * questionList, which the adapter shows and from which the next button reads each item's input
 * count. A RESULT_OK from that screen (request 101) is passed to this screen's caller and this
 * screen closes.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestSelectQuestionListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.QuestionBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.QuestionListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题目数量.新建课堂测试的界面
 */
public class ClassTestQuestionInputNumActivity extends ImmersiveBaseActivity {

    private ImageView backIcon;
    private TextView titleView;
    private TextView nextView;
    private RecyclerView questionListView;
    private ClassRoomTestSelectQuestionListAdapter questionAdapter;
    private List<QuestionBean> questionList;
    private String courseId;
    private String knowledgePointId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_question_input_num_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Both ids are sent with the type query and forwarded unchanged to the next screen.
        courseId = getIntent().getStringExtra("ciId");
        knowledgePointId = getIntent().getStringExtra("kpId");
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("输入试题数量");
        nextView = (TextView) findViewById(R.id.tv_next);
        questionListView = (RecyclerView) findViewById(R.id.rv_test_select_list);
        questionListView.setLayoutManager(new MyLinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, DensityUtils.dipToPx(this, 1), getResources().getColor(R.color.gray));
        questionListView.addItemDecoration(decoration);

        questionList = new ArrayList<>();
        questionAdapter = new ClassRoomTestSelectQuestionListAdapter(questionList);
        questionListView.setAdapter(questionAdapter);
        // The whole type list arrives in one reply, so there is no paging.
        questionAdapter.setEnableLoadMore(false);
        loadQuestionTypes();
    }

    /**
     * 加载试题类型和试题对应的数量
     */
    private void loadQuestionTypes() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getTestQuesTypeAndNum");
        params.put("ci_id", courseId); //课程id
        //知识点id
        params.put("kp_id", knowledgePointId);
        e.a(this).a(url, params, new
                BaseResponseHandler(ClassTestQuestionInputNumActivity.this, true, params) {
                    @Override
                    public void onDataReceived(String strObj) {
                        // Cleared first so a reload replaces the rows; a null bean leaves the list
                        // empty, which dismissProgress turns into the no-data view.
                        questionList.clear();
                        QuestionListBean questionListBean = i.a(strObj, QuestionListBean.class);
                        if (questionListBean != null) {
                            if (questionListBean.getData().size() > 0) {
                                questionList.addAll(questionListBean.getData());
                            }
                        }
                        questionAdapter.setNewData(questionList);
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        // Visibility follows the list size, so an empty reply hides the list and
                        // shows the no-data view.
                        if (questionList.size() > 0) {
                            questionListView.setVisibility(View.VISIBLE);
                            hideNoData();
                        } else {
                            questionListView.setVisibility(View.GONE);
                            showNoData();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the class selection step closes this screen; a cancel leaves the user
        // here to change the numbers.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Hands RESULT_OK to this screen's caller before finishing.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds "et_id:count;" pairs for types with a count above zero. Example: type "3"
                // with 5, type "7" with 2 and a third type with 0 give "3:5;7:2;" with the
                // trailing semicolon kept.
                StringBuffer typeNums = new StringBuffer(); //试题类型数量参数
                for (QuestionBean questionBean : questionList) {
                    if (questionBean.getInputNum() > 0) {
                        typeNums.append(questionBean.getEt_id()).append(":").append(questionBean.getInputNum()).append(";");
                    }
                }
                // If no type has a positive count the string is empty, so a toast is shown and the
                // user stays on this screen.
                if (TextUtils.isEmpty(typeNums.toString())) {
                    ToastHelper.getInstance().showToast("请填写试题数量");
                    return;
                }
                Intent intent = new Intent(activity, TestSelectClassListActivity.class);
                intent.putExtra("ciId", courseId);
                intent.putExtra("kpId", knowledgePointId);
                intent.putExtra("typeNums", typeNums.toString());
                // The same ids plus typeNums go on, and request 101 is the code that
                // onActivityResult waits for.
                startActivityForResult(intent, 101);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

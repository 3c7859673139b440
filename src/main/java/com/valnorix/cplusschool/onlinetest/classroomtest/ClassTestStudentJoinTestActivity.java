/*
 * Lets a student type a test code and look up the matching tests with a "queryTestByCode" request.
 * The result decides where to go next: exactly one test opens ClassTestDetailActivity for that
 * test, more than one opens ClassTestSelectTestListActivity with the whole list, and none shows a
 * toast. onCreate must call init before setListener, because the listeners are attached to views
 * that init looks up. The click handler only starts the search when the trimmed code is non-empty.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestListBean;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.List;

public class ClassTestStudentJoinTestActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private EditText testCodeEdit;
    private TextView joinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_test_student_join_test);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("考试码加入考试");

        testCodeEdit = (EditText) findViewById(R.id.et_test_code);
        joinButton = (TextView) findViewById(R.id.tv_test_join_test);
    }

    /**
     * Reads and trims the field again instead of taking the value from the click handler, so the
     * code sent is whatever the field holds when this runs; the only caller shown has already
     * checked that it is non-empty.
     */
    private void searchTestByCode() {
        String testCode = testCodeEdit.getText().toString().trim();
        String cplusUrl = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("queryTestByCode");
        params.put("code", testCode);
        e.a(this).a(cplusUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String value) {
                ClassTestListBean testListBean = i.a(value, ClassTestListBean.class);
                // Checks the result, its data and the list size, so both an unreadable response
                // and one whose data list is empty end in the toast below rather than in a
                // navigation.
                if(testListBean != null && testListBean.getData() != null && testListBean.getData().size() > 0) {
                    List<ClassTestBean> classTestList = testListBean.getData();
                    // With exactly one match there is nothing to choose, so the selection screen
                    // is skipped and that single test is handed straight to the detail screen.
                    if(classTestList.size() == 1) { //直接进入考试详情页面
                        ClassTestBean classTest = classTestList.get(0);
                        Intent intent = new Intent(activity, ClassTestDetailActivity.class);
                        intent.putExtra("classTestBean", classTest);
                        intent.putExtra("isTestCodeJoin", 1);  //课堂测试的考试码加入考试
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ClassTestSelectTestListActivity.class);
                        // The cast selects the Serializable overload of putExtra, because no
                        // overload takes a List; the receiving screen gets the list under the
                        // "testList" key.
                        intent.putExtra("testList", (Serializable) classTestList);
                        startActivity(intent);
                    }
                } else {
                    // Reached when parsing yields null or the data list is missing or empty.
                    ToastHelper.getInstance().showToastMessage("未查询到考试，请确认考试码是否输入正确?");
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed before the emptiness check, input made only of
                // spaces counts as empty and shows the prompt instead of sending a request.
                String testCode = testCodeEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(testCode)) {
                    searchTestByCode();
                } else {
                    ToastHelper.getInstance().showToast("请输入考试码");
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

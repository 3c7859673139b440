/*
 * Shows a released test's summary for a teacher: code, question count, duration and total score,
 * fetched by "queryTestStudentNumbers" for the "stId" intent extra. The four student counts from
 * the same reply are kept in fields and forwarded to the student list screen when the student row
 * is tapped. Leaving by the back icon or the back key reports RESULT_OK to the caller only when a
 * test code is on screen.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布结果页面，查看考试状态的界面
 */
public class ClassTestListReleaseResultActivity extends ImmersiveBaseActivity {

    private ImageView backIcon;
    private TextView titleView;
    private TextView codeView;
    private TextView questionNumView;
    private TextView timeView;
    private TextView scoreView;
    private TextView detailView;
    private TextView studentView;
    /**
     * These four counts stay 0 until a reply has been parsed, so tapping the student row earlier
     * forwards zeros.
     */
    private int totalNum;
    private int codeNum;
    private int testingNum;
    private int submittedNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classroom_test_list_release_result);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("发布结果");
        codeView = (TextView) findViewById(R.id.tv_test_code);
        questionNumView = (TextView) findViewById(R.id.tv_question_num);
        timeView = (TextView) findViewById(R.id.tv_test_time);
        scoreView = (TextView) findViewById(R.id.tv_test_score);
        detailView = (TextView) findViewById(R.id.tv_test_detail);
        studentView = (TextView) findViewById(R.id.tv_test_stu);

        loadReleaseResult();
    }

    /**
     * 加载考试数据
     */
    private void loadReleaseResult() {
        CommonRequestParams params = new CommonRequestParams("queryTestStudentNumbers");
        // The same "stId" extra is later forwarded to the student list.
        params.put("st_id", getIntent().getStringExtra("stId"));
        String url = AppConfig.cplusApiUrl;

        e.a(this).a(url, params, new BaseResponseHandler(ClassTestListReleaseResultActivity.this, true, params) {
            @Override
            public void onDataReceived(String strObj) {
                try {
                    JSONObject jsonObject = new JSONObject(strObj);
                    // The "data" value is read as a string and parsed again as an object; a
                    // JSONException from either parse is printed and leaves the fields and views
                    // as they were.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONObject dataObj = new JSONObject(data);
                    //考试总人数-code_num-学生人数统计
                    totalNum = Function.getInstance().getInteger(dataObj, "total_num");
                    codeNum = Function.getInstance().getInteger(dataObj, "code_num");
                    testingNum = Function.getInstance().getInteger(dataObj, "tesing_num");
                    submittedNum = Function.getInstance().getInteger(dataObj, "submitted_num");
                    //考试数据
                    String questionNum = Function.getInstance().getString(dataObj, "question_num");
                    String score = Function.getInstance().getString(dataObj, "st_total_point");
                    String duration = Function.getInstance().getString(dataObj, "st_duration");
                    String stCode = Function.getInstance().getString(dataObj, "code");
                    // codeView text also drives the back handlers: an empty code means no
                    // RESULT_OK is reported.
                    codeView.setText(stCode);
                    questionNumView.setText(questionNum);
                    scoreView.setText(score);
                    timeView.setText(duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        studentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the test id and all four counts under the keys shown, so the next
                // screen needs no further request for them.
                Intent intent = new Intent(activity, ClassTestStudentListActivity.class);
                intent.putExtra("stId", getIntent().getStringExtra("stId"));
                intent.putExtra("totalNum", totalNum);
                intent.putExtra("codeNum", codeNum);
                intent.putExtra("tesingNum", testingNum);
                intent.putExtra("submittedNum", submittedNum);
                startActivity(intent);
            }
        });
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only code leaves the result unset, so the caller gets
                // Android's default RESULT_CANCELED.
                if (!TextUtils.isEmpty(codeView.getText().toString().trim())) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key applies the same rule as the back icon before finishing.
        if (!TextUtils.isEmpty(codeView.getText().toString().trim())) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }
}

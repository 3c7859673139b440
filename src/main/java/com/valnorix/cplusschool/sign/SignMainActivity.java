/*
 * Collects three choices, each from a picker started for a result, and starts SignBeginActivity
 * only once all three are set. onActivityResult stores the returned ClassBean or room id and shows
 * its name. Choosing a class also clears the course, because the course list is fetched for that
 * class's bjdm. Start checks the three values and shows a toast when any is missing. It then sends
 * the class as a one-item "classList", the course's bjdm as "courseId", and the room id.
 */
package com.valnorix.cplusschool.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.sign.bean.ClassBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;

/**
 * 课堂签到 (home function 53): the teacher picks a class, its course and the room, then starts the
 * ten-minute roll call (SignBeginActivity). The pickers are SignSelectListActivity (flag 1 classes,
 * flag 2 the class's courses) and SignSelectClassRoomListActivity.
 */
public class SignMainActivity extends ImmersiveBaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private static final int REQUEST_CLASS = 1, REQUEST_COURSE = 2, REQUEST_ROOM = 3;

    private TextView classView, courseView, roomView;
    /**
     * Both come back from SignSelectListActivity as a ClassBean under "classBean". The class label
     * uses bjm and the course label uses kcmc.
     */
    private ClassBean classBean, courseBean;
    /**
     * Checked with TextUtils.isEmpty, so an empty id from the picker counts as no room.
     */
    private String classRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_main);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        classView = (TextView) findViewById(R.id.tv_sign_class);
        courseView = (TextView) findViewById(R.id.tv_sign_course);
        roomView = (TextView) findViewById(R.id.tv_sign_room);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(this);
        classView.setOnClickListener(this);
        courseView.setOnClickListener(this);
        roomView.setOnClickListener(this);
        findViewById(R.id.tv_sign_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_sign_class:
                startActivityForResult(new Intent(this, SignSelectListActivity.class).putExtra("flag", 1), REQUEST_CLASS);
                break;
            case R.id.tv_sign_course:
                // The course picker needs a class id, so it stays blocked until a class is picked.
                if (classBean == null) {
                    ToastHelper.getInstance().showToast("请先选择班级");
                } else {
                    startActivityForResult(new Intent(this, SignSelectListActivity.class).putExtra("flag", 2)
                            .putExtra("classId", classBean.getBjdm()), REQUEST_COURSE);
                }
                break;
            case R.id.tv_sign_room:
                startActivityForResult(new Intent(this, SignSelectClassRoomListActivity.class), REQUEST_ROOM);
                break;
            case R.id.tv_sign_start:
                if (classBean == null || courseBean == null || TextUtils.isEmpty(classRoomId)) {
                    ToastHelper.getInstance().showToast("请选择班级、课程和教室");
                    return;
                }
                // SignBeginActivity takes a list of classes, and this screen always sends exactly
                // one.
                ArrayList<ClassBean> classList = new ArrayList<>();
                classList.add(classBean);
                Intent intent = new Intent(this, SignBeginActivity.class);
                intent.putExtra("classList", classList);
                // a course row carries its course code in bjdm
                intent.putExtra("courseId", courseBean.getBjdm());
                intent.putExtra("classRoomId", classRoomId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_CLASS) {
            classBean = (ClassBean) data.getSerializableExtra("classBean");
            classView.setText(classBean.getBjm());
            // A new class invalidates the course picked for the old one, so the course must be
            // picked again. Without this, start could pair a course with a class it was not listed
            // for.
            courseBean = null;
            courseView.setText("选择课程");
        } else if (requestCode == REQUEST_COURSE) {
            courseBean = (ClassBean) data.getSerializableExtra("classBean");
            courseView.setText(courseBean.getKcmc());
        } else if (requestCode == REQUEST_ROOM) {
            classRoomId = data.getStringExtra("classRoomId");
            roomView.setText(data.getStringExtra("classRoomName"));
        }
    }
}

/*
 * Shows the students of one class, whose title and id come from the launching intent's className
 * and classId extras, in a list where each row can open a detail screen or dial the student's
 * phone. onCreate runs init, which finds the views and starts loadStudents, and then setListener.
 * The response handler fills the shared students list and attaches a StudentAdapter over that same
 * list, so a tapped row position indexes the bean passed on as the stuBean extra. Until a response
 * arrives the list has no adapter and shows no rows.
 */
package com.valnorix.cplusschool.sleeping.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.sleeping.bean.StudentBean;
import com.valnorix.cplusschool.sleeping.bean.StudentListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SleepingTeacherStudentListActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleText;
    private ListView listView;
    /**
     * Single list owned by the activity; the adapter and the click listener read this same
     * instance, so it is cleared and refilled in place rather than replaced.
     */
    private List<StudentBean> students;
    private SharePreferenceUtils prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sleeping_teacher_student_list);
        // init must run before setListener, which attaches listeners to the views that init looks
        // up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("className"));
        listView = (ListView) findViewById(R.id.lv_sleeping_teacher_student_list);
        students = new ArrayList<>();
        loadStudents();
    }

    /**
     * Builds the request from the current user's ROLE_ID (empty string if unset), the fixed sex
     * and state values "0" and the classId extra. It hands the request to the network call with a
     * handler whose onDataReceived rebuilds the list.
     */
    private void loadStudents() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getSleepListBySearchNoGroup");
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("sex", "0");
        params.put("state", "0");
        params.put("classid", getIntent().getStringExtra("classId"));
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                // Cleared first so a repeated response never appends duplicate rows.
                students.clear();
                StudentListBean studentListBean = i.a(content, StudentListBean.class);
                // A null result, null data or an empty data list leaves students empty; the
                // adapter is still attached below, giving an empty list rather than stale rows.
                if (studentListBean != null && studentListBean.getData() != null && studentListBean.getData().size() > 0) {
                    students.addAll(studentListBean.getData());
                }
                // A fresh adapter is created for each response, always wrapping the same students
                // list.
                listView.setAdapter(new StudentAdapter(SleepingTeacherStudentListActivity.this, students));
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SleepingTeacherStudentListActivity.this, SleepingTeacherStudentDetailActivity.class);
                // getItem returns null, so the bean is read from students directly.
                intent.putExtra("stuBean", students.get(position));
                startActivity(intent);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adapter over the list it is given; getCount is its size, while getItem returns null and
     * getItemId returns 0, so callers read rows from the list itself.
     */
    private class StudentAdapter extends BaseAdapter {
        private Context context;
        private List<StudentBean> students;

        public StudentAdapter(Context context, List<StudentBean> students) {
            this.context = context;
            this.students = students;
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder only when
            // convertView is null; otherwise the cached holder is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.sleeping_teacher_student_list_item, null);
                holder.backIcon = (ImageView) convertView.findViewById(R.id.iv_isback);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.dormText = (TextView) convertView.findViewById(R.id.tv_dormitory);
                holder.callIcon = (ImageView) convertView.findViewById(R.id.iv_student_call);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Name and room share one text view, separated by a run of spaces.
            holder.nameText.setText(students.get(position).getXm() + "       " + students.get(position).getRoom());
            holder.dormText.setText(students.get(position).getYhbh());
            // An isback value of exactly 1 shows the sleeping_gui image; every other value shows
            // sleeping_chu.
            if (students.get(position).getIsback() == 1) {
                Glide.with(context).load(R.mipmap.sleeping_gui).into(holder.backIcon);
            } else {
                Glide.with(context).load(R.mipmap.sleeping_chu).into(holder.backIcon);
            }
            // The listener is set again on every bind because a recycled row would otherwise keep
            // the position of the row it last showed.
            holder.callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = students.get(position).getSj().trim();
                    // A phone number that is blank after trimming shows a toast instead of
                    // dialing.
                    if (!TextUtils.isEmpty(phone)) {
                        PhoneUtils.dialPhone(context, phone);
                    } else {
                        ToastHelper.getInstance().showToast(context, "暂无手机号码");
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView backIcon;
            private TextView nameText;
            private TextView dormText;
            private ImageView callIcon;
        }
    }
}

/*
 * Lists a class's students with name, room, yhbh, a back/out icon and a call button, and opens the
 * detail screen for a tapped row. init chooses one of two loaders from the "goType" extra. A value
 * of 1 sends the input filters (xyId, nj, classId) and parses each field by hand. Any other value,
 * or no value, sends classId and hands the reply to i.a with StudentListBean. Both loaders fill
 * the one students list that the adapter and the row-click listener share, so a click position
 * maps to the row shown.
 */
package com.valnorix.cplusschool.leaveSchool.teacher;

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
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.leaveSchool.bean.StudentBean;
import com.valnorix.cplusschool.leaveSchool.bean.StudentListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师查看的学生在离校列表
 */
public class LeaveSchoolTeacherStudentListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    /**
     * Created in init before either loader runs, because both loaders read ROLE_ID from it.
     */
    private SharePreferenceUtils preferenceUtils;
    private ListView studentList;
    /**
     * Created empty in init and only appended to afterwards. The adapter gets this same object, so
     * its count and the click positions agree.
     */
    private List<StudentBean> students;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleeping_teacher_student_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferenceUtils = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is the caller's className extra.
        titleView.setText(getIntent().getStringExtra("className"));
        studentList = (ListView) findViewById(R.id.lv_sleeping_teacher_student_list);
        students = new ArrayList<>();
        // goType defaults to -1 when absent, which selects the class loader.
        if (getIntent().getIntExtra("goType", -1) == 1){
            loadStudentsByInput();
        }else {
            loadStudentsByClass();
        }

    }

    private void loadStudentsByInput() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getStudentsInfoByInput");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.put("state", -1);
        params.put("depart", getIntent().getStringExtra("xyId"));
        params.put("nj", getIntent().getStringExtra("nj"));
        params.put("class", getIntent().getStringExtra("classId"));
        params.put("sex", "-1");
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {
                try {
                    JSONObject response = new JSONObject(data);
                    String records = Function.getInstance().getString(response, "data");
                    // When data is not a JSON array, the exception is caught and logged, no
                    // adapter is set and the list stays blank.
                    JSONArray jsonArray = new JSONArray(records);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        StudentBean item = new StudentBean();
                        item.setXm(Function.getInstance().getString(jsonObject, "xm"));
                        item.setBjm(Function.getInstance().getString(jsonObject, "bjm"));
                        item.setLeave(Function.getInstance().getInteger(jsonObject, "isLeave"));
                        item.setRoom(Function.getInstance().getString(jsonObject, "room"));
                        item.setSex(Function.getInstance().getString(jsonObject, "sex"));
                        // The reply's phone field is stored as sj, which both the call buttons and
                        // the detail screen's header read.
                        item.setSj(Function.getInstance().getString(jsonObject, "phone"));
                        item.setSsl(Function.getInstance().getString(jsonObject, "ssl"));
                        item.setTxdz(Function.getInstance().getString(jsonObject, "txdz"));
                        item.setYhbh(Function.getInstance().getString(jsonObject, "yhbh"));
                        // Rows are appended to the shared list without clearing it. It holds only
                        // this reply's students because init calls the loader once.
                        students.add(item);
                    }
                    // The adapter is set after the loop, so all parsed students appear together.
                    studentList.setAdapter(new StudentListAdapter(LeaveSchoolTeacherStudentListActivity.this, students));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadStudentsByClass() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getLeaveListByUserid");
        params.put("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.put("state", -1);
        params.put("classid", getIntent().getStringExtra("classId"));
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {
                StudentListBean studentInfo = i.a(data, StudentListBean.class);
                // These checks cover an unparsed reply, a missing data field and an empty list. In
                // each case nothing is added.
                if (studentInfo != null && studentInfo.getData() != null && studentInfo.getData().size() > 0) {
                    students.addAll(studentInfo.getData());
                }
                // The adapter is set even when there are no students, which leaves an empty list
                // view, since this screen has no no-data layout.
                studentList.setAdapter(new StudentListAdapter(LeaveSchoolTeacherStudentListActivity.this, students));
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // A row opens the student's 30-day history, as the dormitory list does.
        studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // students.get(position) stays in range because the adapter counts this same list.
                // The StudentBean is passed as the Serializable "stuBean" extra, which the detail
                // screen reads back with getSerializableExtra.
                startActivity(new Intent(LeaveSchoolTeacherStudentListActivity.this,
                        LeaveSchoolTeacherStudentDetailActivity.class).putExtra("stuBean", students.get(position)));
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes the Context explicitly and uses it for inflation, Glide loads, dialing and toasts.
     */
    private class StudentListAdapter extends BaseAdapter {
        private Context context;
        private List<StudentBean> students;

        public StudentListAdapter(Context context, List<StudentBean> students) {
            this.context = context;
            this.students = students;
        }

        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ListViewHolder holder = null;
            // A row is inflated only when no recycled view is offered, and its four views are
            // cached in the holder kept in the tag.
            if (view == null) {
                holder = new ListViewHolder();
                view = View.inflate(context, R.layout.sleeping_teacher_student_list_item, null);
                holder.backStateView = (ImageView) view.findViewById(R.id.iv_isback);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.studentNoView = (TextView) view.findViewById(R.id.tv_dormitory);
                holder.callButton = (ImageView) view.findViewById(R.id.iv_student_call);
                view.setTag(holder);
            } else {
                holder = (ListViewHolder) view.getTag();
            }
            // The room is joined to the name with seven spaces, and studentNoView shows the yhbh.
            holder.nameView.setText(students.get(position).getXm() + "       " + students.get(position).getRoom());
            holder.studentNoView.setText(students.get(position).getYhbh());
            // isLeave 1 loads sleeping_gui, and any other value, such as 0, loads sleeping_chu.
            // Each branch sets an image, so a recycled row never keeps a previous student's icon.
            if (students.get(position).getLeave() == 1) {
                Glide.with(context)
                        .load(R.mipmap.sleeping_gui)
                        .into(holder.backStateView);
            } else {
                Glide.with(context)
                        .load(R.mipmap.sleeping_chu)
                        .into(holder.backStateView);
            }
            // The listener is attached again on every bind, so a recycled row dials the student
            // now at this position, which the click handler reads through the final position
            // parameter.
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone is trimmed first, so a number made only of spaces counts as empty
                    // and shows the toast instead of dialing.
                    String phone = students.get(position).getSj().trim();
                    if (!TextUtils.isEmpty(phone)) {
                        PhoneUtils.dial(context, phone);
                    } else {
                        ToastHelper.getInstance().showToast(context, "暂无手机号码");
                    }
                }
            });
            return view;
        }

        private class ListViewHolder {
            private ImageView backStateView;
            private TextView nameView;
            private TextView studentNoView;
            private ImageView callButton;
        }
    }
}

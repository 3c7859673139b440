/*
 * Shows one student's header (photo, name with student number, phone) and a list of dated
 * in-school or left-school records, all taken from the StudentBean passed as the "stuBean" extra.
 * onCreate runs init before setListener, because init looks up the views that setListener wires.
 * init fills the header and starts the first loadLeaveHistory. That load's callback parses the
 * reply into BackBean items, reverses them and gives them to StudentDetailAdapter, or shows the
 * no-data layout instead. The query button reruns the same load, and the call button dials the
 * displayed number.
 */
package com.valnorix.cplusschool.leaveSchool.teacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.leaveSchool.bean.BackBean;
import com.valnorix.cplusschool.leaveSchool.bean.StudentBean;
import com.valnorix.cplusschool.widget.GlideCircleTransform;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师查看学生30天内在离校记录
 */
public class LeaveSchoolTeacherStudentDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ImageView headIconView;
    private TextView nameView;
    private TextView phoneView;
    private ImageView callButton;
    private ListView historyList;
    /**
     * Rebuilt as a new list on each successful load, so an adapter from an earlier load keeps the
     * list it was given.
     */
    private List<BackBean> backList;
    private RelativeLayout noDataLayout;
    private ImageView queryButton;
    /**
     * Kept after init so that the query button can reload with the same yhbh.
     */
    private StudentBean student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleeping_teacher_student_detail);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        headIconView = (ImageView) findViewById(R.id.iv_student_head_icon);
        nameView = (TextView) findViewById(R.id.tv_student_name);
        phoneView = (TextView) findViewById(R.id.tv_student_phone);
        callButton = (ImageView) findViewById(R.id.iv_student_call);
        historyList = (ListView) findViewById(R.id.lv_sleeping_history);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        queryButton = (ImageView) findViewById(R.id.iv_dis);
        student = (StudentBean) getIntent().getSerializableExtra("stuBean");
        // With no "stuBean" extra, the header keeps its layout contents, no history is loaded and
        // the query button does nothing.
        if (student != null) {
            Glide.with(this)
                    .load(student.getTxdz())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.iv_sleeping_head_icon)
                            .transform(new GlideCircleTransform(this)))
                    .into(headIconView);
            // Name and student number share one line, separated by four spaces: xm "A" with yhbh
            // "2020" shows "A    2020".
            nameView.setText(student.getXm() + "    " + student.getYhbh());
            phoneView.setText(student.getSj());
            loadLeaveHistory(student.getYhbh());
        }
        // append adds to whatever text tv_title already holds from the layout instead of replacing
        // it.
        titleView.append("学生30天内在离校情况");
    }


    /**
     * Requests the records for the given student number and toggles between the list and the
     * no-data layout. It can run more than once, so each run sets both visibilities itself.
     */
    private void loadLeaveHistory(String studentNo) {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getLeaveListByUserid");
        // The stored ROLE_ID is sent as userid, and an empty string is sent when the key is
        // absent.
        params.put("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        params.put("username", studentNo);
        params.put("state", -1);
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String data) {

                try {
                    JSONObject response = new JSONObject(data);
                    String records = Function.getInstance().getString(response, "data");
                    // An empty or missing data field and a literal empty JSON array both count as
                    // no records, so the no-data layout shows instead of an empty list.
                    if (!TextUtils.isEmpty(records) && !"[]".equals(records)) {
                        historyList.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // A fresh list on each load means repeated queries never pile up duplicate
                        // rows.
                        backList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(records);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BackBean item = new BackBean();
                            item.setSleepingTime(Function.getInstance().getString(jsonObject, "ymd"));
                            // isback is read as an integer, and the adapter treats exactly 1 as in
                            // school and every other value as left.
                            item.setSleepingState(Function.getInstance().getInteger(jsonObject, "isback"));

                            backList.add(item);
                        }
                        // Reversing flips the reply's order: records that arrive as [day1, day2,
                        // day3] are listed day3, day2, day1.
                        Collections.reverse(backList);
                        historyList.setAdapter(new StudentDetailAdapter(backList));

                    } else {
                        historyList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    historyList.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void setListener() {
        super.setListener();
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the shown text, which init set from getSj. A student
                // without a phone gives an empty string after trim and gets a toast instead of a
                // dial.
                String phone = phoneView.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    PhoneUtils.dial(LeaveSchoolTeacherStudentDetailActivity.this, phone);
                } else {
                    ToastHelper.getInstance().showToast(LeaveSchoolTeacherStudentDetailActivity.this, "暂无手机号码");
                }
            }
        });
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (student != null) {
                    loadLeaveHistory(student.getYhbh());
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


    /**
     * Binds each BackBean to a row showing its date and a coloured state label. It reads only the
     * list passed to its constructor, so it shows the load that created it.
     */
    private class StudentDetailAdapter extends BaseAdapter {
        private List<BackBean> items;

        public StudentDetailAdapter(List<BackBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            DetailViewHolder holder = null;
            // A row is inflated only when ListView offers no recycled view. A recycled row reuses
            // the holder stored in its tag.
            if (view == null) {
                holder = new DetailViewHolder();
                view = View.inflate(LeaveSchoolTeacherStudentDetailActivity.this, R.layout.sleeping_teacher_student_detail_item, null);
                holder.timeView = (TextView) view.findViewById(R.id.tv_sleeping_time);
                holder.isBackView = (TextView) view.findViewById(R.id.tv_sleeping_isback);
                view.setTag(holder);
            } else {
                holder = (DetailViewHolder) view.getTag();
            }
            holder.timeView.setText(items.get(i).getSleepingTime());
            // State 1 shows 在校 in gray333, and anything else, such as 0, shows 离校 in red. Both
            // branches set the text and the colour, because a recycled row may still carry the
            // other state's colour.
            if (items.get(i).getSleepingState() == 1) {
                holder.isBackView.setText("在校");
                holder.isBackView.setTextColor(getResources().getColor(R.color.gray333));
            } else {
                holder.isBackView.setText("离校");
                holder.isBackView.setTextColor(getResources().getColor(R.color.red));
            }
            return view;
        }

        private class DetailViewHolder {
            private TextView timeView;
            private TextView isBackView;
        }

    }
}

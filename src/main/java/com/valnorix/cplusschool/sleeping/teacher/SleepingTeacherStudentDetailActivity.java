/*
 * Shows one student's dormitory-return history, using a StudentBean passed in under the intent key
 * stuBean. init fills the header with the head image, name and phone, then loadBackHistory sends
 * getLastHistoryByStudent and turns each returned row into a BackBean, which BackHistoryAdapter
 * renders as a date and a colored state. Each load switches between the list and the no-data
 * layout, so only one of them is visible at a time. setListener runs after init and wires the
 * call, reload and back buttons to the views init found.
 */
package com.valnorix.cplusschool.sleeping.teacher;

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
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.sleeping.bean.BackBean;
import com.valnorix.cplusschool.sleeping.bean.StudentBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 学生归寝详情
 */
public class SleepingTeacherStudentDetailActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView headView;
    private TextView nameView;
    private TextView phoneView;
    private ImageView callButton;
    private ListView historyList;
    /**
     * Replaced by a fresh list on every successful load, so reloading never appends to older rows.
     */
    private List<BackBean> backList;
    /**
     * Null when the extra is missing; the header then keeps its layout defaults and no request is
     * sent, though the title text is still appended.
     */
    private StudentBean student;
    private ImageView disButton;
    private RelativeLayout noDataLayout;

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
        headView = (ImageView) findViewById(R.id.iv_student_head_icon);
        nameView = (TextView) findViewById(R.id.tv_student_name);
        phoneView = (TextView) findViewById(R.id.tv_student_phone);
        callButton = (ImageView) findViewById(R.id.iv_student_call);
        historyList = (ListView) findViewById(R.id.lv_sleeping_history);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        disButton = (ImageView) findViewById(R.id.iv_dis);

        student = (StudentBean) getIntent().getSerializableExtra("stuBean");
        if (student != null) {
            GlideImageLoader.getInstance().displayImageRounded(this, student.getTxdz(),
                    headView, R.mipmap.rentou);
            nameView.setText(student.getXm() + "    " + student.getYhbh());
            phoneView.setText(student.getSj());
            // yhbh is the identifier sent to the server as userid.
            loadBackHistory(student.getYhbh());
        }
        // append adds to any text already in the title view rather than replacing it.
        titleView.append("学生30天内归寝情况");
    }

    private void loadBackHistory(String userId) {
        String url = AppConfig.cplusApiUrl;
        final CommonRequestParams params = new CommonRequestParams("getLastHistoryByStudent");
        params.put("userid", userId);
        // cycle is sent as the fixed value 2 together with the student's id.
        params.put("cycle", 2);
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String jsonStr = Function.getInstance().getString(object, "data");
                    // An empty data field or the literal [] shows the no-data layout instead of
                    // the list.
                    if (!TextUtils.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
                        historyList.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        backList = new ArrayList<>();
                        JSONArray array = new JSONArray(jsonStr);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            BackBean back = new BackBean();
                            back.setSleepingTime(Function.getInstance().getString(jsonObject, "ymd"));
                            // isback is kept as an int; the adapter later treats only 1 as
                            // returned.
                            back.setSleepingState(Function.getInstance().getInteger(jsonObject, "isback"));
                            backList.add(back);
                        }
                        // Rows are shown in reverse of the server's order, so rows A, B, C appear
                        // as C, B, A.
                        Collections.reverse(backList);
                        // A new adapter on each load makes the list show only the latest rows.
                        historyList.setAdapter(new BackHistoryAdapter(backList));
                    } else {
                        //加载暂无数据
                        historyList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A parse error shows the same no-data layout as an empty result, and any
                    // adapter from an earlier load stays attached but hidden.
                    e.printStackTrace();
                    //加载暂无数据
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
            public void onClick(View view) {
                // The number is read back from the phone view and trimmed, so a blank or
                // spaces-only value leads to the toast instead of a call.
                String strNumber = phoneView.getText().toString().trim();
                if (!TextUtils.isEmpty(strNumber)) {
                    PhoneUtils.call(SleepingTeacherStudentDetailActivity.this, strNumber);
                } else {
                    ToastHelper.getInstance().showToast(SleepingTeacherStudentDetailActivity.this, "暂无手机号码");
                }
            }
        });
        disButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload re-sends the same request; without a student it does nothing.
                if (student != null) {
                    loadBackHistory(student.getYhbh());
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

    /**
     * Renders each BackBean of the list it is given, one row per entry, holding the list by
     * reference.
     */
    private class BackHistoryAdapter extends BaseAdapter {

        private List<BackBean> backs;

        public BackHistoryAdapter(List<BackBean> backs) {
            this.backs = backs;
        }

        @Override
        public int getCount() {
            return backs.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder as a tag, so the two text views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(SleepingTeacherStudentDetailActivity.this,
                        R.layout.sleeping_teacher_student_detail_item, null);
                viewHolder.timeView = (TextView) view.findViewById(R.id.tv_sleeping_time);
                viewHolder.stateView = (TextView) view.findViewById(R.id.tv_sleeping_isback);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.timeView.setText(backs.get(position).getSleepingTime());
            // State 1 shows 已归寝 in gray and any other value, including 0, shows 未归寝 in red; both
            // branches set the color because a recycled row may still carry the other state's
            // color.
            if (backs.get(position).getSleepingState() == 1) {
                viewHolder.stateView.setText("已归寝");
                viewHolder.stateView.setTextColor(getResources().getColor(R.color.gray333));
            } else {
                viewHolder.stateView.setText("未归寝");
                viewHolder.stateView.setTextColor(getResources().getColor(R.color.red));
            }
            return view;
        }

        /**
         * Caches a row's two text views so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView timeView;
            private TextView stateView;
        }

    }

}

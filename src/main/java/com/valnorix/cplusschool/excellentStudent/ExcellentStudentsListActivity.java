/*
 * Fetches a list of students with the "countPoorStudent" request and shows them in a ListView, or
 * an empty-state layout when there is nothing to show or the call fails. getData builds the
 * parameters and hands them, with a BaseResponseHandler subclass, to com.ab.http.e.a(this).a. The
 * handler parses the reply's "data" array into ExcellentStudentBean objects in the shared students
 * list. Tapping a row opens ExcellentStudentDetailActivity with that student's sno as "stuId", and
 * the reload image calls getData again.
 */
package com.valnorix.cplusschool.excellentStudent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.excellentStudent.bean.ExcellentStudentBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcellentStudentsListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;
    private RelativeLayout emptyLayout;
    /**
     * Filled only by the response handler and read by the adapter and the row click; the adapter
     * gets this same list, so row positions index it directly.
     */
    private List<ExcellentStudentBean> students;
    private ImageView reloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excellent_student_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("优困生");
        listView = (ListView) findViewById(R.id.lv_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);
        students = new ArrayList<>();

        // Runs last in init because the response callbacks use listView, emptyLayout and students,
        // all assigned above.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String headUrl = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams(
                "countPoorStudent");
        // nj, bjh and xm are sent empty and the rest as fixed values; only yhbh depends on the
        // user, taken from the saved ROLE_ID (empty if unset).
        params.a("nj", "");
        params.a("yhbh", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        params.a("beginnum", 1);
        params.a("num", 20);
        params.a("bjh", "");
        params.a("xm", "");
        params.a("xnxqdm", "2017-2018-01");
        params.a("date", 365);
        params.a("xfbl", "70");
        params.a("cjbl", "20");
        params.a("jybl", "10");
        params.a("count", 20);

        // true makes the handler's b() and c() make their com.ab.d.e.a calls; params is passed
        // again so the handler can check its rid against encryptWhite and include it in error
        // reports.
        com.ab.http.e.a(this).a(headUrl, params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String data = Function.getInstance().getString(json, "data");
                    // A null or literally "[]" data field shows the empty layout; an array written
                    // with whitespace, such as "[ ]", takes the else path and shows a visible list
                    // with no rows.
                    if (data == null || "[]".equals(data)) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        JSONArray array = new JSONArray(data);
                        // Clearing before refilling keeps a reload from adding the same students
                        // twice.
                        students.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject resultObj = array.getJSONObject(i);
                            ExcellentStudentBean student = new ExcellentStudentBean();
                            student.setName(Function.getInstance().getString(resultObj, "name"));
                            student.setProbability(Function.getInstance().getString(resultObj, "probability"));
                            student.setBjh(Function.getInstance().getString(resultObj, "bjh"));
                            student.setBjm(Function.getInstance().getString(resultObj, "bjm"));
                            student.setSex(Function.getInstance().getInteger(resultObj, "sex"));
                            student.setSno(Function.getInstance().getString(resultObj, "sno"));
                            student.setYxgl(Function.getInstance().getString(resultObj, "yxgl"));
                            students.add(student);
                        }
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // A new adapter per successful load replaces the old one, so the list
                        // shows the refilled students.
                        listView.setAdapter(new StudentListAdapter(ExcellentStudentsListActivity.this, students));
                    }
                } catch (JSONException e) {
                    // A malformed array or element hides the list; students may already hold the
                    // entries parsed before the failure.
                    e.printStackTrace();
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // super runs first so the base class still shows its connection toast, reports the
                // failure and calls onFailure before the empty layout appears.
                super.a(statusCode, content, error);
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExcellentStudentsListActivity.this,ExcellentStudentDetailActivity.class);
                // position indexes students because the adapter shows that list in order;
                // ExcellentStudentDetailFragment reads this extra to build its page URLs.
                intent.putExtra("stuId",students.get(position).getSno());
                startActivity(intent);
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the whole request with the same fixed parameters.
                getData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class StudentListAdapter extends BaseAdapter{
        private Context context;
        private List<ExcellentStudentBean> students;

        public StudentListAdapter(Context context,List<ExcellentStudentBean> students){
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when convertView is null, otherwise the cached holder is reused.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context,R.layout.excellent_students_list_item,null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.classView = (TextView) convertView.findViewById(R.id.tv_class);
                holder.sexView = (TextView) convertView.findViewById(R.id.tv_sex);
                holder.compositeView = (TextView) convertView.findViewById(R.id.tv_fuhe);
                holder.excellentView = (TextView) convertView.findViewById(R.id.tv_youxiu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(students.get(position).getName());
            holder.classView.setText(students.get(position).getBjm());
            int sex = students.get(position).getSex();
            // Only sex value 1 shows "男"; any other value shows "女".
            holder.sexView.setText((sex == 1) ? "男" : "女");
            // Both figures are shown as received with a percent sign added, e.g. "85" becomes
            // "85%".
            holder.compositeView.setText(students.get(position).getProbability()+"%");
            holder.excellentView.setText(students.get(position).getYxgl()+"%");


            return convertView;
        }

        class ViewHolder{
            private TextView nameView;
            private TextView classView;
            private TextView sexView;
            private TextView compositeView;
            private TextView excellentView;
        }
    }
}

/*
 * One screen serves two pickers, chosen by the flag intent extra: 1 lists the user's classes and 2
 * lists the courses for a classId extra. Both loaders send the ROLE_ID from SharePreferenceUtils
 * as userid, parse a ClassListBean, and show either its rows or the no-data layout. The refresh
 * image reruns whichever loader the flag selects, and a tap returns the chosen ClassBean with
 * RESULT_OK. The flag also decides how ClassListAdapter labels each row, so it has to stay fixed
 * once init has read it.
 */
package com.valnorix.cplusschool.sign;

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

import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.sign.bean.ClassBean;
import com.valnorix.cplusschool.sign.bean.ClassListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 选择班级
 * 选择课程
 */
public class SignSelectListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView refreshImage;
    private List<ClassBean> classList;
    private SharePreferenceUtils prefs;
    /**
     * 1 picks classes, 2 picks courses; when the extra is absent it reads as 0, and any value
     * other than 1 or 2 sets no title and starts no load.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_select_list);
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backButton = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        noDataLayout = findViewById(R.id.rl_nodata);
        refreshImage = findViewById(R.id.iv_dis);
        listView = findViewById(R.id.lv_sign_select_list);

        // Read before either loader runs, and the request is started inside init, so it is already
        // in flight before setListener attaches the handlers.
        flag = getIntent().getIntExtra("flag",0);
        if (flag == 1){
            titleText.setText("选择班级");
            loadClassesByUser();
        }else if (flag == 2){
            titleText.setText("选择课程");
            loadCoursesByClass();
        }

    }

    /**
     * 加载班级列表
     */
    private void loadClassesByUser() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showCourseByUserid");
        // Falls back to an empty string when no ROLE_ID has been stored.
        params.put("userid", prefs.getString("ROLE_ID",""));
        e.a(this).a(url, params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String rspContent) {
                ClassListBean classListBean = i.a(rspContent,ClassListBean.class);
                // Rows are shown only for a parsed bean whose data is non-null and has at least
                // one entry; anything else shows the no-data layout.
                if (classListBean != null && classListBean.getData() != null && classListBean.getData().size() > 0){
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The field and a fresh adapter are set from the same list, so the click index
                    // at item tap matches the drawn row.
                    classList = classListBean.getData();
                    listView.setAdapter(new ClassListAdapter(classList));
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int statusCode, String rspContent, Throwable throwable) {
                super.a(statusCode, rspContent, throwable);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据班级加载课程
     */
    private void loadCoursesByClass() {
        // The class id comes from the launching intent and is sent as classid alongside the same
        // userid used for the class list.
        String classId = getIntent().getStringExtra("classId");
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showCourseByClass");
        params.put("userid", prefs.getString("ROLE_ID",""));
        params.put("classid",classId);
        e.a(this).a(url, params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String rspContent) {
                ClassListBean classListBean = i.a(rspContent,ClassListBean.class);
                if (classListBean != null && classListBean.getData() != null && classListBean.getData().size() > 0){
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    classList = classListBean.getData();
                    // Same display path as the class list; only the label chosen in the adapter
                    // differs by flag.
                    listView.setAdapter(new ClassListAdapter(classList));
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int statusCode, String rspContent, Throwable throwable) {
                super.a(statusCode, rspContent, throwable);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh repeats the load that init started, chosen by the same flag.
                if (flag == 1)
                    loadClassesByUser();
                else if (flag == 2)
                    loadCoursesByClass();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The result intent carries only the selected bean; finish returns control to the
                // caller right after the result is set.
                Intent intent = new Intent();
                // The caller reads the result back under the classBean key.
                intent.putExtra("classBean",classList.get(i));
                setResult(RESULT_OK,intent);
                finish();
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
     * Adapter used by both pickers; how a row is labelled depends on the activity's flag rather
     * than on the data.
     */
    class ClassListAdapter extends BaseAdapter{
        private List<ClassBean> items;

        public ClassListAdapter(List<ClassBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ClassViewHolder holder;
            // A view and holder are built only when no recycled view is passed in; otherwise the
            // holder stored in the tag is reused.
            if (view == null){
                holder = new ClassViewHolder();
                view = View.inflate(SignSelectListActivity.this,R.layout.sign_select_list_item,null);
                holder.titleView = view.findViewById(R.id.tv_title);
                view.setTag(holder);
            }else {
                holder = (ClassViewHolder) view.getTag();
            }
            // For classes the label is getBjm() followed by getZymm() in parentheses, so values X
            // and Y give "X(Y)"; for courses it is getKcmc() alone.
            if (flag == 1)
                holder.titleView.setText(items.get(i).getBjm()+"("+items.get(i).getZymm()+")");
            else if (flag == 2)
                holder.titleView.setText(items.get(i).getKcmc());
            return view;
        }

        class ClassViewHolder{
            private TextView titleView;
        }
    }

}

/*
 * Shows a teacher the make-up sign-in requests for one record and lets them approve or reject each
 * one. getData sends showRetroactiveListById with the tls_id intent extra and fills signList,
 * which the adapter shares by reference, and switches between the list and the no-data layout.
 * Each row's agree and refuse buttons call handleRetroactive with state 1 or 2, and tapping a row
 * opens SignPatchDetailTeacherActivity for a result. A successful handle, or a RESULT_OK return
 * from the detail screen, runs getData again so the list is fetched fresh.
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

import com.ab.d.d;
import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.sign.bean.SignBean;
import com.valnorix.cplusschool.sign.bean.SignListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 补签申请列表(教师)
 */
public class SignPatchListTeacherActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;
    private PatchListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in init, so it must only be cleared and
     * refilled, never reassigned, or the adapter would keep drawing the old list.
     */
    private List<SignBean> signList;
    /**
     * Request code for the detail screen; onActivityResult compares against it to decide whether
     * to reload.
     */
    private static int requestCode=0x1021;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_patch_list_teacher);
        // init must run first because getData and setListener both use the views, signList and
        // adapter it creates.
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("补签申请列表");
        listView = findViewById(R.id.lv_list);
        noDataLayout = findViewById(R.id.rl_nodata);
        emptyImage = findViewById(R.id.iv_dis);
        // Created before the adapter so both hold the one list that getData later clears and
        // refills.
        signList = new ArrayList<>();
        adapter = new PatchListAdapter(signList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.cplusApiUrl;
        // The record id is read from the launching intent on every call, so each reload asks for
        // the same record.
        String tlsId = getIntent().getStringExtra("tls_id");
        CommonRequestParams params = new CommonRequestParams("showRetroactiveListById");
        params.put("id",tlsId);
        e.a(this).a(url, params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String rspContent) {
                // Clearing first makes a reload replace the rows instead of appending to them; in
                // the empty branch the cleared list is simply hidden.
                signList.clear();
                SignListBean signListBean = i.a(rspContent,SignListBean.class);
                // Rows are shown only when the parse gives a bean whose data is non-null and has
                // at least one entry; an empty data list shows the no-data layout.
                if (signListBean != null && signListBean.getData() != null && signListBean.getData().size() > 0){
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    signList.addAll(signListBean.getData());
                    // The adapter reads signList directly, so this notification is what makes the
                    // refilled rows appear.
                    adapter.notifyDataSetChanged();
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void showMessage(String message) {
                // After the base handling, the empty state is shown so the retry image stays
                // reachable instead of a stale list.
                super.showMessage(message);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void a(int statusCode, String rspContent, Throwable throwable) {
                // Whenever the handler calls this status-code override, the screen also falls back
                // to the empty state after the base handling.
                super.a(statusCode, rspContent, throwable);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the static field, hence the qualified name; only RESULT_OK for
        // this code reloads, so backing out of the detail screen leaves the list as it was.
        if (resultCode == RESULT_OK && requestCode ==SignPatchListTeacherActivity.requestCode){
            getData();
        }
    }

    /**
     * 处理补签
     * @param position  item位置
     * @param state     补签状态
     */
    private void handleRetroactive(final int position, int state) {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("handleRetroactiveById");
        // The position was captured when the row was bound, so it indexes signList as it stood
        // then; the request's aci_id is sent with the chosen state.
        params.put("id",signList.get(position).getAci_id());
        params.put("state",state);
        e.a(this).a(url, params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String rspContent) {
                ToastHelper.getInstance().showToast(SignPatchListTeacherActivity.this,"处理成功");
                // Reloading after success fetches the list again from the server so the handled
                // request shows its new state.
                getData();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(SignPatchListTeacherActivity.this,SignPatchDetailTeacherActivity.class);
                // For this putExtra overload to compile, SignBean must be Serializable or
                // Parcelable; the detail screen receives it under the signBean key.
                intent.putExtra("signBean",signList.get(position));
                startActivityForResult(intent,requestCode);
            }
        });

        // Tapping the image reruns getData, acting as a retry from the empty state.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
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
     * Adapter over the activity's shared signList; row count and content follow whatever getData
     * last put in that list.
     */
    class PatchListAdapter extends BaseAdapter{

        private List<SignBean> beans;

        public PatchListAdapter(List<SignBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row and holder are built on every call, ignoring any recycled view, so each
            // row's click listeners are always bound to its current position.
            PatchViewHolder holder = new PatchViewHolder();
            view = View.inflate(SignPatchListTeacherActivity.this,R.layout.sign_patch_list_item_teacher,null);
            holder.titleView = view.findViewById(R.id.tv_patch_title);
            holder.reasonView = view.findViewById(R.id.tv_patch_reason);
            holder.classNameView = view.findViewById(R.id.tv_class_name);
            holder.timeView = view.findViewById(R.id.tv_sign_time);
            holder.agreeView = view.findViewById(R.id.tv_patch_agree);
            holder.refuseView = view.findViewById(R.id.tv_patch_refuse);
            view.setTag(holder);

            // The title is getXm() followed by a fixed suffix; reason and class name are shown as
            // returned.
            holder.titleView.setText(beans.get(position).getXm()+"申请补签");
            holder.reasonView.setText(beans.get(position).getAci_remark());
            holder.classNameView.setText(beans.get(position).getBjm());
            // The creation time is formatted with the yyyy-MM-dd HH:mm pattern, then d.c is passed
            // that string and the same pattern, and its return value is appended after a space.
            String signDate = TimeUtils.formatTime(beans.get(position).getAci_creattime(),"yyyy-MM-dd HH:mm");
            String week = d.c(signDate,"yyyy-MM-dd HH:mm");
            signDate = signDate + " "+ week;
            holder.timeView.setText(signDate);

            holder.agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Agree sends state 1 for this row.
                    handleRetroactive(position,1);
                }
            });
            holder.refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refuse sends state 2 for this row.
                    handleRetroactive(position,2);
                }
            });

            return view;
        }

        class PatchViewHolder{
            private TextView titleView;
            private TextView reasonView;
            private TextView classNameView;
            private TextView timeView;
            private TextView agreeView;
            private TextView refuseView;
        }
    }

}

/*
 * Fetches getSmsMessageCheckList for the user id stored under ROLE_ID and lists the results.
 * Tapping a row opens ShortMessageDetailActivity with that message in the shortMsgBean extra. The
 * messages list is created once and handed to the adapter, so adding to it and then notifying the
 * adapter makes rows appear. The list loads only once in init, and this screen has no reload path.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageApproveAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/** The notices that name the current user as their approver (home function 80), with their audit state. */
public class ShortMessageApproveListActivity extends ImmersiveBaseActivity {
    /**
     * Shared with the adapter and only appended to; positions from row taps index into it.
     */
    private final List<ShortMessageBean> messages = new ArrayList<>();
    private ShortMessageApproveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_approve_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rlv_msg_approve_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShortMessageApproveAdapter(messages);
        recyclerView.setAdapter(adapter);
        CommonRequestParams params = new CommonRequestParams("getSmsMessageCheckList");
        // If ROLE_ID was never stored, an empty string is sent as checkUserId.
        params.put("checkUserId", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                ShortMessageListBean list = i.a(content, ShortMessageListBean.class);
                if (list != null && list.getData() != null) {
                    // Appended without clearing first; this screen loads only once from init.
                    messages.addAll(list.getData());
                }
                adapter.notifyDataSetChanged();
                // After each response, an empty list shows the base class's no-data view and a
                // non-empty one hides it.
                if (messages.isEmpty()) {
                    showNoData();
                } else {
                    hideNoData();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is created in init, so setListener must run after init.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent = new Intent(ShortMessageApproveListActivity.this, ShortMessageDetailActivity.class);
                // Passing the bean as an extra requires ShortMessageBean to be Serializable or
                // Parcelable.
                intent.putExtra("shortMsgBean", messages.get(position));
                startActivity(intent);
            }
        });
    }
}

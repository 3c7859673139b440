/*
 * Shows a list of people fetched with the request getSmsMessageCheckUsers and returns the tapped
 * one to the caller. init builds the RecyclerView around the persons list before it sends the
 * request, so the reply handler only has to append to that list and notify the adapter.
 * setListener must run after init because it registers on the adapter that init creates. A tap
 * puts persons.get(position) under "perBean" with RESULT_OK and finishes. Back finishes with no
 * result set.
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
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageApproveSelectPersonAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessagePersonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/** Picks the person who approves a notice; returns it as "perBean". */
public class ShortMessageApproveSelectListActivity extends ImmersiveBaseActivity {
    /**
     * Handed to the adapter in init and filled in place by the reply handler. Item clicks index
     * into it by position, so its order must match the rows.
     */
    private final List<ShortMessagePersonBean> persons = new ArrayList<>();
    private ShortMessageApproveSelectPersonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_approve_select_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("选择审批人");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rlv_msg_person_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShortMessageApproveSelectPersonAdapter(persons);
        recyclerView.setAdapter(adapter);
        CommonRequestParams params = new CommonRequestParams("getSmsMessageCheckUsers");
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                PersonList list = i.a(content, PersonList.class);
                // A reply that yields null or has no data array leaves the list empty, and the
                // adapter is still notified.
                if (list != null && list.data != null) {
                    persons.addAll(list.data);
                }
                adapter.notifyDataSetChanged();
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
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // position indexes persons directly, the same list the adapter was built on.
                setResult(RESULT_OK, new Intent().putExtra("perBean", persons.get(position)));
                finish();
            }
        });
    }

    /**
     * Holds only the data array of the reply, which is where the handler reads the people from.
     */
    private static class PersonList {
        List<ShortMessagePersonBean> data;
    }
}

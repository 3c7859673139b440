/*
 * Keeps a local list of additional-info entries seeded from the extras, shows it, opens the form
 * screen to add one, and receives each new entry through EventBus while registered. Leaving by
 * either back path returns the whole list as the result.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeMiddleTableListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FjbEventBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The additional-info (附加) rows of a new application: lists those entered ("fjbInputList"),
 * adds one through the form screen in its add-signer mode (which posts the entry as a
 * FjbEventBean), and hands the rows back under "fjbInputList".
 */
public class MobileOfficeMiddleTableListActivity extends OaListActivity {

    /**
     * A fresh list, so entries can be added even when the caller passed none; it is shared with
     * the adapter.
     */
    private List<FjbEventBean> inputList;
    private MobileOfficeMiddleTableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, which has already run init and setListener; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("fjbTitle");
        titleView.setText(title == null ? "" : title);
        showAction("添加");
        inputList = new ArrayList<>();
        List<FjbEventBean> given = (List<FjbEventBean>) getIntent().getSerializableExtra("fjbInputList");
        if (given != null) {
            inputList.addAll(given);
        }
        adapter = new MobileOfficeMiddleTableListAdapter(inputList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getIntent().getStringExtra("fjbTitle");
                // The form screen gets the flow id under "fi_id" and the field rows under
                // "fjbList"; it posts the entry back instead of returning a result, so plain
                // startActivity is enough.
                Intent intent = new Intent(activity, MobileOfficeNewMRReleasePersonInfoActivity.class);
                intent.putExtra("isAdditional", true);
                intent.putExtra("title", title == null ? "" : title);
                intent.putExtra("fi_id", getIntent().getStringExtra("flowId"));
                intent.putExtra("fjbList", (Serializable) formRows());
                startActivity(intent);
            }
        });
    }

    /** The additional form's fields, as the form screen handed them over. */
    private List<ReleaseBean> formRows() {
        List<ReleaseBean> rows = (List<ReleaseBean>) getIntent().getSerializableExtra("fjbList");
        return rows == null ? new ArrayList<ReleaseBean>() : rows;
    }

    @Subscribe
    public void onEntryAdded(FjbEventBean bean) {
        // Appended in arrival order; the adapter shares inputList, so a notify redraws it.
        inputList.add(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("fjbInputList", (Serializable) inputList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

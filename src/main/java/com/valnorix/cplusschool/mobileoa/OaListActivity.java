/*
 * Base for simple OA list screens: onCreate binds a fixed layout, gives the list a vertical layout
 * and dividers, then calls init and then setListener, so subclasses can use titleView, actionView
 * and listView in both.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

/**
 * The OA list screens written here share this: a title bar with back, an optional action on the
 * right, and one list.
 */
abstract class OaListActivity extends ImmersiveBaseActivity {

    protected TextView titleView;
    protected TextView actionView;
    protected RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_simple_list);
        titleView = (TextView) findViewById(R.id.oa_list_title);
        actionView = (TextView) findViewById(R.id.oa_list_action);
        listView = (RecyclerView) findViewById(R.id.oa_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_F0)));
        findViewById(R.id.oa_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed rather than finish, so a subclass that overrides it
                // also handles the arrow.
                onBackPressed();
            }
        });
        init();
        setListener();
    }

    /**
     * Subclasses call this from init to label and reveal the right-hand action; they wire its
     * click in setListener.
     */
    protected void showAction(String text) {
        actionView.setText(text);
        actionView.setVisibility(View.VISIBLE);
    }
}

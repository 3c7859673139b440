/*
 * NewMainlibrary hosts the two borrowing tabs. init sets the title from the functionName extra and
 * opens the first tab. setListener wires the back button and the two tab labels. showTab marks one
 * tab selected and swaps a new fragment into fl_library_content.
 */
package com.valnorix.cplusschool.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

/**
 * The library (home function 36): my borrowed books in two tabs, not yet returned
 * (MyNoReturnedFragment) and returned (MyReturnedFragment).
 */
public class NewMainlibrary extends ImmersiveBaseActivity {
    private TextView noReturnedTab, returnedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_main);
        init();
        // Must run after init, because the tab views it adds listeners to are looked up there.
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        noReturnedTab = (TextView) findViewById(R.id.tv_no_returned);
        returnedTab = (TextView) findViewById(R.id.tv_returned);
        showTab(true);
    }

    private void showTab(boolean noReturned) {
        // Exactly one of the two tabs is selected at a time.
        noReturnedTab.setSelected(noReturned);
        returnedTab.setSelected(!noReturned);
        // A new fragment is built on every tap, so going back to a tab loads it from scratch.
        Fragment fragment = noReturned ? new MyNoReturnedFragment() : new MyReturnedFragment();
        // The change is not added to the back stack, so pressing back leaves the screen instead of
        // undoing a tab switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_library_content, fragment).commit();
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
        noReturnedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        returnedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
    }
}

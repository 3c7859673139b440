/*
 * Reuses the office tab screen with two leave fragments, so the third tab is hidden, and relabels
 * the title and tabs.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.fragment.MyWXJMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyXJZMobileOfficeFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * 我的请假：未销假(index 0)、销假中(1), the two leave fragments as tabs of the "my office" layout.
 */
public class MyLeaveMobileOfficeActivity extends MyMobileOfficeActivity {
    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new MyWXJMobileOfficeFragment(), new MyXJZMobileOfficeFragment()};
    }

    @Override
    protected void init() {
        // tab() only works after super.init has built the tab array, hence this order.
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("我的请假");
        tab(0).setText("未销假");
        tab(1).setText("销假中");
    }
}

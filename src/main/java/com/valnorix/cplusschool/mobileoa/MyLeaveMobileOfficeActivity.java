package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.MyWXJMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyXJZMobileOfficeFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * 我的请假：未销假(index 0)、销假中(1), the two leave fragments as tabs of the "my office" layout.
 */
public class MyLeaveMobileOfficeActivity extends ImmersiveBaseActivity {
    private TextView[] tabs;
    private View[] lines;
    private final Fragment[] fragments = {new MyWXJMobileOfficeFragment(), new MyXJZMobileOfficeFragment()};
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_mobile_office);
        init();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("我的请假");
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab1), (TextView) findViewById(R.id.tv_tab2)};
        lines = new View[]{findViewById(R.id.v_line1), findViewById(R.id.v_line2)};
        findViewById(R.id.tv_tab3).setVisibility(View.GONE);
        findViewById(R.id.v_line3).setVisibility(View.GONE);
        tabs[0].setText("未销假");
        tabs[1].setText("销假中");
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switchTab(getIntent().getIntExtra("index", 0) == 1 ? 1 : 0);
    }

    private void switchTab(int toIndex) {
        if (currentIndex == toIndex) {
            return;
        }
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        if (!fragments[toIndex].isAdded()) {
            transaction.add(R.id.fl_my_mobile_office_tab, fragments[toIndex]);
        }
        transaction.show(fragments[toIndex]).commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == toIndex ? R.color.logo_color : R.color.gray333));
            lines[i].setVisibility(i == toIndex ? View.VISIBLE : View.INVISIBLE);
        }
        currentIndex = toIndex;
    }
}

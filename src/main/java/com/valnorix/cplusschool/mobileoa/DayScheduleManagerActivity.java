/*
 * Shows two schedule lists, a personal one and an all-person one, in one container, switched by
 * two tab labels. init reads the "index" extra, builds the fragments, sets listeners and then
 * clicks the matching tab. Each tab listener restyles both labels and their underlines and then
 * calls switchTab. switchTab hides the current fragment and shows the target, adding it on its
 * first visit. currentIndex is shared by these steps and always names the fragment currently
 * shown.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.DayScheduleAllPersonFragment;
import com.valnorix.cplusschool.mobileoa.fragment.DaySchedulePersonalFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * 日志任务管理
 */

public class DayScheduleManagerActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;

    private TextView titleView;

    private TextView tab1View;
    private TextView tab2View;
    private View line1View;
    private View line2View;
    /**
     * Position in this array is the tab index and also the suffix of the fragment tag "schedule_"
     * + index.
     */
    private Fragment[] fragments;
    private int containerId;
    /**
     * Starts at 0 because initFragments adds only the personal fragment, so that is the one
     * visible at first.
     */
    private int currentIndex = 0;
    private DaySchedulePersonalFragment personalFragment;
    private DayScheduleAllPersonFragment allPersonFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_schedule_manager);
        init();
    }

    @Override
    public void init() {
        // 0 selects the personal tab and 1 the all-person tab; any other value clicks neither tab,
        // leaving the personal fragment shown with the labels as the layout styles them.
        int local_index = getIntent().getIntExtra("index", 0);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("");
        tab1View = (TextView) findViewById(R.id.tv_tab1);
        tab2View = (TextView) findViewById(R.id.tv_tab2);
        line1View = findViewById(R.id.v_line1);
        line2View = findViewById(R.id.v_line2);
        containerId = R.id.fl_my_mobile_office_tab;
        // Must run before the performClick calls below, since the tab listeners call switchTab,
        // which reads the fragments array.
        initFragments();
        setListener();
        // performClick runs the listener set in setListener, so the styling matches a real tap;
        // for index 0 switchTab returns early because currentIndex is already 0.
        if (local_index == 0) {
            tab1View.performClick();
        } else if (local_index == 1) {
            tab2View.performClick();
        }
    }

    private void initFragments() {
        personalFragment = new DaySchedulePersonalFragment();
        allPersonFragment = new DayScheduleAllPersonFragment();
        fragments = new Fragment[]{personalFragment, allPersonFragment};
        FragmentTransaction initTransaction = getFragmentManager().beginTransaction();
        // Fragments the FragmentManager restored under these tags after a recreation are removed
        // in the same transaction, so they do not stay in the container underneath the new
        // instances.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getFragmentManager().findFragmentByTag("schedule_" + i);
            if (restored != null) {
                initTransaction.remove(restored);
            }
        }
        // Only tab 0 is added here; the all-person fragment is added lazily by switchTab on its
        // first selection.
        initTransaction.add(R.id.fl_my_mobile_office_tab, personalFragment, "schedule_0")
                .commit();
    }

    private void switchTab(int toIndex) {
        // Returning here avoids hiding and then re-showing the same fragment, for example when the
        // already active tab is tapped again.
        if (currentIndex == toIndex) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(fragments[currentIndex]);
        // On first use the fragment is added with the same "schedule_" + index tag that
        // initFragments looks up, so a later recreation can find and remove it.
        if (!fragments[toIndex].isAdded()) {
            transaction.add(containerId, fragments[toIndex], "schedule_" + toIndex).show(fragments[toIndex]);
        } else {
            transaction.show(fragments[toIndex]);
        }
        transaction.commit();
        // Updated only after the transaction is built, so the next call hides the fragment shown
        // now.
        currentIndex = toIndex;
    }

    @Override
    protected void setListener() {
        super.setListener();
        tab1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The active tab gets logo_color and a visible underline, the other gets gray333
                // and an INVISIBLE underline, which keeps its space in the layout; only then is
                // the fragment swapped.
                titleView.setText("");
                tab1View.setTextColor(getResources().getColor(R.color.logo_color));
                tab2View.setTextColor(getResources().getColor(R.color.gray333));
                line1View.setVisibility(View.VISIBLE);
                line2View.setVisibility(View.INVISIBLE);
                switchTab(0);
            }
        });
        tab2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setText("");
                tab1View.setTextColor(getResources().getColor(R.color.gray333));
                tab2View.setTextColor(getResources().getColor(R.color.logo_color));
                line1View.setVisibility(View.INVISIBLE);
                line2View.setVisibility(View.VISIBLE);
                switchTab(1);
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}

/*
 * Hosts two tabs, repair details and the repair time line, as fragments in one container, and
 * switches between them by hiding and showing. currentIndex records which fragment is visible, and
 * showFragment is the only place that changes it. Fragments left over from an earlier instance are
 * found by their "repair_detail_" + index tags and removed, then new ones are created. Each tab
 * click also moves the highlight color and the underline to the chosen tab.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.convenientrepair.manager.fragment.RepairDetailFragment;
import com.valnorix.cplusschool.convenientrepair.manager.fragment.RepairTimeLineFragment;

import edu.cn.sdutcmCSchool.R;

public class RepairDetailMainActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;

    private TextView titleView;

    private TextView detailTab;
    private TextView flowTab;
    private View detailLine;
    private View flowLine;

    /**
     * Index into fragments of the visible tab: 0 for details and 1 for the time line. It starts at
     * 0 to match the detail fragment that initFragments adds first.
     */
    private int currentIndex = 0;
    private Fragment[] fragments;
    private RepairDetailFragment detailFragment;
    private RepairTimeLineFragment timeLineFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrepair_detail_main);

        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("维修详情");
        detailTab = (TextView) findViewById(R.id.tv_detail);
        flowTab = (TextView) findViewById(R.id.tv_total_flow);
        detailLine = findViewById(R.id.v_line1);
        flowLine = findViewById(R.id.v_line2);
        initFragments();
    }

    private void initFragments() {
        detailFragment = new RepairDetailFragment();
        timeLineFragment = new RepairTimeLineFragment();
        fragments = new Fragment[]{detailFragment, timeLineFragment};
        FragmentTransaction initTransaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After the activity is recreated, the fragment manager may restore fragments under
            // these tags. They are removed so that only the new instances held in the fragments
            // array end up in the container.
            Fragment restored = getFragmentManager().findFragmentByTag("repair_detail_" + i);
            if (restored != null) {
                initTransaction.remove(restored);
            }
        }
        // Only the detail fragment is added here. The time-line fragment is added the first time
        // its tab is chosen.
        initTransaction.add(R.id.fl_mobile_office_tab, detailFragment, "repair_detail_0").commit();
        // Because currentIndex is already 0, this call returns at once, and the detail fragment
        // added just above is the one shown.
        showFragment(currentIndex);

    }

    private void showFragment(int index) {
        // Choosing the tab that is already visible does nothing, so repeated clicks build no
        // transactions.
        if (currentIndex == index) {
            return;
        }
        FragmentTransaction fragmentTransaction = this.getFragmentManager()
                .beginTransaction();
        fragmentTransaction.hide(fragments[currentIndex]);
        // A fragment is added under its tag on first use and only shown afterwards, so each
        // fragment keeps its state while hidden.
        if (!fragments[index].isAdded()) {
            fragmentTransaction.add(R.id.fl_mobile_office_tab, fragments[index], "repair_detail_" + index)
                    .show(fragments[index]);
        } else {
            fragmentTransaction.show(fragments[index]);
        }
        fragmentTransaction.commit();
        currentIndex = index;
    }

    @Override
    protected void setListener() {
        super.setListener();
        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(0);
                // The chosen tab gets logo_color and a visible underline, and the other tab goes
                // back to text_color_555 with its underline set to invisible.
                detailTab.setTextColor(getResources().getColor(R.color.logo_color));
                flowTab.setTextColor(getResources().getColor(R.color.text_color_555));
                detailLine.setVisibility(View.VISIBLE);
                flowLine.setVisibility(View.INVISIBLE);
            }
        });
        flowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(1);
                detailTab.setTextColor(getResources().getColor(R.color.text_color_555));
                flowTab.setTextColor(getResources().getColor(R.color.logo_color));
                detailLine.setVisibility(View.INVISIBLE);
                flowLine.setVisibility(View.VISIBLE);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

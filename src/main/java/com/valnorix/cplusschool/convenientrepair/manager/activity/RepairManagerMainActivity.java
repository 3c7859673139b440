/*
 * Hosts two list fragments, open tickets and finished tickets, in one container and switches
 * between them with two tab labels. Both fragments are created up front in a fixed array. After a
 * recreate, the array slots are replaced by the instances the fragment manager restored, found by
 * tag. showFragment hides every other added fragment, then shows or adds the chosen one, and
 * records the index so that a repeated tap does nothing.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.convenientrepair.manager.fragment.RepairFinishedFragment;
import com.valnorix.cplusschool.convenientrepair.manager.fragment.RepairUnFinishedFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * The older manager screen: the open tickets and the finished ones in two tabs, as
 * RepairDetailMainActivity switches its two fragments.
 */
public class RepairManagerMainActivity extends ImmersiveBaseActivity {
    private TextView unfinishedTab;
    private TextView finishedTab;
    /**
     * Index 0 is the open list and index 1 the finished list; the tab listeners and the
     * selected-state lines in showFragment depend on this order.
     */
    private final Fragment[] fragments = {new RepairUnFinishedFragment(), new RepairFinishedFragment()};
    /**
     * Starts at -1 so that the first showFragment(0) call is never skipped by the same-index
     * check.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate the fragment manager has already re-attached the earlier fragments;
        // putting them into the array keeps fresh instances from being added on top of them.
        if (savedInstanceState != null) {
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(fragmentTag(i));
                if (restored != null) {
                    fragments[i] = restored;
                }
            }
        }
        setContentView(R.layout.repair_manager_main);
        ((TextView) findViewById(R.id.tv_title)).setText("维修管理");
        unfinishedTab = (TextView) findViewById(R.id.tv_unfinished);
        finishedTab = (TextView) findViewById(R.id.tv_finished);
        unfinishedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(0);
            }
        });
        finishedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(1);
            }
        });
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showFragment(0);
    }

    private void showFragment(int index) {
        // A tap on the tab already shown returns here without committing another transaction.
        if (currentIndex == index) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding rather than removing keeps each fragment's views and loaded list alive, so
        // switching back does not rebuild it.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            // A fragment is added only the first time it is shown, under its tag, and that tag is
            // what lets onCreate find it after a recreate.
            transaction.add(R.id.fl_repair_manager, fragments[index], fragmentTag(index));
        }
        transaction.commit();
        currentIndex = index;
        // Exactly one tab is marked selected, the one matching the index just shown.
        unfinishedTab.setSelected(index == 0);
        finishedTab.setSelected(index == 1);
    }

    /**
     * Tags are "repair_manager_fragment_" plus the index, for example "repair_manager_fragment_1"
     * for the finished list; the add and the lookup both build them here, so they always agree.
     */
    private static String fragmentTag(int index) {
        return "repair_manager_fragment_" + index;
    }
}

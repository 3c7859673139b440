/*
 * Hosts a friend ranking fragment and a group fragment in one container, switched by two tabs,
 * plus buttons to go back or open the user's own step detail. initFragments removes any fragments
 * still registered under the "rank_" tags and adds the friend fragment. Each later switch hides
 * the current fragment and shows the other, adding it the first time it is chosen, so each
 * fragment is created once and then kept. currentIndex must always name the visible entry of the
 * fragments array.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Pedometer.fragment.StepFriendRankFragment;
import com.valnorix.cplusschool.Pedometer.fragment.StepGroupFragment;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

public class StepRankActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton, myButton;
    private TextView friendRankTab, groupRankTab;
    private StepFriendRankFragment friendRankFragment;
    private StepGroupFragment groupFragment;

    /**
     * Index 0 is the friend ranking and index 1 the group fragment; each one's tag is "rank_" plus
     * its index.
     */
    private Fragment[] fragments;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pedo_step_rank_main);

        init();
    }

    @Override
    protected void init() {
        super.init();

        backButton = (ImageView) findViewById(R.id.iv_pedo_main_rank_return);
        myButton = (ImageView) findViewById(R.id.iv_pedo_main_rank_my);
        friendRankTab = (TextView) findViewById(R.id.tv_pedo_main_rank_friend);
        groupRankTab = (TextView) findViewById(R.id.tv_pedo_main_rank_group);

        initFragments();

        setListener();
    }

    private void initFragments() {
        friendRankFragment = new StepFriendRankFragment();
        groupFragment = new StepGroupFragment();

        fragments = new Fragment[]{friendRankFragment, groupFragment};

        FragmentTransaction initTrx = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Fragments that the framework restores after recreation would sit under the same tags
            // beside the new instances, so they are removed in the same transaction that adds the
            // friend fragment.
            Fragment restored = getFragmentManager().findFragmentByTag("rank_" + i);
            if (restored != null) {
                initTrx.remove(restored);
            }
        }
        initTrx.add(R.id.fl_pedo_main, friendRankFragment, "rank_0").commit();

        // currentIndex is still 0 here, so this call returns at once; the friend fragment is
        // visible because it was just added.
        switchFragment(0);
    }

    private void switchFragment(int index) {
        // Tapping the tab that is already selected does nothing.
        if (currentIndex == index) {
            return;
        }

        FragmentTransaction trx = getFragmentManager().beginTransaction();

        trx.hide(fragments[currentIndex]);

        if (!fragments[index].isAdded()) {
            // The group fragment is added only on its first selection, under the tag "rank_1".
            trx.add(R.id.fl_pedo_main, fragments[index], "rank_" + index).show(fragments[index]);
        } else {
            trx.show(fragments[index]);
        }

        trx.commit();

        currentIndex = index;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void setListener() {
        super.setListener();
        friendRankTab.setOnClickListener(this);
        groupRankTab.setOnClickListener(this);
        myButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pedo_main_rank_friend:
                // The selected tab gets bg_table_normal with logo_color text, and the other tab
                // gets the bordered background with white text.
                friendRankTab.setBackgroundResource(R.drawable.bg_table_normal);
                groupRankTab.setBackgroundResource(R.drawable.biankuang_logo_color);
                friendRankTab.setTextColor(getResources().getColor(R.color.logo_color));
                groupRankTab.setTextColor(getResources().getColor(R.color.white));
                switchFragment(0);
                break;
            case R.id.tv_pedo_main_rank_group:
                // Hides the soft keyboard before the group fragment is shown.
                DeviceUtils.hideKeyboardOnUiThread(this);
                friendRankTab.setBackgroundResource(R.drawable.biankuang_logo_color);
                groupRankTab.setBackgroundResource(R.drawable.bg_table_normal);
                friendRankTab.setTextColor(getResources().getColor(R.color.white));
                groupRankTab.setTextColor(getResources().getColor(R.color.logo_color));
                switchFragment(1);
                break;
            case R.id.iv_pedo_main_rank_return:
                finish();
                break;
            case R.id.iv_pedo_main_rank_my:
                Intent stepDetailIntent = new Intent(this, MyStepDetailActivity.class);
                // Sends the stored ROLE_ID as userId, the same extra MyStepListActivity passes to
                // this detail screen.
                SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(this);
                stepDetailIntent.putExtra("userId", preferenceUtils.getString("ROLE_ID", ""));
                startActivity(stepDetailIntent);
                break;
            default:

                break;
        }
    }
}

/*
 * Shows attendance statistics as two tabs over a ViewPager, each backed by its own
 * ClockSignDepartStatisticsFragment instance. A FragmentPagerAdapter serves the prebuilt fragments
 * and their titles by position, and setupWithViewPager links the TabLayout to the pager so tapping
 * a tab and swiping stay in step.
 */
package com.valnorix.cplusschool.signclock;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.signclock.fragment.ClockSignDepartStatisticsFragment;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤统计
 */
public class ClockSignStatisticsActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;  //返回按钮
    private TextView titleView;      //标题
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to fragments: the title at index i belongs to the fragment at index i, so both
     * lists must keep the same length.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_sign_statistics_detail_main);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("签到打卡统计");
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.showPager);

        titles.add("各部门打卡人数统计");
        titles.add("各职级打卡人数统计");
        // Both tabs use the same fragment class, as two separate instances.
        fragments.add(ClockSignDepartStatisticsFragment.newInstance());
        fragments.add(ClockSignDepartStatisticsFragment.newInstance());

        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for each position; FragmentPagerAdapter only calls
                // this when it has no fragment for that position yet.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexed by fragment position, which is why titles must be at least as long as
                // fragments.
                return titles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the tab labels
        // come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setListener() {
        super.setListener();

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen; the fragments go with the activity.
                finish();
            }
        });
    }
}

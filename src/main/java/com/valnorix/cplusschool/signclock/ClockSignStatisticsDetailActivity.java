/*
 * Shows an attendance detail screen: a titled header with a back button above a tab strip bound to
 * a ViewPager of statistics pages. onCreate inflates the layout, then init finds the views and
 * builds the pages, then setListener wires the back button. That order matters because each step
 * uses views that the previous step found. The pager adapter reads fragments and titles by the
 * same position index.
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
import com.valnorix.cplusschool.signclock.fragment.ClockSignRealTimeStatisticsFragment;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ClockSignStatisticsDetailActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;

    private TabLayout tabLayout;

    private ViewPager viewPager;
    private List<String>titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_sign_statistics_detail);
        // init must run after setContentView, because its findViewById calls look up views in that
        // layout; setListener then needs the backButton that init found.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("考勤详情");
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.showPager);

        titles.add("实时统计");
        titles.add("周月统计");
        titles.add("榜单");
        fragments.add(ClockSignRealTimeStatisticsFragment.newInstance());

        for (int i = 0;i < titles.size();i++){
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }
        // getCount follows fragments while getPageTitle indexes titles by the same position, so
        // titles must hold at least as many entries as fragments or a title lookup throws
        // IndexOutOfBoundsException.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };

        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tab strip from the adapter, one tab per page titled by
        // getPageTitle, and keeps tab taps and page swipes in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

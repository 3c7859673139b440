/*
 * Shows three tabbed statistics pages for one attendance item, one fragment per page, in a
 * ViewPager. The item is passed in through the Intent.
 */
package com.valnorix.cplusschool.meetingSign.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.manage.fragment.DepartSignInStatisticsFragment;
import com.valnorix.cplusschool.meetingSign.manage.fragment.PoliticalSignStatisticsFragment;
import com.valnorix.cplusschool.meetingSign.manage.fragment.RankSignStatisticsFragment;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Built once in init(); titles and fragments are parallel lists, so title i labels fragment i.
 */
public class SignInStatisticsActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_statistics);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // The id arrives as an int extra and is turned into a String for the fragments; if the
        // extra is missing it is 0, which becomes "0".
        String signids = getIntent().getIntExtra("signids", 0) + "";
        // Only the third fragment receives this value; it defaults to 0 when absent.
        int isSignCount = getIntent().getIntExtra("isSignCount", 0);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("数据统计");
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.showPager);
        titles.add("各部门签到人数排行榜");
        titles.add("各党派签到人数排行榜");
        titles.add("各职级签到人数排行榜");
        // Every fragment receives the same SignBean and the same id string, so all three pages
        // describe the same item.
        SignBean signBean = (SignBean) getIntent().getExtras().getSerializable("signBean");
        fragments.add(DepartSignInStatisticsFragment.newInstance(signBean, signids));
        fragments.add(PoliticalSignStatisticsFragment.newInstance(signBean, signids));
        fragments.add(RankSignStatisticsFragment.newInstance(signBean, signids, isSignCount));
        // Adds one tab per title before the adapter is attached.
        int i;
        for (i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }
        // The adapter serves fragments straight from the list by index, and takes each page title
        // from titles at the same index. Adding to one list without the other breaks getPageTitle
        // or getItem.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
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
        viewPager.setAdapter(fragmentPagerAdapter);
        // setupWithViewPager links tab selection to paging, so swiping changes the selected tab
        // and tapping a tab moves the pager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(fragmentPagerAdapter);

    }

    @Override
    protected void getData() {
        super.getData();

    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen returns to whichever activity started it.
                finish();
            }
        });
    }
}

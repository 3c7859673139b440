/*
 * Shows five views of one student's record as ViewPager pages, each an
 * ExcellentStudentDetailFragment told its kind by a "type" argument from 0 to 4. Tab clicks and
 * page swipes both call selectTab, which highlights the child of ll_groups at the page's index,
 * keeping the two in step. The student id is not passed to the fragments here; they read the
 * "stuId" extra from this activity's Intent. init must run before setListener, since the listeners
 * use the views it looks up.
 */
package com.valnorix.cplusschool.excellentStudent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;

public class ExcellentStudentDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView consumptionTab;
    private TextView gradesTab;
    private TextView examTab;
    private TextView guakeTab;
    private TextView libraryTab;
    private ViewPager viewPager;
    /**
     * An index in this list equals the page index, the fragment's "type" value and the tab
     * position, 0 to 4 in the order the tab fields are declared above.
     */
    private ArrayList<Fragment> fragments;
    private LinearLayout tabContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.excellent_student_detail);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("优困生详情");
        tabContainer = (LinearLayout) findViewById(R.id.ll_groups);
        consumptionTab = (TextView) findViewById(R.id.tv_xiaofei);
        gradesTab = (TextView) findViewById(R.id.tv_chengji);
        examTab = (TextView) findViewById(R.id.tv_kaoshi);
        guakeTab = (TextView) findViewById(R.id.tv_guake);
        libraryTab = (TextView) findViewById(R.id.tv_jieyue);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        fragments = new ArrayList<>();
        //消费
        ExcellentStudentDetailFragment consumptionFragment = new ExcellentStudentDetailFragment();
        Bundle consumptionBundle = new Bundle();
        // ExcellentStudentDetailFragment.loadPage reads this key to choose which page URL to
        // build; if the key is missing there, it means 0.
        consumptionBundle.putInt("type", 0);
        consumptionFragment.setArguments(consumptionBundle);
        fragments.add(consumptionFragment);
        //成绩
        ExcellentStudentDetailFragment gradeFragment = new ExcellentStudentDetailFragment();
        Bundle gradeBundle = new Bundle();
        gradeBundle.putInt("type", 1);
        gradeFragment.setArguments(gradeBundle);
        fragments.add(gradeFragment);
        //考试
        ExcellentStudentDetailFragment examFragment = new ExcellentStudentDetailFragment();
        Bundle examBundle = new Bundle();
        examBundle.putInt("type", 2);
        examFragment.setArguments(examBundle);
        fragments.add(examFragment);
        //挂科
        ExcellentStudentDetailFragment guakeFragment = new ExcellentStudentDetailFragment();
        Bundle guakeBundle = new Bundle();
        guakeBundle.putInt("type", 3);
        guakeFragment.setArguments(guakeBundle);
        fragments.add(guakeFragment);
        //借阅
        ExcellentStudentDetailFragment libraryFragment = new ExcellentStudentDetailFragment();
        Bundle libraryBundle = new Bundle();
        libraryBundle.putInt("type", 4);
        libraryFragment.setArguments(libraryBundle);
        fragments.add(libraryFragment);

        // Pages come from the list in order, so page i shows the fragment of type i.
        viewPager.setAdapter(new TestStatePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // Highlights the first tab to match page 0; without this call no tab looks selected until
        // the user acts.
        selectTab(0);
    }


    /**
     * Selects by child index of tabContainer, not through the tab fields, so the layout's children
     * must be the five tabs in page order; e.g. position 2 selects child 2 and deselects all the
     * others.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each tab moves the pager and highlights itself; when the page actually changes,
        // pageListener also fires and repeats selectTab with the same index.
        consumptionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        });
        gradesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        });
        examTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                selectTab(2);
            }
        });
        guakeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
                selectTab(3);
            }
        });
        libraryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(4);
                selectTab(4);
            }
        });
        // Keeps the highlight right when the user swipes instead of tapping a tab.
        viewPager.addOnPageChangeListener(pageListener);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so
     * pageListener already exists when setListener registers it.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // arg0 is the index of the newly selected page, passed on to selectTab so the matching
            // tab lights up.
            viewPager.setCurrentItem(arg0);
            selectTab(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}

/*
 * Hosts three vote lists in a ViewPager under a tab strip with a sliding cursor image. init
 * measures the cursor bitmap and the screen width to place the cursor in the middle of the first
 * tab slot, then builds the pager. setListener wires tab clicks to setCurrentItem and page changes
 * to MyOnPageChangeListener, which moves the cursor by whole slots and recolors the tabs. The
 * listener's slideDistance is taken from offset and tabWidth when it is built, so init must run
 * first.
 */
package com.valnorix.cplusschool.Vote;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Vote.fragment.AllVoteFragment;
import com.valnorix.cplusschool.Vote.fragment.VoteFragment;
import com.valnorix.cplusschool.Vote.fragment.VotedFragment;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class VoteMainActivity extends ImmersiveBaseActivity {
    private ImageView cursorView, backButton;
    private TextView titleText, voteTab, allTab, votedTab;
    private ViewPager viewPager;
    private int offset = 0;// 动画图片偏移量
    private int tabCount = 3;// TAB数量
    private int tabWidth;// 游标图片宽度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_main);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("投票");

        voteTab = (TextView) findViewById(R.id.tv_vote);
        allTab = findViewById(R.id.tv_all);
        votedTab = (TextView) findViewById(R.id.tv_vote_finish);
        //投票滑动条
        cursorView = (ImageView) findViewById(R.id.cursor);
        viewPager = findViewById(R.id.vPager);
        // ViewPager raises limits below 1 to its default of 1, so the pages beside the current one
        // are still created and kept.
        viewPager.setOffscreenPageLimit(0);
        // Width of the selected-tab bitmap as decoded for this device's density; it serves as the
        // cursor width.
        tabWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The offset centers the cursor in one tab slot. Example: a width of 1080 and a tabWidth
        // of 120 give (360 - 120) / 2 = 120.
        offset = (dm.widthPixels / tabCount - tabWidth) / 2;// 计算偏移量
        // Translating the image matrix puts the cursor at offset in the first slot, matching page
        // 0, which setupViewPager selects.
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursorView.setImageMatrix(matrix);// 设置动画初始位置
        setupViewPager();
        // onCreate calls setListener again after init; each setter replaces the earlier listener,
        // so the later set is the one in use, and it reads the same offset and tabWidth.
        setListener();
    }

    private void setupViewPager() {
        // The order here fixes page indices: 0 VoteFragment, 1 AllVoteFragment, 2 VotedFragment,
        // matching tab indices 0 to 2 in setListener and the color cases.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new VoteFragment());
        fragments.add(new AllVoteFragment());
        fragments.add(new VotedFragment());
        viewPager.setAdapter(new VoteFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void setListener() {
        super.setListener();
        voteTab.setOnClickListener(new MyOnClickListener(0));
        allTab.setOnClickListener(new MyOnClickListener(1));
        votedTab.setOnClickListener(new MyOnClickListener(2));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Serves the prebuilt fragments by index; FragmentPagerAdapter calls getItem only for pages it
     * has not yet added to the FragmentManager.
     */
    class VoteFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public VoteFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // getCount is 0 when the list is empty or null, so the pager asks for no page in that
            // case.
            if (fragments == null || fragments.size() == 0) {
                return null;
            } else {
                return fragments.get(position);
            }
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are supplied; the tabs are the separate TextViews.
            return null;
        }
    }

    /**
     * 头标点击监听
     *
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this listener selects, fixed at construction.
         */
        private int tabIndex = 0;

        public MyOnClickListener(int tabindex) {
            this.tabIndex = tabindex;
        }

        @Override
        public void onClick(View v) {
            // Colors are set here as well as in onPageSelected because clicking the tab of the
            // page already shown does not fire onPageSelected.
            switch (tabIndex) {
                case 0:
                    voteTab.setTextColor(getResources().getColor(R.color.logo_color));
                    allTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    votedTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    break;
                case 1:
                    voteTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    allTab.setTextColor(getResources().getColor(R.color.logo_color));
                    votedTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    break;
                case 2:
                    voteTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    allTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    votedTab.setTextColor(getResources().getColor(R.color.logo_color));
                    break;
            }
            viewPager.setCurrentItem(tabIndex);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * This initializer runs when the listener is built in setListener, after init has computed
         * offset and tabWidth. Building it earlier would freeze slideDistance at 0. The value is
         * roughly one tab slot: 120 * 2 + 120 = 360 for a width of 1080.
         */
        int slideDistance = offset * 2 + tabWidth;

        /**
         * Page where the cursor was left; each new TranslateAnimation needs an explicit start,
         * which fillAfter alone does not record.
         */
        private int currentPage = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both ends are whole-slot multiples: moving from page 0 to page 2 with slideDistance
            // 360 slides the cursor from 0 to 720 px past its matrix offset. currentPage is read
            // here before the next line overwrites it.
            Animation animation = new TranslateAnimation(slideDistance * currentPage, slideDistance * position, 0, 0);
            currentPage = position;// 记录当前 页面位置
            animation.setFillAfter(true);// 图片停在动画结束位置
            animation.setDuration(100);
            cursorView.startAnimation(animation);
            switch (position) {
                case 0:
                    voteTab.setTextColor(getResources().getColor(R.color.logo_color));
                    allTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    votedTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    break;
                case 1:
                    voteTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    allTab.setTextColor(getResources().getColor(R.color.logo_color));
                    votedTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    break;
                case 2:
                    voteTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    allTab.setTextColor(getResources().getColor(R.color.light_gray_8));
                    votedTab.setTextColor(getResources().getColor(R.color.logo_color));
                    break;
            }
        }
    }

}

/*
 * Shows the answer card on its own screen and records leaving it as time away. It notes when the
 * screen first stopped, how many times it came back and the latest return time, and on destroy it
 * posts one CheatEventBean with these values over EventBus for the answer screen to count.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.fragment.ClassTestCardListFragment;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OnLineTestCardListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    /**
     * Number of times the screen came back after being stopped.
     */
    private int restartCount = 0;
    /**
     * leftAt holds the first stop time and backAt the latest return time.
     */
    private long leftAt, backAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_online_test_card);

        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.online_test_card_btn));

        SuperViewPager viewPager = (SuperViewPager) findViewById(R.id.viewPager);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(ClassTestCardListFragment.newInstance(2));
        TestStatePagerAdapter pagerAdapter = new TestStatePagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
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

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the first stop time; later stops do not overwrite it.
        leftAt = leftAt > 0 ? leftAt : System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restartCount++;
        backAt = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Posts only if the screen came back at least once, so a stop with no return posts
        // nothing; the answer screen counts the event only when both times are positive.
        if (restartCount > 0) {
            CheatEventBean bean = new CheatEventBean();
            bean.setCheatConut(restartCount);
            bean.setStartTime(leftAt);
            bean.setEndTime(backAt);
            EventBus.getDefault().post(bean);
        }
        super.onDestroy();
    }
}

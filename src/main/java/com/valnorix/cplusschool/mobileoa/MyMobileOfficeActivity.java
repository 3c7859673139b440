/*
 * Tabbed screen: createFragments decides the pages, init pairs them with up to three tab labels
 * and underlines and hides the rest, and switchTab hides the other pages and shows the chosen one.
 * Subclasses change only the pages and labels. The starting tab comes from the "index" extra.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.MyFQMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyGLMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MySPMobileOfficeFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * 我的办公：我发起的(index 0)、待我审批的(1)、我管理的(2)
 */
public class MyMobileOfficeActivity extends ImmersiveBaseActivity {
    private TextView[] tabs;
    private View[] lines;
    private Fragment[] fragments;
    /**
     * -1 matches no tab, so the first switchTab call is never skipped.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_mobile_office);
        init();
    }

    @Override
    protected void init() {
        super.init();
        fragments = createFragments();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the fragment manager already holds pages tagged "tab"+i; reusing
            // them avoids adding a second copy.
            Fragment restored = getFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        TextView[] allTabs = {(TextView) findViewById(R.id.tv_tab1), (TextView) findViewById(R.id.tv_tab2),
                (TextView) findViewById(R.id.tv_tab3)};
        View[] allLines = {findViewById(R.id.v_line1), findViewById(R.id.v_line2), findViewById(R.id.v_line3)};
        // With two pages, tabs and lines keep the first two views and the loop below hides the
        // third pair.
        tabs = java.util.Arrays.copyOf(allTabs, fragments.length);
        lines = java.util.Arrays.copyOf(allLines, fragments.length);
        for (int i = fragments.length; i < allTabs.length; i++) {
            allTabs[i].setVisibility(View.GONE);
            allLines[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // Out-of-range indexes fall back to the first tab: "index" 5 with two pages opens tab 0.
        switchTab(index >= 0 && index < fragments.length ? index : 0);
    }

    /** The tabs' pages, in tab order (at most three). */
    protected Fragment[] createFragments() {
        return new Fragment[]{new MyFQMobileOfficeFragment(), new MySPMobileOfficeFragment(),
                new MyGLMobileOfficeFragment()};
    }

    /**
     * Valid only after init has run; subclasses use it to relabel tabs.
     */
    protected TextView tab(int index) {
        return tabs[index];
    }

    private void switchTab(int toIndex) {
        if (currentIndex == toIndex) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Only pages already added can be hidden; pages never shown are skipped.
        for (int i = 0; i < fragments.length; i++) {
            if (i != toIndex && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        if (!fragments[toIndex].isAdded()) {
            // Added once, with the tag that init looks up after recreation.
            transaction.add(R.id.fl_my_mobile_office_tab, fragments[toIndex], "tab" + toIndex);
        }
        transaction.show(fragments[toIndex]).commit();
        // The selected tab gets the logo color and a visible underline; the others turn gray with
        // an invisible, space-keeping underline.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == toIndex ? R.color.logo_color : R.color.gray333));
            lines[i].setVisibility(i == toIndex ? View.VISIBLE : View.INVISIBLE);
        }
        currentIndex = toIndex;
    }
}

/*
 * Hosts a two-tab contacts screen: a department list and a by-name list, chosen by tapping two
 * labels under which a cursor image slides. onAttach keeps the activity, which later supplies the
 * screen width and starts the search screen. initView sets up the cursor geometry before
 * initFragments, because selectTab uses cursorWidth and cursorOffset to animate. Child fragments
 * are swapped by hide and show, not by replacement, so each keeps its state. The by-name fragment
 * is only added the first time its tab is chosen.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.TeacherContacts.ContactsTeaSearcheActivity;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.WindowHelper;

import edu.cn.sdutcmCSchool.R;

public class TeaContactsListFragment extends Fragment {
    private TextView tab1;
    private TextView tab2;
    private ImageView searchButton;
    private ImageView cursorImage;
    private Activity activity;

    /**
     * Horizontal gap that centres the cursor within one tab column; set in initView.
     */
    private int cursorOffset = 0;
    private int cursorWidth;
    /**
     * Number of tabs across the screen; the cursor geometry divides the screen width by it.
     */
    private int columnCount = 2;
    private int selectedColor;
    private int normalColor;

    private TeaDepartmentListFragment departmentFragment;
    private TeaContactsByNameListFragment contactsByNameFragment;
    private static final String TAB_TAG = "tea_contacts_tab_";
    private Fragment[] fragments;
    /**
     * Index of the tab now shown; selectTab animates from it and hides its fragment.
     */
    private int currentIndex = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_contacts_fragment_home, null);
        initView(view);
        return view;
    }

    protected void initView(View view) {
        WindowHelper.setupWindow(activity);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("通讯录");
        searchButton = (ImageView) view.findViewById(R.id.iv_tea_contacts_search);
        selectedColor = getResources().getColor(R.color.logo_color);
        normalColor = getResources().getColor(R.color.yuanshicolor);
        cursorImage = (ImageView) view.findViewById(R.id.cursor);
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg);
        cursorWidth = decodeResource.getWidth();
        // Centers the cursor under the first tab
        cursorOffset = (ScreenUtils.getScreenWidth(activity) / columnCount - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorImage.setImageMatrix(matrix);
        tab1 = (TextView) view.findViewById(R.id.tab_1);
        tab2 = (TextView) view.findViewById(R.id.tab_2);
        tab1.setOnClickListener(new MyOnClickListener(0));
        tab2.setOnClickListener(new MyOnClickListener(1));
        tab1.setTextColor(selectedColor);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(activity, ContactsTeaSearcheActivity.class);
                startActivity(searchIntent);
            }
        });
        initFragments();
    }

    private void initFragments() {
        departmentFragment = new TeaDepartmentListFragment();
        contactsByNameFragment = new TeaContactsByNameListFragment();
        fragments = new Fragment[]{departmentFragment, contactsByNameFragment};
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Child fragments left over from an earlier instance under the same tags are removed,
            // so the new fragments do not sit on top of them.
            Fragment restored = getChildFragmentManager().findFragmentByTag(TAB_TAG + i);
            if (restored != null) {
                transaction.remove(restored);
            }
        }
        transaction.add(R.id.content, departmentFragment, TAB_TAG + 0).commit();
        // The department fragment is flagged visible by hand, because selectTab only does this for
        // indexes above 0.
        departmentFragment.setUserVisibleHint(true);
        // With currentIndex still 0 this only plays a zero-length cursor move and returns before
        // any transaction.
        selectTab(0);
    }

    private void selectTab(int selectedIndex) {
        // One tab step equals the cursor width plus both side gaps, i.e. one column: 200 + 2 × 170
        // = 540 px in the example above.
        int offset = (cursorWidth + cursorOffset * 2);
        Animation anim = new TranslateAnimation(currentIndex * offset, selectedIndex * offset, 0, 0);
        // fillAfter keeps the cursor at the end position, and the next animation starts from
        // currentIndex × offset, which matches that position.
        anim.setFillAfter(true);
        anim.setDuration(100);
        cursorImage.startAnimation(anim);
        // Choosing the tab already shown replays the animation in place but changes no fragments.
        if (currentIndex == selectedIndex) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(fragments[currentIndex]);
        // The by-name fragment is added lazily on first selection and only shown after that.
        if (!fragments[selectedIndex].isAdded()) {
            transaction.add(R.id.content, fragments[selectedIndex], TAB_TAG + selectedIndex).show(fragments[selectedIndex]);
        } else {
            transaction.show(fragments[selectedIndex]);
        }
        transaction.commit();
        if (selectedIndex > 0) {
            // Marks a tab fragment visible, so the by-name fragment can start loading once its
            // view also exists.
            fragments[selectedIndex].setUserVisibleHint(true);
        }
        currentIndex = selectedIndex;
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int tabIndex;

        public MyOnClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // The two labels are recoloured to mark the chosen tab before selectTab moves the
            // cursor and swaps fragments.
            switch (tabIndex) {
                case 0:
                    tab1.setTextColor(selectedColor);
                    tab2.setTextColor(normalColor);
                    break;
                case 1:
                    tab2.setTextColor(selectedColor);
                    tab1.setTextColor(normalColor);
                    break;
            }
            selectTab(tabIndex);
        }
    }
}

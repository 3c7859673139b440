/*
 * Pages a caller-supplied list of Fragments in a ViewPager and has every page recreated whenever
 * the data changes.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TestStatePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public TestStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        return super.instantiateItem(container, position);
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and re-instantiate all pages on
        // notifyDataSetChanged, so fragments swapped in the list are shown.
        return PagerAdapter.POSITION_NONE;
    }
    @Override
    public Parcelable saveState() {
        // Returning null means no fragment state is saved for later restoration.
        return null;
    }
}

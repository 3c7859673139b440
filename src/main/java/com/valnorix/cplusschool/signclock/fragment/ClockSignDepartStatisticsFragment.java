/*
 * Builds the clock-in statistics screen: onCreateView inflates the layout, gives its RecyclerView
 * a vertical linear layout and attaches an adapter built on an empty list with an empty color
 * list.
 */
package com.valnorix.cplusschool.signclock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.cplusschool.signclock.adapter.ClockSignDepartStatisticsAdapter;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;

/**
 * 打卡统计页: the list of ClockSignDepartStatisticsAdapter. No server call feeds it, so it starts
 * empty.
 */
public class ClockSignDepartStatisticsFragment extends Fragment {

    /**
     * Takes no arguments, so the fragment carries no Bundle state.
     */
    public static ClockSignDepartStatisticsFragment newInstance() {
        return new ClockSignDepartStatisticsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // False lets the fragment manager attach the view to the container itself; attaching here
        // as well would add it twice.
        View view = inflater.inflate(R.layout.clock_sign_statistics_fragment, container, false);
        RecyclerView listView = view.findViewById(R.id.rlv_statistics_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ClockSignDepartStatisticsAdapter adapter = new ClockSignDepartStatisticsAdapter(new ArrayList<String>());
        // The adapter gets an empty color list, as it gets empty data.
        adapter.setColors(new ArrayList<Integer>());
        listView.setAdapter(adapter);
        return view;
    }
}

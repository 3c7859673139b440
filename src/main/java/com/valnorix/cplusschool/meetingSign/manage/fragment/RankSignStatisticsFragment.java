/*
 * Builds a tab page that hides the list area of the depart_signin_statistics layout and shows its
 * no-data view in its place. newInstance packs the sign bean, ca_id and isSignCount into the
 * arguments, and onCreateView never reads them back.
 */
package com.valnorix.cplusschool.meetingSign.manage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.cplusschool.meetingSign.bean.SignBean;

import edu.cn.sdutcmCSchool.R;

/**
 * 各职级签到人数排行榜 tab of SignInStatisticsActivity. No request is made for this tab, so the page
 * shows its empty state; the arguments are kept as DepartSignInStatisticsFragment keeps them.
 */
public class RankSignStatisticsFragment extends Fragment {

    public static RankSignStatisticsFragment newInstance(SignBean signBean, String caId, int isSignCount) {
        RankSignStatisticsFragment fragment = new RankSignStatisticsFragment();
        Bundle bundle = new Bundle();
        // ca_id goes in through putSerializable, so a reader would get it back as a Serializable
        // and cast it to String.
        bundle.putSerializable("ca_id", caId);
        bundle.putSerializable("signBean", signBean);
        bundle.putInt("isSignCount", isSignCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.depart_signin_statistics, container, false);
        // Hiding the refresh layout with GONE also removes its space, so the no-data view fills
        // the page.
        view.findViewById(R.id.refreshLayout).setVisibility(View.GONE);
        view.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        return view;
    }
}

/*
 * Binds polls to list rows, reusing the row view the list offers. Each poll's label is chosen from
 * its state flag and from the current time supplied through setCurrentTime. The statistics link
 * starts VoteStatisticsActivity with the poll's id.
 */
package com.valnorix.cplusschool.Vote.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.Vote.VoteStatisticsActivity;
import com.valnorix.cplusschool.Vote.bean.VoteListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Polls: title, time span and whether each is running at the server's current time; a row's
 * statistics link opens its result chart.
 */
public class VoteListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<VoteListBean.DataBean> votes;
    /**
     * The empty string sorts before any time, so until the screen supplies a time, no poll counts
     * as ended by time, only by state.
     */
    private String currentTime = "";

    public VoteListAdapter(Activity activity, List<VoteListBean.DataBean> votes) {
        this.activity = activity;
        this.votes = votes;
    }

    public void setCurrentTime(String currentTime) {
        // Null becomes empty, so the compareTo in getView never runs on a null receiver.
        this.currentTime = currentTime == null ? "" : currentTime;
    }

    @Override
    public int getCount() {
        return votes.size();
    }

    @Override
    public Object getItem(int position) {
        return votes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder, so every view is looked up again on each bind.
        View view = convertView != null ? convertView : View.inflate(activity, R.layout.vote_list_item, null);
        // A poll counts as ended when its state is 1 or the current time sorts after its end time.
        // The text comparison works only because the fixed-width fields run from year down to
        // second. A null end time leaves the state flag as the only test.
        final VoteListBean.DataBean vote = votes.get(position);
        ((TextView) view.findViewById(R.id.tv_vote_title)).setText(vote.getVi_title());
        ((TextView) view.findViewById(R.id.tv_vote_time)).setText(vote.getVi_starttime() + "~" + vote.getVi_endtime());
        // times are "yyyy-MM-dd HH:mm:ss", so they compare as text
        boolean ended = vote.getVi_state() == 1
                || (vote.getVi_endtime() != null && currentTime.compareTo(vote.getVi_endtime()) > 0);
        ((TextView) view.findViewById(R.id.tv_vote_state)).setText(ended ? "已结束" : "进行中");
        // A new listener is set on every bind, so a recycled row opens the statistics of the poll
        // it shows now.
        view.findViewById(R.id.tv_vote_statistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VoteStatisticsActivity.class);
                // The statistics screen receives the poll id under the key viId.
                intent.putExtra("viId", vote.getVi_id());
                activity.startActivity(intent);
            }
        });
        return view;
    }
}

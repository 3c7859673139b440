/*
 * Shows TestBean exam entries in testlist_item rows. Each row lists subject, credit, exam name,
 * time description and room, plus a status line computed against currentTime. The status says the
 * exam is over when currentTime is past the exam date, and otherwise shows a countdown number.
 * currentTime is 0 until setCurrentTime is called, so before that any exam dated after the epoch
 * shows a countdown. One Calendar is reused across rows and reset for each row before it is read.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.TestBean;

import edu.cn.sdutcmCSchool.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TestListAdapter extends BaseAdapter {
    private Context context;
    private TestListHolder holder;
    private List<TestBean> tests;
    /**
     * Compared with Calendar.getTimeInMillis(), so it is read as milliseconds since the epoch.
     */
    private long currentTime = 0L;
    /**
     * Shared by all rows; getView sets its time for the current row before reading it, so no date
     * carries over from the previous row.
     */
    private Calendar calendar = Calendar.getInstance();

    public TestListAdapter(Context context, List<TestBean> tests) {
        this.context = context;
        this.tests = tests;
    }

    public void setTests(List<TestBean> tests) {
        this.tests = tests;
    }

    public void setCurrentTime(long time) {
        this.currentTime = time;
    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public Object getItem(int position) {
        return tests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new TestListHolder();
            convertView = View.inflate(context, R.layout.testlist_item, null);
            holder.subject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            holder.credit = (TextView) convertView.findViewById(R.id.tv_credit);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (TestListHolder) convertView.getTag();
        }
        holder.subject.setText("" + tests.get(position).getKCM());
        // For example, an XF of 3 is shown as "(3分)".
        holder.credit.setText("(" + tests.get(position).getXF() + "分)");
        holder.type.setText("" + tests.get(position).getKSMC());
        holder.date.setText("" + tests.get(position).getKSSJMS());
        holder.address.setText("" + tests.get(position).getJSMC());
        try {
            // Visibility is reset on every bind because the catch below may have hidden this view
            // while the row held a different entry.
            holder.state.setVisibility(View.VISIBLE);
            calendar.setTime(new Date(tests.get(position).getKSRQ()));
            // The comparison is strict, so an exam whose time equals currentTime still takes the
            // countdown branch.
            if (currentTime > calendar.getTimeInMillis()) {
                holder.state.setText("已结束");
            } else {
                // The int returned for the exam time and currentTime is shown between the
                // countdown prefix and 天.
                int num = com.ab.d.d.a(calendar.getTimeInMillis(), currentTime);
                holder.state.setText("倒计时: " + num + "天");
            }
        }catch (Exception e) {
            e.printStackTrace();
            holder.state.setVisibility(View.GONE);
        }

        return convertView;
    }

    class TestListHolder {
        private TextView subject;
        private TextView credit;
        private TextView type;
        private TextView date;
        private TextView time;
        private TextView state;
        private TextView address;
    }
}

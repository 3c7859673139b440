/*
 * Renders a week schedule as one flat RecyclerView list. Title entries mark a date, and the other
 * entries show one person's morning and afternoon items plus a presence label. getItemViewType
 * maps each entry to 0 for a title and 1 for a person row. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder by that same type, so the three must stay
 * in step.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleDetailBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class WeekScheduleAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so that a null argument leaves the adapter with zero rows instead of
     * failing.
     */
    private List<WeekScheduleDetailBean.ContentBean.DataBean> items = new ArrayList<>();

    public WeekScheduleAdapter(Context context, @NonNull List<WeekScheduleDetailBean.ContentBean.DataBean> items){
        this.context = context;
        // @NonNull is only an annotation, so this check still covers a null caller. A non-null
        // list is used by reference.
        if (items != null){
            this.items = items;
        }
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the date-title layout and every other type gets the person data layout.
        return viewType == 0?new ScheduleTitleHolder(inflater.inflate(R.layout.week_schedule_detail_title,parent,false)):
                new ScheduleItemHolder(inflater.inflate(R.layout.week_schedule_detail_data_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeekScheduleDetailBean.ContentBean.DataBean dataBean = items.get(position);
        if (getItemViewType(position) == 0){
            // The result of com.ab.d.d.d for the date is shown after the date itself, separated by
            // two spaces.
            String weekDay = com.ab.d.d.d(dataBean.getRc_date(),"yyyy-MM-dd");
            ScheduleTitleHolder titleHolder = (ScheduleTitleHolder) holder;
            titleHolder.timeView.setText(dataBean.getRc_date()+"  "+weekDay);
        }else{
            // -1 remains when neither half-day has an entry, and then the state view is cleared.
            int state = -1;
            ScheduleItemHolder itemHolder = (ScheduleItemHolder) holder;
            itemHolder.nameView.setText(dataBean.getXm()+"的日程:");
            List<WeekScheduleDetailBean.ContentBean.DataBean.SwDateBean> sw_date = dataBean.getSw_date();
            // Only the first morning entry is shown, and an empty list shows "上午:无".
            if (sw_date.size() > 0){
                itemHolder.jobView.setText("上午:"+sw_date.get(0).getRc_content());
                // Takes the morning state, which a later afternoon entry overwrites.
                state = sw_date.get(0).getZx_state();
            }else{
                itemHolder.jobView.setText("上午:无");
            }
            List<WeekScheduleDetailBean.ContentBean.DataBean.XwDateBean> xw_date = dataBean.getXw_date();
            if (xw_date.size() > 0){
                itemHolder.contentXwView.setText("下午:"+xw_date.get(0).getRc_content());
                // Because this runs after the morning branch, the afternoon state wins whenever
                // xw_date has an entry. For example, morning 1 with afternoon 0 ends at 0 and
                // shows "不在校".
                state = xw_date.get(0).getZx_state();
            }else{
                itemHolder.contentXwView.setText("下午:无");
            }
            // 1 and 0 each set a label and background. Any other value, -1 included, clears both,
            // which also resets a recycled row.
            if (state==1){
                itemHolder.stateView.setText ("在校");
                itemHolder.stateView.setBackgroundResource(R.drawable.kb4);
            }else if (state==0){
                itemHolder.stateView.setText ("不在校");
                itemHolder.stateView.setBackgroundResource(R.drawable.kb8);
            }else{
                itemHolder.stateView.setText ("");
                itemHolder.stateView.setBackgroundResource(0);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // isTitle true gives 0, the title type, and false gives 1, the person row.
        return items.get(position).isTitle() == false? 1:0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds only the date line of a title entry.
     */
    private class ScheduleTitleHolder extends RecyclerView.ViewHolder {
        private TextView timeView;

        public ScheduleTitleHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.schdule_time);
        }
    }

    /**
     * Holds the name, the morning and afternoon text, and the presence label of a person row.
     */
    private class ScheduleItemHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView jobView;
        private TextView contentXwView;
        private TextView stateView;

        public ScheduleItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.xm);
            jobView = (TextView) itemView.findViewById(R.id.job);
            contentXwView = (TextView) itemView.findViewById(R.id.rc_content_xw);
            stateView = (TextView) itemView.findViewById(R.id.day_schedule_zxstate);
        }
    }
}

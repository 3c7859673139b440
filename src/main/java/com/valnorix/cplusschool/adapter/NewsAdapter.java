package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.bean.NewBean;

import edu.cn.sdutcmCSchool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lists documents with title, publish time, department and an unread mark; the time colour shows
 * how many days ago the entry was published.
 */
public class NewsAdapter extends BaseAdapter {
    private List<NewBean> news;
    private Context context;
    private NewsHolder holder;

    public void setNews(List<NewBean> news) {
        this.news = news;
    }

    public NewsAdapter(Context context, List<NewBean> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new NewsHolder();
            convertView = View.inflate(context, R.layout.document_list_item,
                    null);
            holder.title = (TextView) convertView.findViewById(R.id.newtitle);
            holder.readFlag = (TextView) convertView
                    .findViewById(R.id.tv_is_read);
            holder.time = (TextView) convertView.findViewById(R.id.newtime);
            holder.department = (TextView) convertView
                    .findViewById(R.id.newbumen);
            // Set only at inflate; nothing else hides the department view, so recycled rows keep
            // it visible.
            holder.department.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
        }

        holder.title.setText(news.get(position).getNews_title());
        holder.time.setText("发布时间:    " + news.get(position).getTime());
        holder.department.setText("发布部门:   " + news.get(position).getNews_Info());
        // Every branch sets visibility because recycled rows keep the previous row's state. Only
        // the state "0" shows the mark; null or any other value hides it.
        if (news.get(position).getState() == null) {
            holder.readFlag.setVisibility(View.GONE);
        } else {
            if ("0".equals(news.get(position).getState())) {// 未读
                holder.readFlag.setVisibility(View.VISIBLE);
            } else {// 已读
                holder.readFlag.setVisibility(View.GONE);
            }
        }

        int daysSince = daysSince(news.get(position).getTime());

        // Colour by age: today red, 1 day rippelColor, 2 yellow_4, 3 green_2; older, future or
        // undated entries use yuanshicolor.
        if (daysSince == 0) {
            holder.time.setTextColor(context.getResources().getColor(
                    R.color.red));
        } else if (daysSince == 1) {
            holder.time.setTextColor(context.getResources().getColor(
                    R.color.rippelColor));
        } else if (daysSince == 2) {
            holder.time.setTextColor(context.getResources().getColor(
                    R.color.yellow_4));
        } else if (daysSince == 3) {
            holder.time.setTextColor(context.getResources().getColor(
                    R.color.green_2));
        } else {
            holder.time.setTextColor(context.getResources().getColor(
                    R.color.yuanshicolor));
        }

        return convertView;
    }

    // 计算距离今天的差
    private static int daysSince(String date) {
        // Null or empty dates return 4, which falls into the default colour.
        if (date == null || "".equals(date)) {
            return 4;
        }
        // Only the yyyy-MM-dd prefix is read; parse stops after the date, so any trailing time
        // text is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            date2 = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both calendars are cut to midnight so the difference counts calendar days, not 24-hour
        // spans from the exact time.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(new Date());
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);// 自己设置的日期
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        long diffMillis = c1.getTimeInMillis() - c2.getTimeInMillis();
        // Integer division truncates; a date two days back gives 172800000 / 86400000 = 2, and a
        // future date gives a negative number.
        return (int) (diffMillis / (1000 * 60 * 60 * 24));
    }

    class NewsHolder {
        private TextView title;
        private TextView readFlag;
        private TextView time;
        private TextView department;
    }
}

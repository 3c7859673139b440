/*
 * A RecyclerView adapter that shows a flat list of detail items as a sectioned list. Entries whose
 * type is "isTitle" are drawn as section headers (view type 0), and every other entry is drawn as
 * a clickable row with a title and subtitle (view type 1). The adapter keeps the list it is given
 * by reference, so the caller fills that list and then calls notifyDataSetChanged. A click on a
 * row goes to the one registered ItemClickListener, which gets only the clicked view and must work
 * out the position itself.
 */
package com.valnorix.cplusschool.searchStudentInfo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.searchStudentInfo.bean.StudentDetailInfoBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupWindowAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays as an empty list when the constructor receives null, so getItemCount returns 0 rather
     * than failing.
     */
    private List<StudentDetailInfoBean.DataBean.TabBean.ItemsBean> items = new ArrayList<>();
    private ItemClickListener listener = null;

    public SearchPopupWindowAdapter(Context context, @NonNull List<StudentDetailInfoBean.DataBean.TabBean.ItemsBean> items) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only item rows get the click listener, so tapping a section header does nothing.
        if (viewType == 0) {
            holder = new TitleHolder(inflater.inflate(R.layout.search_student_info_pop_title, parent, false));
        } else {
            holder = new ItemHolder(inflater.inflate(R.layout.search_student_pop_item, parent, false));
            // The adapter itself handles the click and passes it on through onClick to the
            // registered listener.
            holder.itemView.setOnClickListener(this);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StudentDetailInfoBean.DataBean.TabBean.ItemsBean bean = items.get(position);
        // The view type is checked again here so each holder is cast to the class that
        // onCreateViewHolder built for that type.
        if (getItemViewType(position) == 0) {
            ((TitleHolder) holder).titleView.setText(bean.getTitle());
        } else {
            ((ItemHolder) holder).titleView.setText(bean.getTitle());
            ((ItemHolder) holder).subTitleView.setText(bean.getSubTitle());
        }
    }

    @Override
    public int getItemViewType(int position) {
        StudentDetailInfoBean.DataBean.TabBean.ItemsBean bean = items.get(position);
        // getType is dereferenced, so every item needs a non-null type. For example, "isTitle"
        // maps to 0 and "phoneAction" maps to 1.
        return !bean.getType().equals("isTitle") ? 1 : 0;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped silently until setOnItemClickListener has been called.
        if (listener != null) {
            listener.onItemClick(view);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.pop_title);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subTitleView;
        private RelativeLayout itemLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(android.support.v4.R.id.title);
            subTitleView = (TextView) itemView.findViewById(R.id.subTitle);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemid);
        }
    }
}

/*
 * Shows a list of DepartPersonBean entries as name tiles in a RecyclerView, using one layout with
 * the same padding on every item. The adapter keeps the caller's list itself, so addItem and
 * removeItem change that same list and then notify the view of the one changed position. Clicks on
 * any tile reach the adapter and are passed on, as the bare view, to an optional
 * OnItemClickListener.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.shortMessages.bean.DepartPersonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class MultipleItemAdapter extends RecyclerView.Adapter<MultipleItemAdapter.SelectViewHolder>
        implements View.OnClickListener {

    /**
     * Stored as passed in, so every change made through addItem or removeItem lands in the
     * caller's list.
     */
    private List<DepartPersonBean> items;
    private LayoutInflater inflater;
    private Context context;
    private int padding;
    private MultipleItemAdapter.OnItemClickListener listener = null;
    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    /**
     * 构造函数
     */
    public MultipleItemAdapter(Context context, List<DepartPersonBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Computed once here from DensityUtils.dp2px with the value 5, then applied to all four
        // sides of each created item view.
        padding = DensityUtils.dp2px(this.context, 5);
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(
            MultipleItemAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.short_message_select_list_item, null, false);
        view.setPadding(padding, padding, padding, padding);
        // The adapter is the click handler for every item view, so there is only one listener
        // object, and it passes on the clicked view rather than a position.
        view.setOnClickListener(this);
        return new SelectViewHolder(view);

    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, int position) {
        holder.nameView.setBackgroundResource(R.drawable.short_msg_selected);
        String name = items.get(position).getXm();
        if (name != null) {
            holder.nameView.setText(name);
            // Length counts characters: a four-character name gets size 11 and a three-character
            // one gets 14, while a null name skips both the text and the size.
            if (name.length() > 3) {
                //名称超过3个字号为11
                holder.nameView.setTextSize(11);
            } else {
                holder.nameView.setTextSize(14);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // When no listener has been set, clicks are ignored.
        if (listener != null) {
            listener.onItemClick(v);
        }
    }


    public class SelectViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_msg_select_name);
        }
    }

    /**
     * 添加数据
     *
     * @param depart
     * @param position
     */
    public void addItem(DepartPersonBean depart, int position) {
        // position must lie in 0..size, or List.add throws IndexOutOfBoundsException. The list
        // changes before the notify, so the RecyclerView reads the new count.
        items.add(position, depart);
        notifyItemInserted(position);
    }

    /**
     * 删除
     *
     * @param position
     */
    public void removeItem(int position) {
        // position must lie in 0..size-1. Removing first and then notifying keeps getItemCount in
        // step with the removal.
        items.remove(position);
        notifyItemRemoved(position);
    }
}

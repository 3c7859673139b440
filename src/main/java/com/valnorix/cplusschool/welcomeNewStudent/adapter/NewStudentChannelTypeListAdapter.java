/*
 * Shows channel types as tags whose text, background drawable and text color all come from each
 * ChannleTypeBean. It also lets the host insert an item at the top or remove one by position, each
 * with a matching item animation instead of a full refresh.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.welcomeNewStudent.bean.ChannleTypeBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Description: 添加频道的适配器
 */

public class NewStudentChannelTypeListAdapter extends BaseQuickAdapter<ChannleTypeBean, BaseViewHolder> {
    public NewStudentChannelTypeListAdapter(@Nullable List<ChannleTypeBean> data) {
        super(R.layout.new_student_channel_type_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannleTypeBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, ChannleTypeBean bean) {
        holder.setText(R.id.flow_text, bean.getTd_name());
        TextView tvName = holder.getView(R.id.flow_text);
        // The background and text color are set on every bind, so recycled tags never keep another
        // bean's styling.
        tvName.setBackground(bean.getColor());
        holder.setTextColor(R.id.flow_text,bean.getTextColor());
    }

    /**
     * 在顶部添加一个item项
     */
    public void addItemAtTop(ChannleTypeBean info) {
        // getData returns the adapter's backing list, so adding to it changes what is shown: [A,
        // B] becomes [X, A, B], and the insert at 0 is animated.
        List<ChannleTypeBean> infoList = getData();
        infoList.add(0, info);
        notifyItemInserted(0);
    }

    /**
     * 删除数据
     */
    public void removeItem(int position) {
        // position must be between 0 and size - 1. The list is changed before the removal is
        // announced, so the view and the data stay in step.
        getData().remove(position);
        notifyItemRemoved(position);
    }
}

/*
 * Shows ShortMessageSelDepBean entries as single-line tiles with the selected background, labelled
 * by name, or by id when the name is empty. Items are appended or removed by position through the
 * library's own data list. Each change is followed by a single-item notify, so only that tile
 * updates.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ShortMessageSelectSendsAdapter extends BaseQuickAdapter<ShortMessageSelDepBean, BaseViewHolder> {
    public ShortMessageSelectSendsAdapter(@Nullable List<ShortMessageSelDepBean> data) {
        super(R.layout.short_message_select_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessageSelDepBean item) {
        bindItem(helper, item);
    }

    /**
     * 绑定数据
     *
     * @param helper
     * @param bean
     */
    protected void bindItem(BaseViewHolder helper, ShortMessageSelDepBean bean) {
        helper.setBackgroundRes(R.id.tv_msg_select_name, R.drawable.short_msg_selected);
        String name = bean.getName();
        helper.setText(R.id.tv_msg_select_name, TextUtils.isEmpty(name) ? bean.getId() : name);
        TextView view = helper.getView(R.id.tv_msg_select_name);
        // Holds the tile at one line tall, so a long name does not make it grow.
        view.setLines(1);
    }

    /**
     * 添加数据
     *
     * @param depart
     */
    public void addItem(ShortMessageSelDepBean depart) {
        // The item is added at index size: with 3 items the new one goes to position 3, which is
        // also the position passed to notifyItemInserted.
        int position = getData().size();
        getData().add(position, depart);
        notifyItemInserted(position);
    }

    /**
     * 删除
     *
     * @param position
     */
    public void removeItem(int position) {
        // position must lie in 0..size-1, or remove throws IndexOutOfBoundsException.
        getData().remove(position);
        notifyItemRemoved(position);
    }
}

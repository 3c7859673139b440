/*
 * Lists ShortMessageSelDepBean entries for choosing recipients. One row is marked as current by
 * its text colour, and the checkbox is ticked for any entry whose id is in the selected map. Both
 * the highlighted position and the map are set from outside through the setters and read on every
 * bind, so callers change them and then refresh the list to see the result. Entries with id "-99"
 * get no visible checkbox and no child click registration.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;
import java.util.Map;

/**
 * 短信服务-选择接收人列表适配器
 */
public class ShortMessageSelectDepartAdapter extends BaseQuickAdapter<ShortMessageSelDepBean, BaseViewHolder> {
    /**
     * -1 matches no layout position, so no row is highlighted until a position is set.
     */
    private int selectedPosition = -1;//选中位置
    /**
     * Keyed by entry id. It stays null until setSelectedMap is called, and until then bindItem
     * treats every row as unchecked.
     */
    private Map<String, ShortMessageSelDepBean> selectedMap;

    public ShortMessageSelectDepartAdapter(@Nullable List<ShortMessageSelDepBean> data) {
        super(R.layout.short_message_select_listview_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortMessageSelDepBean bean) {
        bindItem(helper, bean);
    }

    /**
     * 绑定数据
     */
    protected void bindItem(BaseViewHolder helper, ShortMessageSelDepBean bean) {
        // 重置颜色
        if (helper.getLayoutPosition() == getSelectedPosition()) {
            helper.setTextColor(R.id.tv_msg_select_group_name, mContext.getResources().getColor(R.color.logo_color));
        } else {
            helper.setTextColor(R.id.tv_msg_select_group_name, mContext.getResources().getColor(R.color.gray333));
        }
        // 给条目填充数据
        String name = bean.getName();
        // An entry with a null or empty name shows its id instead.
        helper.setText(R.id.tv_msg_select_group_name, TextUtils.isEmpty(name) ? bean.getId() : name);
        if (getSelectedMap() != null && getSelectedMap().containsKey(bean.getId())) {
            // Both branches set the state on purpose, because a reused row would otherwise keep
            // the tick from the entry it showed before.
            helper.setChecked(R.id.cb_msg_group_selected, true);
        } else {
            helper.setChecked(R.id.cb_msg_group_selected, false);
        }
        //id为-99的条目不显示复选框
        if ("-99".equals(bean.getId())) {
            helper.setVisible(R.id.cb_msg_group_selected, false);
        } else {
            helper.setVisible(R.id.cb_msg_group_selected, true);
            // Registers the checkbox for the library's item-child click callback, and this call is
            // skipped for "-99" rows.
            helper.addOnClickListener(R.id.cb_msg_group_selected);
        }
    }

    public Map<String, ShortMessageSelDepBean> getSelectedMap() {
        return selectedMap;
    }

    public void setSelectedMap(Map<String, ShortMessageSelDepBean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

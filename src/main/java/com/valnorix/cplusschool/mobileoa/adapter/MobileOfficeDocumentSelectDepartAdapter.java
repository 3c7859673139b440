/*
 * Binds department or group entries for a selection list, highlighting one row and checking the
 * entries found in a shared selection map. The caller chooses the highlighted row through
 * setSelectedPosition, and it is compared with each holder's layout position. The selection map is
 * also owned by the caller. It is looked up by t_name when that is non-empty and by id otherwise.
 * Entries whose id is "-99" get no checkbox.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;
import java.util.Map;

public class MobileOfficeDocumentSelectDepartAdapter extends BaseQuickAdapter {
    /**
     * Layout position of the highlighted row. The initial -1 matches no row, so nothing is
     * highlighted until a position is set.
     */
    private int selectedPosition = -1;
    //记录每个孩子 的选中情况
    private Map<String, ShortMessageSelDepBean> selectedItems;

    public MobileOfficeDocumentSelectDepartAdapter(@Nullable List data) {
        super(R.layout.mobile_office_document_select_listview_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillItem(helper, (ShortMessageSelDepBean) item);
    }

    /**
     * 赋值
     *
     * @param helper
     * @param item
     */
    protected void fillItem(BaseViewHolder helper, ShortMessageSelDepBean item) {
        //设置当前项的选中状态
        if (helper.getLayoutPosition() == getSelectedPosition()) {
            helper.setTextColor(R.id.tv_msg_select_group_name, mContext.getResources().getColor(R.color.logo_color));
        } else {
            helper.setTextColor(R.id.tv_msg_select_group_name, mContext.getResources().getColor(R.color.gray333));
        }
        // Falls back to the id when the name is null or empty.
        helper.setText(R.id.tv_msg_select_group_name, TextUtils.isEmpty(item.getName()) ? item.getId() : item.getName());

        // A null map leaves every checkbox unchecked.
        if (this.getSelectedItems() != null) {
            // t_name takes precedence as the key. For example, an entry with t_name "A" and id "7"
            // is checked only if the map holds "A", whether or not it holds "7".
            if (!TextUtils.isEmpty(item.getT_name())) {
                if (getSelectedItems().containsKey(item.getT_name())) {
                    helper.setChecked(R.id.cb_msg_group_selected, true);
                } else {
                    helper.setChecked(R.id.cb_msg_group_selected, false);
                }
            } else {
                if (getSelectedItems().containsKey(item.getId())) {
                    helper.setChecked(R.id.cb_msg_group_selected, true);
                } else {
                    helper.setChecked(R.id.cb_msg_group_selected, false);
                }
            }
        } else {
            helper.setChecked(R.id.cb_msg_group_selected, false);
        }
        //id为-99时隐藏CB
        if ("-99".equals(item.getId())) {
            helper.setVisible(R.id.cb_msg_group_selected, false);
        } else {
            helper.setVisible(R.id.cb_msg_group_selected, true);
            helper.addOnClickListener(R.id.cb_msg_group_selected);
        }
    }

    public Map<String, ShortMessageSelDepBean> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(Map<String, ShortMessageSelDepBean> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value. The caller must refresh the adapter for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}

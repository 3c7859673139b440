/*
 * Binds each SignPersonBean row, showing xm and zgh, and ticks the check box of at most one row:
 * the row whose layout position equals the stored selection. The list must hold only
 * SignPersonBean items, because convert casts each one.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.meetingSign.bean.SignPersonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 描述：选择更换人页面适配器
 */
public class SignChangeListAdapter extends BaseQuickAdapter {

    /**
     * -1 matches no layout position, since positions start at 0, so no box is ticked until a row
     * is chosen.
     */
    private int selectedPosition = -1;

    public SignChangeListAdapter(@Nullable List data) {
        super(R.layout.sign_change_person_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPerson(helper, (SignPersonBean) item);
    }

    protected void bindPerson(BaseViewHolder helper,SignPersonBean signPersonBean) {
        helper.setText(R.id.tv_name,signPersonBean.getXm());
        helper.setText(R.id.tv_id,signPersonBean.getZgh());
        helper.setChecked(R.id.cb_selected,
                selectedPosition == helper.getLayoutPosition());
    }

    /**
     * Only stores the index. A row's check box changes only when that row is bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}

/*
 * Renders each PatchSignBean of the patch-sign request list, showing xm, kq_address, qd_time
 * formatted to minutes, and kq_content. Taps on the agree and refuse views are forwarded to the
 * host through the adapter's child click callback. convert only casts the item to PatchSignBean
 * and delegates to bindPatch.
 */
package com.valnorix.cplusschool.meetingSign.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.meetingSign.bean.PatchSignBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 描述：补签申请列表适配器
 */
public class SignPatchListAdapter extends BaseQuickAdapter {

    public SignPatchListAdapter(@Nullable List data) {
        super(R.layout.sign_patch_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPatch(helper, (PatchSignBean) item);
    }

    protected void bindPatch(BaseViewHolder helper, PatchSignBean patchSignBean) {
        helper.setText(R.id.tv_patch_name, patchSignBean.getXm());
        helper.setText(R.id.tv_patch_meeting, patchSignBean.getKq_address());
        // qd_time is reformatted by TimeUtils.formatDate to year-month-day hour:minute.
        helper.setText(R.id.tv_sign_patch_time,
                TimeUtils.formatDate(patchSignBean.getQd_time(), "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_patch_reason, patchSignBean.getKq_content());
        helper.addOnClickListener(R.id.tv_patch_agree)
                .addOnClickListener(R.id.tv_patch_refuse);

    }
}

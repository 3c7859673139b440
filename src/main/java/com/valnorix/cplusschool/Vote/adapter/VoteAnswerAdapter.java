/*
 * Binds each poll option to the picture-item layout, with its checked mark, text and image. The
 * image is loaded through GlideImageLoader. Taps on the detail link are registered as child
 * clicks, so they reach the adapter's item-child-click listener, not its item-click listener.
 */
package com.valnorix.cplusschool.Vote.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * A poll's options with pictures, two to a row; the detail link shows where the option has a page.
 */
public class VoteAnswerAdapter extends BaseQuickAdapter<AnswersListBean.DataBean, BaseViewHolder> {

    public VoteAnswerAdapter(List<AnswersListBean.DataBean> data) {
        super(R.layout.vote_radio_list_picture_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswersListBean.DataBean item) {
        // The checked state is taken from the bean on every bind, so a recycled row never keeps
        // another option's mark.
        helper.setChecked(R.id.rbtn_select, item.isChecked());
        helper.setText(R.id.tv_content, item.getVo_content());
        // The second argument means "visible", so the detail link shows only when the option's
        // detail URL is non-empty.
        helper.setGone(R.id.tv_vote_detail, !TextUtils.isEmpty(item.getVi_detilUrl()));
        helper.addOnClickListener(R.id.tv_vote_detail);
        GlideImageLoader.getInstance().displayImageDefault(mContext, item.getVo_url(), helper.getView(R.id.iv_vote_img));
    }
}

/*
 * Binds each option of a poll's results to one vote_result_list_item row. The row shows the
 * option's text, its vote count and its picture, which the shared GlideImageLoader puts into the
 * row's image view.
 */
package com.valnorix.cplusschool.Vote.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * A poll's options with the votes each got.
 */
public class VoteResultListAdapter extends BaseQuickAdapter<AnswersListBean.DataBean, BaseViewHolder> {

    public VoteResultListAdapter(List<AnswersListBean.DataBean> data) {
        super(R.layout.vote_result_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswersListBean.DataBean item) {
        helper.setText(R.id.tv_content, item.getVo_content());
        // The int count gets the 票 suffix, so a count of 12 shows as "12票".
        helper.setText(R.id.tv_vote_count, item.getCount() + "票");
        GlideImageLoader.getInstance().displayImageDefault(mContext, item.getVo_url(), helper.getView(R.id.iv_vote_img));
    }
}

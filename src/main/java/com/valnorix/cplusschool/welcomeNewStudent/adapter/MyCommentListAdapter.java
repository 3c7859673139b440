/*
 * Binds the reply rows under a comment in one of two modes, chosen by type. Type 1 shows the
 * creation time and avatar. Any other type shows the reply-target name and a delete control. Both
 * type and admin are read on every bind, so setType and setAdmin must be called before rows bind.
 * Otherwise type stays 0 and admin stays false. The nested use in MyDynamicDetailCommentAdapter
 * calls only setAdmin, so its rows bind in reply mode.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.welcomeNewStudent.bean.CommentBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Description: 我的评论
 */

public class MyCommentListAdapter extends BaseQuickAdapter<CommentBean.CommentuseridBean, BaseViewHolder> {
    private SharePreferenceUtils preferences;
    private int type;
    private boolean admin;

    public MyCommentListAdapter(int layoutId, @Nullable List<CommentBean.CommentuseridBean> data) {
        super(layoutId, data);
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean.CommentuseridBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, CommentBean.CommentuseridBean bean) {
        // A new SharePreferenceUtils is created on every bind; it is used only to read ROLE_ID for
        // the delete check.
        preferences = new SharePreferenceUtils(mContext);
        if (type == 1) {
            holder.setText(R.id.tv_release_time, bean.getCreate_time());
            ImageView ivHead = holder.getView(R.id.iv_head_icon);
            GlideImageLoader.getInstance().displayImageWithPlaceholder(mContext, bean.getTxdz(), ivHead, R.mipmap.rentou);
        } else {
            holder.setText(R.id.tv_comment_hfname, bean.getHfnc());
            // TextUtils.isEmpty treats null as empty, so a missing reply-target name hides the
            // whole reply row.
            if (TextUtils.isEmpty(bean.getHfnc())) {
                holder.setGone(R.id.ll_reply, false);
            } else {
                holder.setGone(R.id.ll_reply, true);
            }
            // Admins see delete on every row. Other users see it only on rows whose dri_yhbh
            // equals their stored ROLE_ID.
            if (admin) {
                holder.setGone(R.id.tv_comment_delete, true);
            } else {
                if (preferences.getString("ROLE_ID", "").equals(bean.getDri_yhbh()) ) {
                    holder.setGone(R.id.tv_comment_delete, true);
                } else  {
                    holder.setGone(R.id.tv_comment_delete, false);
                }
            }
            // The click is registered whether or not the delete view is visible. The host receives
            // it through its OnItemChildClickListener.
            holder.addOnClickListener(R.id.tv_comment_delete);
        }
        // The name and content are set in both modes.
        holder.setText(R.id.tv_comment_name, bean.getNc());
        holder.setText(R.id.tv_comment_content, bean.getDri_content());
    }
}

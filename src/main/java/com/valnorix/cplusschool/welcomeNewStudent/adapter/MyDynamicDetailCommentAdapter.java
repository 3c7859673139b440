/*
 * Binds the top-level comments of a post, each holding a nested RecyclerView of replies driven by
 * MyCommentListAdapter. A tap on a reply row or on its delete view is forwarded through
 * ChildClickListener with both the outer comment's position and the reply's position. setCanDelete
 * and setUserId should be set before rows bind, because userId is compared whenever canDelete is
 * false. setChildClickListener must be set before any reply is tapped, since the forwarding calls
 * it directly.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.welcomeNewStudent.bean.CommentBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Description: 评论adapter
 */

public class MyDynamicDetailCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    private String userId;
    private boolean canDelete;

    public MyDynamicDetailCommentAdapter(@Nullable List<CommentBean> data) {
        super(R.layout.wel_new_student_my_dynamic_detail_reply_one, data);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder holder, CommentBean bean) {

        ImageView ivHead = holder.getView(R.id.iv_comment_head_icon);
        // The avatar always shows the placeholder resource, rounded, and never a URL from the
        // bean.
        GlideImageLoader.getInstance().displayImageRounded(mContext, R.mipmap.rentou, ivHead);

        holder.setText(R.id.tv_comment_nickname, bean.getNc());
        holder.setText(R.id.tv_comment_content, bean.getDri_content());
        holder.setText(R.id.tv_comment_time, TimeUtils.formatTime(bean.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));

        RecyclerView rlvCommentList = holder.getView(R.id.rlv_comment_two_list);
        // The layout manager is replaced on every bind, but the divider below persists on the
        // recycled view.
        rlvCommentList.setLayoutManager(new LinearLayoutManager(mContext));
        // The count check stops recycled holders from stacking another divider on each bind.
        if (rlvCommentList.getItemDecorationCount() == 0) {
            rlvCommentList.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, mContext.getResources().getColor(R.color.color_F0)));
        }

        List<CommentBean.CommentuseridBean> list = bean.getCommentuserid();
        // A null or empty reply list hides the nested list. Otherwise a new child adapter is built
        // for this bind.
        if (list != null && list.size() > 0) {
            holder.setGone(R.id.rlv_comment_two_list, true);
            final MyCommentListAdapter commentOneListAdapter = new MyCommentListAdapter(R.layout.item_my_comment_list, list);
            // canDelete is passed down as admin. type is never set, so the child rows bind in
            // reply mode.
            commentOneListAdapter.setAdmin(canDelete);
            commentOneListAdapter.setEnableLoadMore(false);
            rlvCommentList.setAdapter(commentOneListAdapter);
            commentOneListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The parent position is read when the tap happens, not at bind time. Tapping
                    // reply 2 under comment 0 calls onChildClick(view, 0, 2).
                    childClickListener.onChildClick(view, holder.getLayoutPosition(), position);
                }
            });
            commentOneListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    childClickListener.onChildClick(view, holder.getLayoutPosition(), position);
                }
            });
        } else {
            holder.setGone(R.id.rlv_comment_two_list, false);
        }
        // Delete shows on every comment when canDelete is true; otherwise it shows only when
        // userId equals the comment's dri_yhbh.
        if (canDelete) {
            holder.setGone(R.id.tv_comment_delete, true);
        } else {
            if (userId.equals(bean.getDri_yhbh())) {
                holder.setGone(R.id.tv_comment_delete, true);
            } else {
                holder.setGone(R.id.tv_comment_delete, false);
            }
        }
        // Add and delete taps on the comment itself go to this adapter's own
        // OnItemChildClickListener, not to ChildClickListener.
        holder.addOnClickListener(R.id.tv_comment_add).addOnClickListener(R.id.tv_comment_delete);

    }

    /**
     * Stays null until setChildClickListener is called, and is used only by the nested reply
     * adapters.
     */
    private ChildClickListener childClickListener;

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;

    }

    public interface ChildClickListener {
        /**
         * parentPosition is the comment's layout position, and childPosition is the reply's
         * position within its nested list.
         */
        void onChildClick(View view, int parentPosition, int childPosition);

    }
}

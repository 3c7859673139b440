/*
 * Binds a user's posts into cards showing the avatar, nickname, formatted time, text, comment and
 * like counts, a like icon, and a wrapping row of image thumbnails. setCurrentName decides which
 * cards show a delete control, and setImageSize sets each thumbnail's square side. Both should be
 * set before rows bind: an imageSize of 0 gives zero-size images, and a null currentName matches
 * no post. Like, comment and delete taps reach the host as item-child clicks, while image taps
 * open an image pager at the tapped index.
 */
package com.valnorix.cplusschool.welcomeNewStudent.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.welcomeNewStudent.bean.DynamicBean;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的动态列表adapter
 */

public class MyDynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {
    private int imageSize;
    private String currentName;

    public MyDynamicAdapter(@Nullable List<DynamicBean> data) {
        super(R.layout.item_new_student_my_dynamic_list, data);
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, DynamicBean bean) {
        // A post counts as the user's own when its cdi_name equals currentName. setVisible hides
        // with INVISIBLE, so the delete control still takes up space.
        boolean isOwn = bean.getCdi_name().equals(currentName);
        if (isOwn) {
            holder.setVisible(R.id.tv_delete, true);
        } else {
            holder.setVisible(R.id.tv_delete, false);
        }
        ImageView ivHead = holder.getView(R.id.iv_head_icon);
        // Every "/thumb" segment is removed from the avatar URL before loading, so a/thumb/b.jpg
        // becomes a/b.jpg.
        GlideImageLoader.getInstance().displayImageWithPlaceholder(mContext, bean.getTxdz().replace("/thumb", ""), ivHead, R.mipmap.rentou);
        holder.setText(R.id.tv_nickname, bean.getNc());
        holder.setText(R.id.tv_release_time, DateUtils.formatTimestamp(bean.getCdi_time(), "yyyy-MM-dd HH:mm"));
        holder.setText(R.id.tv_release_content, bean.getCdi_content());
        // The counts are joined with "" to make them text, because the int overload of setText
        // would treat the number as a string resource id.
        holder.setText(R.id.tv_comment_number, bean.getPl_num() + "");
        holder.setText(R.id.tv_zan_number, bean.getDz_num() + "");

        // Empty or null content removes the text view from the layout (GONE) rather than leaving a
        // blank gap.
        if (!TextUtils.isEmpty(bean.getCdi_content())) {
            holder.setGone(R.id.tv_release_content,true);
        } else {
            holder.setGone(R.id.tv_release_content,false);
        }

        TextView tv_zan_number = holder.getView(R.id.tv_zan_number);
        // An sfdz of 1 shows the liked icon, and any other value shows the unliked one. setBounds
        // is required because setCompoundDrawables draws the drawable at its own bounds, and
        // without them the icon would not show.
        if (bean.getSfdz() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.wel_new_student_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_zan_number.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.wel_new_student_quxiao_zan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_zan_number.setCompoundDrawables(drawable, null, null, null);
        }

        WarpLinearLayout llImgList = holder.getView(R.id.ll_img_list);
        // Recycled holders keep the thumbnails from the previous post, so they are cleared before
        // new ones are added; otherwise images would pile up.
        llImgList.removeAllViews();
        if (!TextUtils.isEmpty(bean.getCdi_url())) {
            llImgList.setVisibility(View.VISIBLE);
            // URLs are separated by commas, so "u1,u2" gives two thumbnails in that order.
            String[] imgList = bean.getCdi_url().split(",");
            for (int i = 0; i < imgList.length; i++) {
                final ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize,
                        imageSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageLoader.getInstance().displayImageDefault(mContext, imgList[i].replace("/thumb", ""), imageView);
                // A final copy of i is kept so that each click listener remembers its own index.
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The URL list is rebuilt at tap time. The pager receives the URLs as
                        // stored, with "/thumb" still in them, even though the thumbnails load
                        // with it removed.
                        ArrayList<String> urlList = new ArrayList<>();
                        String[] imgList = bean.getCdi_url().split(",");
                        for (String url : imgList) {
                            urlList.add(url);
                        }

                        BitmapUtils.openImagePager(mContext, position, urlList);
                    }
                });
                llImgList.addView(imageView);
            }
        } else {
            llImgList.setVisibility(View.GONE);
        }
        // All three controls report through the adapter's item-child click, and the host tells
        // them apart by view id.
        holder.addOnClickListener(R.id.tv_zan_number).addOnClickListener(R.id.tv_comment_number).addOnClickListener(R.id.tv_delete);
    }
}

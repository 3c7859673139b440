/*
 * Fills mrepair_reply_list_item rows from CommentBean replies: the content, the author name and a
 * formatted create time. Each row also gets a wrapping row of square thumbnails built from the
 * comma-separated imgUrls string. GlideImageLoader loads each thumbnail. Tapping one opens
 * BitmapUtils' image pager at that image's index, over the full list of resolved URLs. setBaseUrl
 * has to be called before binding for entries without "http" to resolve.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.d.d;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.convenientrepair.manager.bean.CommentBean;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class RepairReplyListAdapter extends BaseQuickAdapter {

    /**
     * Recomputed on each bind from the current screen width, and shared by all thumbnails in the
     * row.
     */
    private int imageSize;
    private String baseUrl;
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public RepairReplyListAdapter(@Nullable List data) {
        super(R.layout.mrepair_reply_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CommentBean)item);
    }

    protected void bindItem(BaseViewHolder holder, final CommentBean item){
        // The result is a fifth of the screen width minus 40, using integer division first; a
        // width of 1080 gives 1080/5 - 40 = 176 for both sides.
        imageSize = ScreenUtils.getScreenWidth(mContext)/5-40;
        holder.setText(R.id.tv_replay_content, item.getRe_content());
        holder.setText(R.id.tv_evaluate_name, item.getXm());
        holder.setText(R.id.tv_replay_time, d.a(item.getCreate_time(),"yyyy-MM-dd HH:mm"));
        WarpLinearLayout wll = holder.getView(R.id.ll_img_list);
        String imgUrls = item.getImgUrls();
        // Holders are reused across rows, so the previous comment's thumbnails must be cleared
        // before this comment's are added.
        wll.removeAllViews();
        if(!TextUtils.isEmpty(imgUrls)){
            // For example, "a.jpg,b.jpg" yields two thumbnails. Java's split drops trailing empty
            // strings, so a trailing comma adds no image.
            String[] imgArray = imgUrls.split(",");
            for(int i = 0, max = imgArray.length; i < max; i++){
                ImageView iv = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // relative paths are resolved against the base url
                String imgUrl = imgArray[i].contains("http")?imgArray[i]:baseUrl+imgArray[i];
                GlideImageLoader.getInstance().displayImageDefault(mContext, imgUrl, iv);
                // The loop index is copied into a final local so the listener can capture it; it
                // becomes the pager's start index.
                final int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL list is rebuilt from the item when the tap happens, using the
                        // same prefix rule as the thumbnails, so index finalI points at the tapped
                        // image.
                        String[] imgArray = item.getImgUrls().split(",");
                        ArrayList<String> imageBeanList = new ArrayList<>();
                        for(String img : imgArray){
                            String imgUrl = img.contains("http")?img:baseUrl+img;
                            imageBeanList.add(imgUrl);
                        }
                        BitmapUtils.openImagePager(mContext, finalI, imageBeanList);
                    }
                });
                wll.addView(iv);
            }
        }
    }
}

/*
 * Shows a list of UploadFileBean entries as swipeable rows, each with a thumbnail and a name.
 * getSwipeView inflates a row or reuses one through the holder kept in its tag, binds the bean at
 * that position and returns the view in a SwipeViewHolder. That holder is flagged with whether the
 * row was recycled.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.PathUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeAdapterBase;
import com.valnorix.cplusschool.View.SwipeView.SwipeViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class UploadFileListAdapter extends SwipeAdapterBase{
    private final Context context;
    /**
     * Held by reference, so the row count and the bound beans follow the caller's current list.
     */
    private final List<UploadFileBean> files;

    public UploadFileListAdapter(Context context, List<UploadFileBean> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public SwipeViewHolder getSwipeView(int position, View convertView, ViewGroup parent) {
        UploadFileItemHolder holder;
        // Becomes true only when convertView is recycled, and it is passed to SwipeViewHolder
        // unchanged.
        boolean reused = false;
        if (convertView == null){
            holder = new UploadFileItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_upload_file_item_layout,parent,false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
            convertView.setTag(holder);
        } else {
            holder = (UploadFileItemHolder) convertView.getTag();
            reused = true;
        }
        // The path only picks and loads the thumbnail. The label comes from the bean's separate
        // file name, so the two can differ.
        String filePath = files.get(position).getFilePath();
        if(PathUtils.isImageFile(filePath)){ //是否是图片
            // The path is handed to Glide as a string, with a centre crop, an image placeholder
            // and a half-size thumbnail pass.
            Glide.with(context).load(filePath).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.image_placeholder)).thumbnail(0.5f).into(holder.thumbnail);
        }else{
            // Non-image files all share the fixed document icon.
            Glide.with(context).load(Integer.valueOf(R.mipmap.icon_file_doc)).apply(new RequestOptions().centerCrop()).thumbnail(0.5f).into(holder.thumbnail);
        }
        String fileName = files.get(position).getFileName();
        holder.nameView.setText(fileName);
        return new SwipeViewHolder(convertView,reused);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object or id is exposed, so rows are addressed by position only.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class UploadFileItemHolder{
        ImageView thumbnail;
        TextView nameView;
    }
}

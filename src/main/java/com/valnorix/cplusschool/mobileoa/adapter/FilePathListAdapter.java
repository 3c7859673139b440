/*
 * Shows a list of local file paths as swipeable rows, each with a thumbnail and the file's name.
 * getSwipeView either inflates a new row or reuses one through the holder kept in its tag. It then
 * binds the path at that position and wraps the view in a SwipeViewHolder, with a flag that says
 * whether the row was recycled.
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
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.PathUtils;
import com.valnorix.cplusschool.View.SwipeView.SwipeAdapterBase;
import com.valnorix.cplusschool.View.SwipeView.SwipeViewHolder;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.util.ArrayList;

public class FilePathListAdapter extends SwipeAdapterBase{
    private final Context context;
    /**
     * Held by reference, so getCount and getSwipeView always read the caller's current list.
     */
    private final ArrayList<String> filePaths;

    public FilePathListAdapter(Context context, ArrayList<String> filePaths) {
        this.context = context;
        this.filePaths = filePaths;
    }

    @Override
    public SwipeViewHolder getSwipeView(int position, View convertView, ViewGroup parent) {
        FilePathItemHolder holder;
        // Stays false for a freshly inflated row and becomes true only when convertView is
        // recycled, and SwipeViewHolder receives it as is.
        boolean reused = false;
        if (convertView == null){
            holder = new FilePathItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_upload_file_item_layout,parent,false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (FilePathItemHolder) convertView.getTag();
            reused = true;
        }
        String filePath = filePaths.get(position);
        // Image files are loaded from disk with a centre crop, a placeholder while loading and a
        // half-size thumbnail pass first. Any other file gets the fixed document icon.
        if(PathUtils.isImageFile(filePath)){ //是否是图片
            Glide.with(context).load(new File(filePath)).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.image_placeholder)).thumbnail(0.5f).into(holder.thumbnail);
        }else{
            Glide.with(context).load(Integer.valueOf(R.mipmap.icon_file_doc)).apply(new RequestOptions().centerCrop()).thumbnail(0.5f).into(holder.thumbnail);
        }
        // The label is derived from the full path by FileUtils, so it always matches the file that
        // was loaded.
        String fileName = FileUtils.getFileName(filePath);
        holder.nameView.setText(fileName);
        return new SwipeViewHolder(convertView,reused);
    }

    @Override
    public int getCount() {
        return filePaths.size();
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

    class FilePathItemHolder{
        ImageView thumbnail;
        TextView nameView;
    }
}

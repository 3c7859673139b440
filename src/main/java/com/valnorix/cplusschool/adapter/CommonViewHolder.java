/*
 * Builds list rows and caches their child views for adapters. get() either inflates layoutId into
 * a new holder or returns the holder stored as a recycled convertView's tag. findView looks each
 * child up by id once and keeps it in a SparseArray. setText and setImage use findView and return
 * the holder, so calls can be chained. The adapter then returns getItemView() from its getView.
 */
package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.GlideImageLoader;

/**
 * 快速加载listview的viewholder
 */
public class CommonViewHolder {

    private SparseArray<View> views;
    private View itemView;
    private Context context;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, final int position) {
        this.context = context;
        // attachToRoot is false, so parent's layout params apply without the view being added to
        // parent; the list adds it later.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        views = new SparseArray<View>();
        // Tagging the row with its holder is what lets a later get() with this view as convertView
        // find the holder again.
        itemView.setTag(this);
    }

    /**
     * For a non-null convertView the layoutId is not checked, so the recycled view must have been
     * created by this class or the cast fails.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }

        return (CommonViewHolder) convertView.getTag();
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so the caller's target type must match the real view, or a
        // ClassCastException occurs at the assignment.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public CommonViewHolder setImage(int viewId, String url) {
        ImageView view = findView(viewId);
        // The image loads through GlideImageLoader with the application context, not the holder's
        // own context.
        GlideImageLoader.getInstance().displayImageDefault(BaseApplication.getInstance(),url, view);
        return this;
    }
}

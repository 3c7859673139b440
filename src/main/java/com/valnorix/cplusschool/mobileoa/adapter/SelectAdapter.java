/*
 * Shows a form field's options as CheckedTextView rows, multiple- or single-choice by indexType.
 * The adapter keeps no selection state of its own: each bind reads the checked and enabled state
 * from the item's ValueBean. Changing isSelected and then refreshing the list is what moves the
 * check marks.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.valnorix.cplusschool.mobileoa.bean.ValueBean;

import java.util.List;

/** 选项列表：indexType "checkbox" 多选，其他单选；不可选的选项（带 flag）置灰 */
public class SelectAdapter extends BaseAdapter {
    private final Context context;
    private final List<ValueBean> items;
    private final String indexType;

    public SelectAdapter(Context context, List<ValueBean> items, String indexType) {
        this.context = context;
        this.items = items;
        this.indexType = indexType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is picked only when a view is first inflated; indexType is final for the
            // adapter, so every reused view already has the right choice mode.
            convertView = LayoutInflater.from(context).inflate("checkbox".equals(indexType)
                    ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_single_choice, parent, false);
        }
        // Both platform layouts have a CheckedTextView as their root view, which is why the cast
        // holds.
        CheckedTextView text = (CheckedTextView) convertView;
        ValueBean item = items.get(position);
        text.setText(item.getValue());
        text.setChecked(item.isSelected());
        // A null or empty flag means the option can be chosen; for example flag "" enables the
        // row, while any non-empty text greys it out.
        text.setEnabled(item.getFlag() == null || item.getFlag().isEmpty());
        return convertView;
    }
}

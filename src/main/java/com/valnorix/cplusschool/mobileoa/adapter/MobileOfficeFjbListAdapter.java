/*
 * Renders a flow's detail fields as a list that mixes separator header rows with key/value content
 * rows, picking the layout by item type. A content row is collapsed when its sfkj flag is 0. The
 * row's value is then formatted: markers become a dash or a line break and the text is parsed as
 * HTML. Long plain text moves under the key, values containing "http" become a tap-to-view prompt,
 * and empty values show a placeholder. The value view is registered for child clicks in every
 * content row, so the caller decides what a tap does.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class MobileOfficeFjbListAdapter extends BaseMultiItemQuickAdapter {
    public MobileOfficeFjbListAdapter(@Nullable List data) {
        super(data);
        // Each type constant maps to its own layout, and items must report one of these two types.
        addItemType(FlowDetailBean.TYPE_HEADER, R.layout.mobile_office_fragment_detail_jiange_item);
        addItemType(FlowDetailBean.TYPE_CONTENT, R.layout.mobile_office_fragment_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillItem(helper, (FlowDetailBean) item);
    }

    /**
     * 赋值
     *
     * @param helper
     * @param item
     */
    protected void fillItem(BaseViewHolder helper, FlowDetailBean item) {
        int viewType = helper.getItemViewType();
        switch (viewType) {
            // Header rows carry no data and are shown exactly as their layout defines them.
            case FlowDetailBean.TYPE_HEADER:
                break;
            case FlowDetailBean.TYPE_CONTENT:
                if (item.getSfkj() == 0) {
                    // Hidden rows are also given a 1 pixel height. Holders are recycled, so the
                    // else branch restores WRAP_CONTENT and VISIBLE for a reused row that shows a
                    // visible field.
                    helper.itemView.setVisibility(View.GONE);
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    helper.itemView.setLayoutParams(param);
                } else {
                    helper.itemView.setVisibility(View.VISIBLE);
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(param);
                }
                helper.setText(R.id.tv_key, item.getColume_description() + ":");
                String colume_href = item.getO_value();
                if (!TextUtils.isEmpty(colume_href)) {
                    // Example: "x@@y@_@z" becomes "x-y<br>z", which Html.fromHtml renders with a
                    // line break between "y" and "z".
                    colume_href = colume_href.replace("@@", "-");
                    colume_href = colume_href.replace("@_@", "<br>");
                    Spanned spanned = Html.fromHtml(colume_href);
                    // Any value that contains "http" anywhere is shown as the blue prompt text
                    // instead of its content.
                    if (!colume_href.contains("http") && !colume_href.contains("https")) {
                        helper.setTextColor(R.id.tv_value, mContext.getResources().getColor(R.color.gray333));
                        // Length is measured on the rendered text, not on the raw HTML. Above 45
                        // characters the value is appended to the key on a new line and tv_value
                        // is hidden. setGone takes a visible flag, so false hides the view and
                        // true shows it.
                        if (spanned.length() > 45) {
                            helper.setText(R.id.tv_key, item.getColume_description() + ":\n" + spanned);
                            helper.setGone(R.id.tv_value, false);
                        } else {
                            helper.setText(R.id.tv_key, item.getColume_description() + ":");
                            helper.setGone(R.id.tv_value, true);
                            helper.setText(R.id.tv_value, spanned);
                        }
                    } else {
                        // The key text is reset in each branch because a recycled holder may still
                        // carry the long-text form from an earlier item.
                        helper.setText(R.id.tv_key, item.getColume_description() + ":");
                        helper.setGone(R.id.tv_value, true);
                        helper.setText(R.id.tv_value, "点击查看内容");
                        helper.setTextColor(R.id.tv_value, mContext.getResources().getColor(R.color.blue));
                    }
                } else {
                    helper.setText(R.id.tv_key, item.getColume_description() + ":");
                    helper.setGone(R.id.tv_value, true);
                    helper.setText(R.id.tv_value, "无");
                }
                // Registered even for placeholder values, so taps on "无" also reach the listener.
                helper.addOnClickListener(R.id.tv_value);
                break;
        }
    }
}

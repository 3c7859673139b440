/*
 * Renders a form as grouped RecyclerView rows: beans marked as titles become group headers, and
 * all other beans become field rows. Field rows for select, dateTime, checkbox and radio show
 * their value as text. Every other index type shows an EditText whose changes are written back
 * into the adapter's data list. Hidden beans and nameless headers collapse to 1-pixel rows, and
 * clear-icon clicks go to the adapter's child click listener.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 类功能描述： 动态显示后台定义表单的所有类型控件
 */
public class ReleaseListViewAdapter extends BaseQuickAdapter {


    public ReleaseListViewAdapter(@Nullable List data) {
        super(data);
        // The delegate maps each bean to view type 1 when it is a title and to 0 otherwise. The
        // registrations below tie those numbers to the header and child layouts, so the two must
        // change together.
        setMultiTypeDelegate(new MultiTypeDelegate<ReleaseBean>() {
            @Override
            protected int getItemType(ReleaseBean item) {
                return getTypeOfBean(item);
            }

            protected int getTypeOfBean(ReleaseBean bean){
                return bean.isTitle() ? 1:0;
            }
        });
        getMultiTypeDelegate().registerItemType(1,R.layout.mobile_office_meetingroom_group_item)
                .registerItemType(0,R.layout.mobile_office_meetingroom_child_select_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data element must be a ReleaseBean, or this cast fails at bind time.
        bindListItem(helper,(ReleaseBean)item);
    }

    protected void bindListItem(final BaseViewHolder holder, ReleaseBean bean){
        String indexName = null;
        switch (holder.getItemViewType()){
            case 0:
                // getIndexItemType splits child rows into display-only (0) and editable (1).
                switch (getIndexItemType(bean.getIndexType())){
                    case 0:
                        // Only the value text is shown and the edit area is hidden; both
                        // visibilities are set so that a recycled editable row switches over
                        // correctly.
                        holder.setGone(R.id.tv_child_value,true);
                        holder.setGone(R.id.rl_edt_view,false);
                        // A hidden bean leaves a 1-pixel-high GONE row; the else branch restores
                        // wrap height for recycled views.
                        if(bean.getIsShow() == 0){
                            holder.getConvertView().setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                            holder.getConvertView().setLayoutParams(params);
                        }else {
                            holder.getConvertView().setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            holder.getConvertView().setLayoutParams(params);
                        }
                        if(bean.getIsMust() == 1){
                            holder.setVisible(R.id.tv_ismust,true);
                        }else {
                            holder.setVisible(R.id.tv_ismust,false);
                        }

                        indexName = bean.getIndexName();
                        TextView tvChildVal = (TextView) holder.getView(R.id.tv_child_value);
                        tvChildVal.setHint(bean.getPlaceholder());

                        holder.setText(R.id.tv_child_key,indexName+":");
                        // An empty default clears the text, so the placeholder hint shows instead
                        // of a recycled row's old value.
                        if(!TextUtils.isEmpty(bean.getDefaultValue())){
                            holder.setText(R.id.tv_child_value,bean.getDefaultValue());
                        }else {
                            holder.setText(R.id.tv_child_value,"");
                        }
                        break;
                    case 1:
                        holder.setGone(R.id.tv_child_value,false);
                        holder.setGone(R.id.rl_edt_view,true);
                        if(bean.getIsShow() == 0){
                            holder.getConvertView().setVisibility(View.GONE);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                            holder.getConvertView().setLayoutParams(params);
                        }else {
                            holder.getConvertView().setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            holder.getConvertView().setLayoutParams(params);
                        }
                        if(bean.getIsMust() == 1){
                            holder.setVisible(R.id.tv_ismust,true);
                        }else {
                            holder.setVisible(R.id.tv_ismust,false);
                        }
                        holder.setText(R.id.tv_child_key,bean.getIndexName()+":");
                        EditText editText = (EditText) holder.getView(R.id.et_child_value);
                        // Filters are reset to none first, so a length limit from an earlier bind
                        // of this view does not carry over.
                        editText.setFilters(new InputFilter[0]);
                        if(!TextUtils.isEmpty(bean.getDefaultValue())){
                            editText.setText(bean.getDefaultValue());
                            // The cursor goes after the loaded value, so typing appends to it.
                            editText.setSelection(bean.getDefaultValue().length());
                        }else {
                            editText.setText("");
                        }
                        editText.setHint(bean.getPlaceholder());
                        int columnumCount = bean.getColumenum();
                        // A positive column count caps the field's input length.
                        if (columnumCount > 0) {
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(columnumCount)});
                        }
                        if (TextUtils.isEmpty(bean.getValidatetype())) {
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        }
                        // onTextChanged shows the clear icon whenever the text is non-empty.
                        // afterTextChanged turns a leading '0' into '1' (e.g. '07' becomes '17')
                        // and stores the result, or an empty string, in the bean at the holder's
                        // current position.
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (s != null && s.length() > 0) {
                                    holder.setGone(R.id.iv_clear, true);
                                } else {
                                    holder.setGone(R.id.iv_clear, false);
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (!TextUtils.isEmpty(s)) {
                                    String mString = s.toString();
                                    if (s.toString().length() > 0&&mString.startsWith("0")) {
                                        s.replace(0, 1, "1");
                                    }
                                    ((ReleaseBean) getData().get(holder.getLayoutPosition())).setDefaultValue(s.toString());
                                } else {
                                    ((ReleaseBean) getData().get(holder.getLayoutPosition())).setDefaultValue("");
                                }
                            }
                        });
                        // The icon's first state follows the loaded text with surrounding spaces
                        // trimmed, so a value of only spaces counts as empty.
                        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                            holder.setGone(R.id.iv_clear, true);
                        }else {
                            holder.setGone(R.id.iv_clear, false);
                        }
                        // Clear-icon clicks go to the adapter's item-child click listener.
                        holder.addOnClickListener(R.id.iv_clear);
                        break;
                }
                break;
            case 1:
                // A header with a name gets the weektop color and wrap height; a nameless header
                // is white and 1 pixel high.
                if(!TextUtils.isEmpty(bean.getIndexName())){
                    holder.setBackgroundColor(R.id.ll_parentview,mContext.getResources().getColor(R.color.weektop));
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.getConvertView().setLayoutParams(params);
                }else {
                    holder.setBackgroundColor(R.id.ll_parentview,mContext.getResources().getColor(R.color.white));
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                    holder.getConvertView().setLayoutParams(params);
                }
                holder.setText(R.id.tv_group_name,bean.getIndexName());
                break;
        }
    }
    /**
     * Returns 0 for select, dateTime, checkbox and radio, and 1 for any other value, including
     * null, because equals is called on the literal and never throws.
     */
    public int getIndexItemType(String indexType){
        if("select".equals(indexType)||
                "dateTime".equals(indexType) ||
                "checkbox".equals(indexType) ||
                "radio".equals(indexType)){
            return 0;
        }
        return 1;
    }
}

/*
 * Binds a list of form-field beans into RecyclerView rows, choosing a read-only text layout or an
 * editable number layout from each item's view type. Required marks, notice text, titles, hints
 * and values all come from the bean, and items with isShow 0 collapse to hidden rows. Editable
 * rows write every change back into the adapter's data list. For day-count fields an edit also
 * rewrites the next row's date value and posts a refresh of that row. After each edit the hosting
 * activity's operationList is called when the context is that activity, so the data list is state
 * it shares with this adapter.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import edu.cn.sdutcmCSchool.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类功能描述：用于动态录入表单数据显示
 */
public class MobileOfficeNewReleaseAdapter extends BaseMultiItemQuickAdapter{
    /**
     * Created on the first end-time calculation and reused by every later edit in this adapter, so
     * each calculation sets its time before reading from it.
     */
    private Calendar calendar;

    /**
     * TYPE_TEXTVIEW binds a read-only text row and TYPE_EDITTEXT an editable number row. Each
     * item's own type picks the layout.
     */
    public MobileOfficeNewReleaseAdapter(List data) {
        super(data);
        addItemType(ReleaseBean.TYPE_TEXTVIEW, R.layout.mobile_office_release_textview);
        addItemType(ReleaseBean.TYPE_EDITTEXT, R.layout.mobile_office_release_edittext);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data element must be a ReleaseBean; any other object fails this cast when its row
        // is bound.
        bindReleaseItem(helper,(ReleaseBean)item);
    }

    protected void bindReleaseItem(final BaseViewHolder helper, final ReleaseBean item){
        // The view type registered in the constructor picks the branch; a row with any other type
        // binds nothing here.
        switch (helper.getItemViewType()){
            case ReleaseBean.TYPE_TEXTVIEW:
                // A hidden row stays in the list as a 1-pixel-high layout with GONE visibility;
                // the else branch must restore full width and wrap height, because a recycled view
                // keeps the last layout params set on it.
                if(item.getIsShow() == 0){
                    helper.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                    helper.itemView.setLayoutParams(params);
                }else {
                    helper.itemView.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(params);
                }
                if(item.getIsMust() == 1){
                    helper.setVisible(R.id.tv_ismust,true);
                }else {
                    helper.setVisible(R.id.tv_ismust,false);
                }
                if(item.getIsShow()==1){
                    helper.setGone(R.id.tv_remind,true);
                }else {
                    helper.setGone(R.id.tv_remind,true);
                }

                // A null or empty notice word leaves the reminder text blank rather than showing
                // the bare prefix.
                if(!TextUtils.isEmpty(item.getNoticeword())){
                    helper.setText(R.id.tv_remind,"提醒:"+item.getNoticeword());
                }else {
                    helper.setText(R.id.tv_remind,"");
                }

                // Concatenating with ':' turns the parsed HTML into plain text, so tags in the
                // index name are removed and their styling is lost.
                helper.setText(R.id.tv_title, Html.fromHtml(item.getIndexName())+":");
                TextView tvValues = (TextView) helper.getView(R.id.tv_values);
                tvValues.setHint(item.getPlaceholder());
                helper.setText(R.id.tv_values,item.getDefaultValue());

                LinearLayout llDes = (LinearLayout) helper.getView(R.id.ll_des);
                TextView tvTitle = (TextView) helper.getView(R.id.tv_title);

                int commonPadding = DensityUtils.dp2px(mContext,5);

                // Values over 50 characters stack the title above the value; shorter ones sit
                // beside the title and are right-aligned. Both branches set orientation, gravity
                // and padding, so a recycled row never keeps the other case's setup.
                if(item.getDefaultValue().length() > 50){
                    llDes.setOrientation(LinearLayout.VERTICAL);
                    tvValues.setGravity(Gravity.CENTER_VERTICAL);
                    tvValues.setPadding(commonPadding+3,0,DensityUtils.dp2px(mContext,3),commonPadding);
                    tvTitle.setPadding(commonPadding,commonPadding,3,commonPadding);
                }else {
                    llDes.setOrientation(LinearLayout.HORIZONTAL);
                    tvValues.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    tvValues.setPadding(commonPadding,commonPadding,commonPadding,commonPadding);
                    tvTitle.setPadding(DensityUtils.dp2px(mContext,5),DensityUtils.dp2px(mContext,8),DensityUtils.dp2px(mContext,5),DensityUtils.dp2px(mContext,8));
                }
                break;
            case ReleaseBean.TYPE_EDITTEXT:
                final EditText etValues = (EditText) helper.getView(R.id.et_values);
                // A recycled EditText still carries the watcher of the item it showed before. That
                // watcher is found through the view tag and detached, so the setText further down
                // cannot run it and rewrite the earlier row's data.
                Object oldWatcher = etValues.getTag(R.id.et_values);
                if(oldWatcher instanceof TextWatcher){
                    etValues.removeTextChangedListener((TextWatcher) oldWatcher);
                    etValues.setTag(R.id.et_values, null);
                }
                if(item.getIsMust() == 1){
                    helper.setVisible(R.id.tv_ismust,true);
                }else {
                    helper.setVisible(R.id.tv_ismust,false);
                }
                if(item.getIsShow()==1){
                    helper.setGone(R.id.tv_remind,true);
                }else {
                    helper.setGone(R.id.tv_remind,true);
                }

                if(!TextUtils.isEmpty(item.getNoticeword())){
                    helper.setText(R.id.tv_remind,"提醒:"+item.getNoticeword());
                }else {
                    helper.setText(R.id.tv_remind,"");
                }
                // A positive column count caps the input length. Without one, the cap is 4
                // characters when no validate type is set and 11 when one is.
                int columnumCount = item.getColumenum();//int类型的默认值为0
                if(columnumCount>0){
                    etValues.setFilters(new InputFilter[]{new InputFilter.LengthFilter(columnumCount)});
                }else {
                    if(TextUtils.isEmpty(item.getValidatetype())){
                        etValues.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    }else {
                        etValues.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    }
                }

                // Only 'number' fields keep the length cap chosen above; every other index type
                // gets a decimal keypad and an empty filter array, which lifts the cap.
                if("number".equals(item.getIndexType())){//为数字类型的时候
                    etValues.setInputType(InputType.TYPE_CLASS_NUMBER);//输入类型为数字
                }else {//其他类型使用可输入小数的数字键盘，并去掉长度限制
                    etValues.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    etValues.setFilters(new InputFilter[]{});
                }
                // Same hidden-row handling as the text branch, applied here after the input setup.
                if(item.getIsShow() == 0){
                    helper.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                    helper.itemView.setLayoutParams(params);
                }else {
                    helper.itemView.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(params);
                }

                // The stored value is loaded before any new watcher is attached, so filling the
                // field during a bind is never handled as a user edit.
                String defaultValue = item.getDefaultValue();
                etValues.setText(defaultValue);
                helper.setText(R.id.tv_title,Html.fromHtml(item.getIndexName())+":");
                etValues.setHint(item.getPlaceholder());

                // Only items with isEdit 1 take touch focus and get a watcher; all others show
                // their value but cannot be typed into.
                if(item.getIsEdit() == 1){
                    etValues.setFocusableInTouchMode(true);
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The value goes to the bean at the holder's current layout position
                            // rather than to the captured item, and the clear icon follows whether
                            // the text is empty.
                            if(!TextUtils.isEmpty(s)){
                                String mString = s.toString();
                                // A leading zero is replaced with '1', e.g. '05' becomes '15' and
                                // '0' becomes '1'. The replace re-enters this method, which then
                                // finds no leading zero, so the stored value is the replaced text.
                                if (s.toString().length() > 0&&mString.startsWith("0")) {
                                    s.replace(0, 1, "1");
                                }
                                ((ReleaseBean) getData().get(helper.getLayoutPosition())).setDefaultValue(s.toString());
                                helper.setGone(R.id.iv_clear,true);
                            }else {
                                ((ReleaseBean) getData().get(helper.getLayoutPosition())).setDefaultValue("");
                                helper.setGone(R.id.iv_clear,false);
                            }
                            String pushfiled = item.getPushfiled();
                            String operation = item.getOperation();
                            // The previous row's index type picks the date pattern: 'date' uses
                            // day precision, and anything else, including the case with no
                            // previous row, uses minutes.
                            String indexType = helper.getLayoutPosition() < 1 ? "" : ((ReleaseBean) getData().get(helper.getLayoutPosition()-1)).getIndexType();// 获取上一个item的数据控件类型
                            String dateFormat = null;
                            if("date".equals(indexType)){
                                dateFormat = "yyyy-MM-dd";
                            }else {
                                dateFormat = "yyyy-MM-dd HH:mm";
                            }
                            int currLayoutPosition = helper.getLayoutPosition();
                            // Recalculation runs only for day-count fields, matched by pushfiled
                            // or by 'qjts' inside operation, and only when both a previous row
                            // (the source date) and a next row (the target) exist.
                            if(("ccts".equals(pushfiled) ||"qjts".equals(pushfiled) ||"syts".equals(pushfiled) ||
                                    operation.indexOf("qjts") != -1) && currLayoutPosition-1>=0 && currLayoutPosition+1<=getData().size()-1){
                                String date = ((ReleaseBean) getData().get(currLayoutPosition - 1)).getDefaultValue();
                                // At most four digits, so parseInt cannot overflow. For example,
                                // typing 3 with dayJssj '1' gives realVal 2, and with no dayJssj
                                // realVal stays 3. The previous row's value, the pattern,
                                // Calendar.DATE and realVal are then passed to com.ab.d.d.a, and
                                // its result becomes the new date string.
                                if(!TextUtils.isEmpty(s) && s.length()<=4 && TextUtils.isDigitsOnly(s)){
                                    int val = Integer.parseInt(s.toString());
                                    int realVal = val;
                                    if(!TextUtils.isEmpty(((ReleaseBean) getData().get(currLayoutPosition)).getDayJssj())){
                                        realVal = Integer.parseInt(((ReleaseBean) getData().get(currLayoutPosition)).getDayJssj());
                                        realVal = val - realVal;
                                    }
                                    date = com.ab.d.d.a(date,dateFormat, Calendar.DATE ,realVal);
                                    // 请假类型长度的文本框对应的下一个选择框需要默认显示为18：00
                                    if("dateTime".equals(indexType)){
                                        if("qjjssj".equals(((ReleaseBean) getData().get(currLayoutPosition+1)).getPushfiled()) ||
                                                ((ReleaseBean) getData().get(currLayoutPosition+1)).getOperation().indexOf("qjjssj") != -1){
                                            // When the previous row is dateTime and the next row
                                            // is the leave end field (qjjssj), the time is set to
                                            // 18:00. If the Date built from the string and pattern
                                            // is null, the string from the step before is kept.
                                            if(calendar == null){
                                                calendar = Calendar.getInstance();
                                            }
                                            Date date1 = com.ab.d.d.a(date, dateFormat);
                                            if(date1 != null){
                                                calendar.setTime(date1);
                                                calendar.set(Calendar.HOUR_OF_DAY,18);
                                                calendar.set(Calendar.MINUTE,0);
                                                date = com.ab.d.d.a(calendar.getTime(),dateFormat);
                                            }
                                        }
                                    }
                                    ((ReleaseBean) getData().get(currLayoutPosition+1)).setDefaultValue(date);// 默认值
                                    ((ReleaseBean) getData().get(currLayoutPosition+1)).setMdefaultValue(date); //保存默认值date
                                    // Both the displayed and the saved default of the next row are
                                    // set before the refresh, so rebinding that row shows the new
                                    // date.
                                    refreshItemDelayed(currLayoutPosition+1);
                                }

                            }
                            // Runs after every edit, whether or not a date was recalculated, so
                            // the host activity always sees the updated data list.
                            if(mContext instanceof MobileOfficeNewMRReleasePersonInfoActivity){
                                ((MobileOfficeNewMRReleasePersonInfoActivity) mContext).operationList();
                            }
                        }
                    };
                    // The watcher is kept in the view tag so the next bind of this view can find
                    // it and detach it.
                    etValues.addTextChangedListener(watcher);
                    etValues.setTag(R.id.et_values, watcher);
                }else {
                    etValues.setFocusableInTouchMode(false);
                }
                // The clear icon starts visible only for editable items that have a non-empty
                // stored value.
                if(item.getIsEdit() == 1 && defaultValue != null && defaultValue.length()>0){
                    helper.setGone(R.id.iv_clear,true);
                }else {
                    helper.setGone(R.id.iv_clear,false);
                }
                // Clicks on the clear icon and on the field are passed to the adapter's item-child
                // click listener for the host to handle.
                helper.addOnClickListener(R.id.iv_clear);
                helper.addOnClickListener(R.id.et_values);
                break;
        }
    }

    /**
     * 通过Handler刷新position对应的item
     *
     * @param position 需要刷新的item位置
     */
    private void refreshItemDelayed(final int position) {
        // The Handler is bound to the calling thread's looper. Posting delays notifyItemChanged
        // until the current text-change callback has returned, because RecyclerView rejects
        // adapter updates while it is computing a layout or scrolling.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }
}

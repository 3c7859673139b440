/*
 * Builds a bottom dialog that lists clock-out reasons in a single-choice list; some reasons show
 * an extra text field for the user's own wording. setReasons clears every check flag and loads the
 * beans into ReasonAdapter. A row tap checks that bean alone, remembers it and rebinds the list.
 * Text typed into an input row is written back into that same bean. On confirm, the remembered
 * bean is checked and passed to the listener; on cancel, only the dialog is passed. In both cases
 * e() runs afterwards.
 */
package com.valnorix.cplusschool.signclock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.base.BaseDialog;
import com.hjq.base.BaseDialogFragment;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.signclock.bean.ClockReasonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClockSignSelectReasonDialog {

    public static final class Builder
            extends BaseDialogFragment.a<Builder>
            implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener {

        private RecyclerView recyclerView;
        private TextView confirmView;
        private TextView cancelView;

        /**
         * The adapter holds the list passed to setReasons, so onItemClick and the text watchers
         * change the caller's beans directly.
         */
        private ReasonAdapter reasonAdapter;

        // 当前选中
        private ClockReasonBean selectedReason;

        /**
         * Must be set before either button is tapped, because onClick calls it without a null
         * check.
         */
        private ClockSignSelectReasonDialog.OnReasonSelectListener selectListener;

        public Builder(Activity activity) {
            super(activity);

            c(R.layout.clock_sign_select_reason_list);
            e(BaseDialog.a.e);
            d(Gravity.BOTTOM);

            recyclerView = (RecyclerView) b(R.id.rv_dialog_menu_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(b()));
            reasonAdapter = new ReasonAdapter();
            // Row taps reach onItemClick below with the tapped position.
            reasonAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(reasonAdapter);
            confirmView = (TextView) b(R.id.tv_dialog_message_confirm);
            cancelView = (TextView) b(R.id.tv_dialog_message_cancel);

            confirmView.setOnClickListener(this);
            cancelView.setOnClickListener(this);
        }

        /**
         * 设置菜单数据
         */
        public Builder setReasons(List<ClockReasonBean> data) {

            // The check flags are cleared on the passed beans themselves, so a list reused from an
            // earlier dialog opens with nothing checked. A null list throws here.
            for (int i = 0;i < data.size();i++){
                data.get(i).setChecked(false);
            }

            reasonAdapter.setNewData(data);
            return this;
        }

        /**
         * 设置点击监听
         */
        public Builder setSelectListener(OnReasonSelectListener listener) {
            selectListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v == confirmView){
                // If no row has been tapped, a toast asks for a reason, and the method returns
                // before the callback and e().
                if (selectedReason == null){
                    ToastHelper.getInstance().showToast("请选择外出原因");
                    return;
                }

                // A reason whose getInput() is 2 also needs typed text. TextUtils.isEmpty treats
                // both null and "" as empty, so input 2 with content "" shows the fill-in toast
                // and skips the callback and e().
                if (selectedReason.getInput() == 2 && TextUtils.isEmpty(selectedReason.getInputContent())){
                    ToastHelper.getInstance().showToast("请填写外出原因");
                    return;
                }

                selectListener.onConfirm(d(),selectedReason);
                // e() runs only after the listener returns, on both confirm and cancel.
                e();
            } else if (v == cancelView) {
                selectListener.onCancel(d());
                e();
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            //清除原有选中项，设置现有选中项
            for (int i = 0;i < reasonAdapter.getData().size();i++){
                reasonAdapter.getData().get(i).setChecked(false);
            }
            // The check flag is set by position, and the same bean is kept in selectedReason. Text
            // typed later into that row's field lands in this object, so the check on confirm sees
            // it.
            reasonAdapter.getData().get(position).setChecked(true);
            selectedReason = reasonAdapter.getItem(position);
            // The full refresh rebinds every row, so all checkboxes and the visibility of the
            // input fields follow the new single selection.
            reasonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Multi-type adapter: each bean's item type selects its layout, 0 for a plain row and 1 for a
     * row with an input field, and fillItem switches on that same view type.
     */
    private static class ReasonAdapter extends BaseMultiItemQuickAdapter<ClockReasonBean,BaseViewHolder> {

        public ReasonAdapter() {
            // null starts the adapter with an empty list until setReasons supplies data.
            super(null);
            addItemType(0,R.layout.clock_sign_select_reason_list_item);
            addItemType(1,R.layout.clock_sign_select_reason_list_input_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClockReasonBean item) {

            fillItem(helper, item);
        }

        protected void fillItem(BaseViewHolder helper,ClockReasonBean item) {

            switch (helper.getItemViewType()){
                case 0:
                    helper.setChecked(R.id.cb_selected,item.isChecked());
                    helper.setText(R.id.tv_name, item.getReason());
                    break;
                case 1:
                    helper.setChecked(R.id.cb_selected,item.isChecked());
                    helper.setText(R.id.tv_name, item.getReason());
                    // setGone shows the edit field when the item is checked and hides it
                    // completely otherwise, so only the selected input row offers a text field.
                    helper.setGone(R.id.et_content, item.isChecked());

                    EditText et = helper.getView(R.id.et_content);
                    // A recycled EditText still carries the watcher from its previous bind. That
                    // watcher is removed before setText, because otherwise the setText call would
                    // fire it and write this item's text into the bean at the old position.
                    Object oldWatcher = et.getTag(R.id.et_content);
                    if (oldWatcher instanceof TextWatcher) {
                        et.removeTextChangedListener((TextWatcher) oldWatcher);
                    }
                    et.setText(item.getInputContent());
                    // The layout position is used as the index into getData(), which matches while
                    // the adapter has no header rows. Each rebind replaces the watcher, so the
                    // captured position stays current.
                    final int position = helper.getLayoutPosition();
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!TextUtils.isEmpty(s)){
                                getData().get(position).setInputContent(s.toString());
                            } else {
                                // Clearing the field stores "" rather than leaving the previous
                                // text in the bean.
                                getData().get(position).setInputContent("");
                            }
                        }
                    };
                    et.addTextChangedListener(watcher);
                    // The watcher is stored under the view's own id, so the next bind of this
                    // EditText can find it and remove it.
                    et.setTag(R.id.et_content, watcher);
                    break;
            }
        }
    }

    /**
     * 点击按钮监听器
     */
    public interface OnReasonSelectListener {

        /**
         * 点击确定回调
         * @param dialog           弹窗对象
         */
        void onConfirm(Dialog dialog,ClockReasonBean reason);

        /**
         * 点击取消回调
         * @param dialog           弹窗对象
         */
        void onCancel(Dialog dialog);
    }
}

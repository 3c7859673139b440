/*
 * Binds QuestionBean rows in which the user enters how many questions of each type to draw. Each
 * row shows the type name with its total, plus an EditText. The count typed there is written back
 * into the bean's inputNum, capped at num_total. Each EditText keeps its current TextWatcher in
 * its tag, so a recycled row can drop the watcher it had for its previous item.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.QuestionBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ClassRoomTestSelectQuestionListAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {

    public ClassRoomTestSelectQuestionListAdapter(@Nullable List<QuestionBean> data) {
        super(R.layout.class_test_select_question_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionBean item) {
        convertQuestionItem(helper, item);
    }


    /**
     * 加载题型列表item
     */
    protected void convertQuestionItem(final BaseViewHolder helper, QuestionBean item) {
        helper.setText(R.id.tv_select_question, item.getEt_name() + "(共" + item.getNum_total() + "道)");
        EditText editText = ((EditText) helper.getView(R.id.et_question_num));
        // The watcher from this view's previous binding must be removed before setText. Otherwise
        // setting this item's text would fire it and overwrite the other item's inputNum.
        Object oldWatcher = editText.getTag(R.id.et_question_num);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // A count of 0 shows as an empty field rather than "0".
        helper.setText(R.id.et_question_num, item.getInputNum() > 0 ? item.getInputNum() + "" : "");

        // The position is captured at bind time, and the watcher reads and writes getData() at
        // that index.
        final int position = helper.getLayoutPosition();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field counts as 0.
                int num = TextUtils.isEmpty(editable) ? 0 : Integer.parseInt(editable.toString());
                // When the input is over the cap, the text is replaced by the total. For example,
                // with a total of 5 and an input of 9, the text becomes "5". That setText fires
                // this watcher again with 5, which passes the check and stores 5. The cursor is
                // then moved to the end of the new text.
                if (num > getData().get(position).getNum_total()) {
                    String maxNum = "" + getData().get(position).getNum_total();
                    editText.setText(maxNum);
                    editText.setSelection(maxNum.length());
                    return;
                }
                getData().get(position).setInputNum(num);
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.et_question_num, watcher);

    }
}

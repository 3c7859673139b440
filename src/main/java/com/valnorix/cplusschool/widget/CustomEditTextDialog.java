package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

/**
 * A dialog that asks for one line of text: a title, an input box with a hint and a confirm button.
 * The confirm listener reads the text with getInputText() and closes the dialog itself.
 */
public class CustomEditTextDialog extends Dialog {
    private final TextView titleView;
    private final EditText inputView;
    private final TextView confirmButton;

    public CustomEditTextDialog(Context context) {
        super(context, R.style.widget_CustomDialog);
        setContentView(R.layout.widget_edit_text_dialog);
        titleView = (TextView) findViewById(R.id.widget_dialog_title);
        inputView = (EditText) findViewById(R.id.widget_dialog_input);
        confirmButton = (TextView) findViewById(R.id.widget_dialog_positive);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    public void setHintText(CharSequence hint) {
        inputView.setHint(hint);
    }

    public void setHint(CharSequence hint) {
        setHintText(hint);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /** The text as entered; empty when nothing was entered. */
    public String getInputText() {
        return inputView.getText().toString();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}

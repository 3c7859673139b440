/*
 * Name-entry dialog: the caller sets the title, optional starting text and a confirm action, then
 * reads the trimmed input when confirm is tapped; cancel only closes it. Several methods are
 * aliases that forward to one another, so each pair behaves the same.
 */
package com.valnorix.cplusschool.mobileclouddisk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

/**
 * Asks for a name (new folder, rename): a title, an input, cancel and confirm.
 */
public class EditTextDialog extends Dialog {
    private final TextView titleText;
    private final EditText inputEdit;
    private final TextView confirmText;

    public EditTextDialog(Context context) {
        super(context);
        setContentView(R.layout.webdav_dialog_edit);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        inputEdit = (EditText) findViewById(R.id.et_dialog_input);
        confirmText = (TextView) findViewById(R.id.tv_dialog_confirm);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Overrides Dialog.setTitle so the title goes into the layout's own title text instead of the
     * window title; both aliases below route here.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Confirm does not close the dialog; the listener must dismiss it.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmText.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }

    /**
     * Trims both ends: "  notes " gives "notes", and input of only spaces gives an empty string.
     */
    public String getText() {
        return inputEdit.getText().toString().trim();
    }

    public String getInputText() {
        return getText();
    }

    public void setText(String text) {
        inputEdit.setText(text);
    }

    public void setInputText(String text) {
        setText(text);
    }

    public void clear() {
        setText("");
    }

    public void clearInputText() {
        clear();
    }
}

/*
 * Confirmation dialog for deleting files: the caller sets the message text and the confirm action,
 * while cancel only closes the dialog.
 */
package com.valnorix.cplusschool.mobileclouddisk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

/**
 * Asks before files are deleted: a message, cancel and confirm.
 */
public class DeleteDialog extends Dialog {
    private final TextView messageText;
    private final TextView confirmText;

    public DeleteDialog(Context context) {
        super(context);
        setContentView(R.layout.webdav_dialog_delete);
        messageText = (TextView) findViewById(R.id.tv_dialog_message);
        confirmText = (TextView) findViewById(R.id.tv_dialog_confirm);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Sets the confirm text's only click listener; the dialog does not close itself on confirm, so
     * the listener must call dismiss if it should close.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmText.setOnClickListener(listener);
    }
}

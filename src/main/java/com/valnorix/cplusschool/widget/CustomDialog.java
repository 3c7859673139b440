package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import edu.cn.sdutcmCSchool.R;

/**
 * A confirm dialog: an optional title, a message, and a negative and a positive button. init()
 * (under any of its other names) builds it afresh; each setter then fills one part, and a button
 * without a listener just closes the dialog. A caller may keep one instance and change its texts
 * and listeners before each show().
 */
public class CustomDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonDivider;

    public CustomDialog(Context context) {
        this.context = context;
        init();
    }

    /** Builds the dialog with no title, no message and both buttons, each closing it. */
    public void init() {
        dialog = new Dialog(context, R.style.widget_CustomDialog);
        dialog.setContentView(R.layout.widget_custom_dialog);
        titleView = (TextView) dialog.findViewById(R.id.widget_dialog_title);
        messageView = (TextView) dialog.findViewById(R.id.widget_dialog_message);
        positiveButton = (TextView) dialog.findViewById(R.id.widget_dialog_positive);
        negativeButton = (TextView) dialog.findViewById(R.id.widget_dialog_negative);
        buttonDivider = dialog.findViewById(R.id.widget_dialog_button_divider);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        positiveButton.setOnClickListener(close);
        negativeButton.setOnClickListener(close);
        setTitle(null);
    }

    public void setup() {
        init();
    }

    public void create() {
        init();
    }

    public void build() {
        init();
    }

    public void builder() {
        init();
    }

    public void reset() {
        init();
    }

    /** An empty title hides the title line. */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setConfirmText(String text) {
        setPositiveText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setCancelText(String text) {
        setNegativeText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    /** Shows or hides the negative button; it is shown until this hides it. */
    public void showNegativeButton(boolean show) {
        negativeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setNegativeVisible(boolean visible) {
        showNegativeButton(visible);
    }

    /** Whether back and a touch outside close the dialog. */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }
}

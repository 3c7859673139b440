/*
 * Builds its whole layout in code: a scrolling column of "name：value" rows, an SMS checkbox hidden
 * by default, and equal-width cancel and confirm buttons. Callers fill it with setItems or
 * setData, call setSendSmsFlag to offer SMS, attach the button listeners, and read isSmsChecked on
 * confirm. The buttons do not dismiss the dialog themselves; that is left to the listeners.
 */
package com.valnorix.cplusschool.mobileoa.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import java.util.List;

/** 提交前确认：列出所填的项目，可选择短信通知，取消或确定 */
public class ConfirmInfoDialog extends Dialog {
    private final LinearLayout itemsLayout;
    private final CheckBox smsCheck;
    private final Button cancelButton;
    private final Button confirmButton;

    public ConfirmInfoDialog(Context context) {
        super(context);
        setTitle("请确认申请信息");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(itemsLayout);
        // Height 0 with weight 1 gives the scroll area whatever space the checkbox and buttons
        // leave, so a long list scrolls instead of pushing the buttons off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        smsCheck = new CheckBox(context);
        smsCheck.setText("短信通知");
        smsCheck.setVisibility(View.GONE);
        root.addView(smsCheck);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public boolean isSmsChecked() {
        // A hidden box counts as unchecked even if its own state is checked, so the answer depends
        // on setSendSmsFlag having shown it.
        return smsCheck.getVisibility() == View.VISIBLE && smsCheck.isChecked();
    }

    /** 1: the flow may notify by SMS, offered checked. */
    public void setSendSmsFlag(int flag) {
        smsCheck.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
        smsCheck.setChecked(flag == 1);
    }

    public void setItems(List<ReleaseBean> items) {
        // Old rows are cleared first, so a second call replaces the rows rather than appending;
        // null leaves the list empty.
        itemsLayout.removeAllViews();
        if (items == null) {
            return;
        }
        for (ReleaseBean item : items) {
            TextView row = new TextView(getContext());
            // A null value prints as empty rather than "null"; for example a name X with no value
            // gives "X：".
            row.setText(item.getIndexName() + "：" + (item.getDefaultValue() == null ? "" : item.getDefaultValue()));
            itemsLayout.addView(row);
        }
    }

    public void setData(List<ReleaseBean> items) {
        setItems(items);
    }

    /**
     * Overloads Dialog's own setOnCancelListener by parameter type. This one handles the cancel
     * button's click, not the dialog being cancelled by back or an outside touch.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        setOnCancelListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setOnConfirmListener(listener);
    }
}

/*
 * Shows or hides the soft keyboard through InputMethodManager. showSoftInput focuses the EditText
 * before asking for the keyboard, and hideSoftInput hides it using the window token of the
 * Activity's focused view.
 */
package com.valnorix.cplusschool.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 关于软键盘的方法
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class SoftInputUtils {


    /**
     * 显示软件盘。
     */
    public static void showSoftInput(EditText editText) {
        // Focus comes first because the input method only serves the focused view; a show request
        // for an unfocused view is ignored.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 隐藏软件盘。
     */
    public static void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // context must be an Activity for the cast; with no focused view there is no window
            // token and nothing is hidden.
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}

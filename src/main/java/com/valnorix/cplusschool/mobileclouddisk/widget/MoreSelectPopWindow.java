/*
 * Menu for one file with rename, move, copy and cancel entries; the caller wires each entry's
 * click listener, then calls show. The setOn...Listener methods are aliases of the
 * setOn...ClickListener ones.
 */
package com.valnorix.cplusschool.mobileclouddisk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import edu.cn.sdutcmCSchool.R;

/**
 * The "more" menu of a file: rename, move, copy, cancel; shown at the bottom of the screen.
 */
public class MoreSelectPopWindow extends PopupWindow {
    private final View contentView;

    public MoreSelectPopWindow(Context context) {
        // Width spans the parent, height fits the content, and the final true makes the popup
        // focusable so it takes touches and back presses while shown.
        super(View.inflate(context, R.layout.webdav_popup_more, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView = getContentView();
    }

    /**
     * No entry dismisses the popup by itself; each listener must call dismiss if the menu should
     * close.
     */
    public void setOnRenameClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.tv_more_rename).setOnClickListener(listener);
    }

    public void setOnMoveClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.tv_more_move).setOnClickListener(listener);
    }

    public void setOnCopyClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.tv_more_copy).setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.tv_more_cancel).setOnClickListener(listener);
    }

    public void setOnRenameListener(View.OnClickListener listener) {
        setOnRenameClickListener(listener);
    }

    public void setOnMoveListener(View.OnClickListener listener) {
        setOnMoveClickListener(listener);
    }

    public void setOnCopyListener(View.OnClickListener listener) {
        setOnCopyClickListener(listener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        setOnCancelClickListener(listener);
    }

    /**
     * The anchor only lends its window; the popup sits at the bottom edge with no offset.
     */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}

/*
 * Keeps a clear-text icon in the right compound-drawable slot in step with focus and text, and
 * treats a tap released over that slot as a request to empty the field. Each of the three
 * constructors calls init, which sizes the icon and attaches the text watcher before any text or
 * focus change can come in. updateDeleteIcon is the single place that decides whether the icon
 * shows. It runs from the watcher, from onFocusChanged and once at the end of init.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import edu.cn.sdutcmCSchool.R;

/**
 * An input box with a delete mark at its right end while it has focus and holds text; tapping the
 * mark clears the text.
 */
public class EditTextWithDel extends AppCompatEditText {
    private Drawable deleteIcon;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        deleteIcon = getResources().getDrawable(R.drawable.widget_edit_delete);
        // The icon is a square 1.2 times the text size, cut to an int: 14 px text gives 16.8, so a
        // 16 px square.
        int size = (int) (getTextSize() * 1.2f);
        deleteIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
            }
        });
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = deleteIcon != null && isFocused() && length() > 0;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // switched.
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This reads the right slot that is showing now rather than deleteIcon, so a tap clears
        // only while the icon is visible.
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area runs from the icon's left edge to the view's right edge, so the right
            // padding also counts: width 300, padding 10 and icon 16 give 274 to 300.
            int iconStart = getWidth() - getPaddingRight() - right.getBounds().width();
            if (event.getX() >= iconStart && event.getX() <= getWidth()) {
                // Clearing fires the watcher, which hides the icon; returning true keeps the
                // superclass from also handling this up event.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

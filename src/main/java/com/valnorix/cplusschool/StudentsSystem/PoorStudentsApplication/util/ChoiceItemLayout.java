/*
 * Row layout that a ListView in choice mode can mark directly, because it implements Checkable.
 * The list calls setChecked on it, and the flag and the background colour always change together.
 * It keeps no other state.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import edu.cn.sdutcmCSchool.R;

/**
 * A row that shows whether it is chosen: the app's colour when checked, white otherwise.
 */
public class ChoiceItemLayout extends RelativeLayout implements Checkable {
    private boolean checked;

    public ChoiceItemLayout(Context context) {
        super(context);
    }

    public ChoiceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // getColor with a resource id is the long-standing Resources call and needs no Context
        // theme.
        setBackgroundColor(getResources().getColor(checked ? R.color.logo_color : R.color.white));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so a toggle also repaints.
        setChecked(!checked);
    }
}

package com.valnorix.cplusschool.widget.picktime;

import android.view.Gravity;

import edu.cn.sdutcmCSchool.R;

/**
 * The animations a picker shows and hides with: one at the bottom of the screen slides up in and
 * down out; one placed anywhere else fades.
 */
public class PickerAnimations {

    private PickerAnimations() {
    }

    public static int getAnimationResId(int gravity, boolean isInAnimation) {
        if (gravity == Gravity.BOTTOM) {
            return isInAnimation ? R.anim.widget_picker_slide_in_bottom : R.anim.widget_picker_slide_out_bottom;
        }
        return isInAnimation ? R.anim.widget_picker_fade_in : R.anim.widget_picker_fade_out;
    }
}

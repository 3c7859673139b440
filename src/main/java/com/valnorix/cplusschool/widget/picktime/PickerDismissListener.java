package com.valnorix.cplusschool.widget.picktime;

import com.valnorix.cplusschool.widget.BasePickerView;

/**
 * Told when a picker has finished hiding and left the screen.
 */
public interface PickerDismissListener {
    void onDismiss(BasePickerView picker);
}

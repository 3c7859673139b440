// Stand-in for Android-PickerView: the options picker builder.
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class a {
    private final Context context;
    private final e listener;
    private String title = "";
    private int contentSizeSp = 18;
    private int titleSizeSp = 18;
    private int option1;
    private int option2;

    public a(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Title text. */
    public a a(String title) {
        this.title = title;
        return this;
    }

    /** Text size of the wheel items, in sp. */
    public a b(int sizeSp) {
        contentSizeSp = sizeSp;
        return this;
    }

    /** Text size of the title bar, in sp. */
    public a c(int sizeSp) {
        titleSizeSp = sizeSp;
        return this;
    }

    /** Divider color: accepted, the platform wheel draws its own divider. */
    public a d(int color) {
        return this;
    }

    /** Options selected when the picker opens. */
    public a a(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        return this;
    }

    /** First-column option selected when the picker opens. */
    public a a(int option1) {
        this.option1 = option1;
        return this;
    }

    /** Line spacing multiplier: accepted, the platform wheel spaces its own rows. */
    public a a(float lineSpacingMultiplier) {
        return this;
    }

    public <T> OptionsPickerView<T> a() {
        return new OptionsPickerView<T>(context, listener, title, titleSizeSp, contentSizeSp, option1, option2);
    }
}

// Stand-in for hjq AndroidProject base: a borderless Dialog, plus its window animation styles.
package com.hjq.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class BaseDialog extends Dialog {

    /** Window animation styles. */
    public interface a {
        /** Fades and scales in, for dialogs in the middle of the screen. */
        int b = android.R.style.Animation_Dialog;
        /** Slides up from the bottom edge. */
        int e = android.R.style.Animation_InputMethod;
    }

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}

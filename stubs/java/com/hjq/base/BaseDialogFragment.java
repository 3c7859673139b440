// Stand-in for hjq AndroidProject base: holds the builder that custom dialogs extend.
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BaseDialogFragment {

    /** Builds a BaseDialog from a layout: subclasses set it up in their constructor and call g() to show it. */
    @SuppressWarnings("unchecked")
    public static class a<B extends a> {
        private final Activity activity;
        private final BaseDialog dialog;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle;

        public a(Activity activity) {
            this.activity = activity;
            this.dialog = new BaseDialog(activity);
        }

        /** Sets the dialog's layout. */
        public B c(int layoutId) {
            contentView = LayoutInflater.from(activity).inflate(layoutId, new android.widget.FrameLayout(activity), false);
            dialog.setContentView(contentView, contentView.getLayoutParams());
            return (B) this;
        }

        /** Sets the window animation, one of BaseDialog.a. */
        public B e(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        /** Sets where the dialog sits on screen. */
        public B d(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        /** Finds a view of the layout. */
        public View b(int id) {
            return contentView.findViewById(id);
        }

        public Context b() {
            return activity;
        }

        public String a(int resId) {
            return activity.getString(resId);
        }

        public BaseDialog d() {
            return dialog;
        }

        public void e() {
            dialog.dismiss();
        }

        /** Shows the dialog. */
        public BaseDialog g() {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(gravity);
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                boolean edge = vertical == Gravity.BOTTOM || vertical == Gravity.TOP;
                window.setLayout(edge ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }
    }
}

// Stand-in for CustomPopwindow: a builder over PopupWindow that wraps a content view, measured to its own size.
package com.example.zhouwei.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopWindow {

    private final PopupWindow popupWindow;
    private final int width;

    private CustomPopWindow(Context context, View contentView) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        width = contentView.getMeasuredWidth();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /** Measured width of the content view. */
    public int a() {
        return width;
    }

    /** Shows the window below the anchor, moved by the given offsets. */
    public CustomPopWindow a(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    /** Dismisses the window. */
    public void b() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View contentView;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        /** Sets the content view. */
        public PopupWindowBuilder a(View view) {
            contentView = view;
            return this;
        }

        /** Creates the window; it is shown by {@link CustomPopWindow#a(View, int, int)}. */
        public CustomPopWindow a() {
            return new CustomPopWindow(context, contentView);
        }
    }
}

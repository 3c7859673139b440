// Stand-in for hjq ToastUtils: shows app-wide toasts through android.widget.Toast.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows plain platform toasts on the main thread and cancels any toast still on screen, whereas
 * hjq ToastUtils draws its toasts in its own styled view.
 */
public final class ToastUtils {
    private static Context appContext;
    private static Toast current;

    private ToastUtils() {
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    /** Shows the text briefly, replacing the toast still on screen; empty text shows nothing. */
    public static void show(final CharSequence text) {
        if (appContext == null) {
            throw new IllegalStateException("ToastUtils.init(application) was not called");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable showIt = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(appContext, text,
                        text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                current.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showIt);
        }
    }
}

/*
 * Static clipboard and diagnostic helpers. One logs a device identifier and two stored token
 * values together with caller-supplied text. The other puts plain text on the system clipboard and
 * can echo that text in a toast.
 */
package com.valnorix.cplusschool.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import edu.cn.sdutcmCSchool.R;

public final class ClipboardUtils {
    private static final String TAG = "com.valnorix.cplusschool.Utils.j";
    private ClipboardUtils() {
    }

    /**
     * 打印报错参数
     */
    public static void reportError(Context mContext, String uControl) {
        SharePreferenceUtils mShare = new SharePreferenceUtils(mContext);
        // The logged text is three labelled lines (uid, token, web_token) followed by uControl; a
        // missing preference key falls back to an empty string, giving for example "token:" with
        // nothing after it.
        String param = "uid:" + DeviceInfoUtils.getDeviceIdentifier(BaseApplication.getInstance()) + "\n" +
                "token:" + mShare.getString("token", "") +
                "\n" + "web_token:" + mShare.getString("web_token", "") + "\n" + uControl;
        LogUtils.logError("报错参数", param);
    }

    public static void copyToClipboard(final Context context, final String text, final boolean showToast) {
        LogUtils.logError(TAG, "---------------------------copyToClipboard--------------------------------");
        // Null or empty text never reaches the clipboard; only a toast of that same text is shown
        // before returning.
        if (text == null || text.length() <= 0) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ClipData clip = ClipData.newPlainText(context.getString(R.string
                            .clipboard_label,
                    context.getString(R.string.app_name)), text);
            // Set the clipboard's primary clip.
            ClipboardManager mCopyTeClipboardManager = (ClipboardManager) context.getSystemService
                    (Context.CLIPBOARD_SERVICE);
            mCopyTeClipboardManager.setPrimaryClip(clip);

            if (showToast) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure while building or setting the clip still shows the toast, even when
            // showToast is false.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

}

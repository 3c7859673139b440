/*
 * Holds cipherKey, set once at class load from the releaseType string resource and used by
 * XmailActivity.loadMailPage.
 */
package com.valnorix.cplusschool.xmail;

import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdutcmCSchool.R;

public class XmailConfig {
    public static String cipherKey;

    static {
        if ("5".equals(BaseApplication.getInstance().getString(R.string.releaseType))) {
            cipherKey = "";
        } else {
            cipherKey = "";
        }
    }
}

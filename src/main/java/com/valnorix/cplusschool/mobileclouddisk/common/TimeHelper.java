/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss, the form stored as completeTime.
 */
package com.valnorix.cplusschool.mobileclouddisk.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeHelper {
    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}

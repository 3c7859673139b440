package com.valnorix.cplusschool.Utils;

/**
 * Numbers as the screens show them.
 */
public class ConvertUtils {
    /** The number rounded to a whole, e.g. 127.6 as "128". */
    public static String toText(double num) {
        return String.valueOf(Math.round(num));
    }
}

/*
 * Checks e-mail addresses against one pattern.
 */
package com.valnorix.cplusschool.Utils;

import java.util.regex.Pattern;

/**
 * E-mail address check.
 */
public class EmailUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}

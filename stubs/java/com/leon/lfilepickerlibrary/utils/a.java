// Stand-in for LFilePicker: constants (under its obfuscated name); a is the result extra holding the picked paths.
package com.leon.lfilepickerlibrary.utils;

public class a {

    /** Extra of the result Intent: ArrayList<String> of the picked files' absolute paths. */
    public static final String a = "paths";
}

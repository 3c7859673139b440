/*
 * A lazily created shared instance answers whether text holds Chinese characters and passes pinyin
 * conversion straight to PinyinUtils.
 */
package com.valnorix.cplusschool.Utils;

import java.util.regex.Pattern;

/**
 * 输入检查: whether input holds Chinese characters, and the pinyin of names (see PinyinUtils).
 */
public class InputValidator {

    /**
     * The basic CJK ideograph range; find() means one such character anywhere is enough, so "abc中"
     * counts.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static InputValidator instance;

    /**
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized InputValidator getInstance() {
        if (instance == null) {
            instance = new InputValidator();
        }
        return instance;
    }

    public boolean containsChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public String getPinYin(String text) {
        return PinyinUtils.getPinyin(text);
    }

    public String getPinYinHeadChar(String text) {
        return PinyinUtils.getPinyinHeadChar(text);
    }
}

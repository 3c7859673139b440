package com.valnorix.cplusschool.Utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * 汉字转拼音: the pinyin of Chinese names, lower case and without tones, for sorting and searching
 * the address books. Uses ICU's Han-Latin transliteration, which Android has from API 29; below
 * that the characters stay as they are.
 */
public class PinyinUtils {

    private static Transliterator hanToLatin;

    /**
     * The pinyin of each Chinese character, joined ("张三" gives "zhangsan"); other characters are
     * kept, in lower case.
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            pinyin.append(syllableOf(codePoint));
            i += Character.charCount(codePoint);
        }
        return pinyin.toString();
    }

    /**
     * The first letter of each character's pinyin ("张三" gives "zs"); other characters are kept,
     * in lower case.
     */
    public static String getPinyinHeadChar(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder heads = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String syllable = syllableOf(codePoint);
            if (!syllable.isEmpty()) {
                heads.append(syllable.charAt(0));
            }
            i += Character.charCount(codePoint);
        }
        return heads.toString();
    }

    private static String syllableOf(int codePoint) {
        String character = new String(Character.toChars(codePoint));
        if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
            Transliterator transliterator = transliterator();
            if (transliterator != null) {
                character = transliterator.transliterate(character).trim();
            }
        }
        return character.toLowerCase(Locale.US);
    }

    private static synchronized Transliterator transliterator() {
        if (hanToLatin == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Latin-ASCII drops the tone marks: "zhāng" becomes "zhang", "lǚ" becomes "lu".
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return hanToLatin;
    }
}

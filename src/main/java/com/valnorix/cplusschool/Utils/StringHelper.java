/*
 * Static text helpers for cutting out a substring between two markers, stripping whitespace,
 * formatting and checking numbers, validating phone numbers, decoding hexadecimal and building
 * letter labels in column style. The methods stand alone, except that substringBetween normalises
 * its input with removeWhitespace and isNumber combines isInteger and isDecimal.
 */
package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;

import com.valnorix.cplusschool.IM.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringHelper {

    /**
     * \s* already matches every whitespace run and its empty matches replace nothing, so
     * replaceAll("") removes all whitespace: "a b\tc" becomes "abc".
     */
    private static Pattern whitespacePattern = Pattern.compile("\\s*|\\t|\\r|\\n");

    //截取两个值中间的字符串
    public static String substringBetween(String str, String open, String close) {
        String temp = "";
        // Whitespace is removed and double quotes become single quotes before searching, so open
        // and close must be given in that form, with single quotes and no spaces.
        str = str == null ? null : removeWhitespace(str).replace("\"", "'");
        if ("".equals(str)||str==null||"".equals(open)||open==null||!str.contains(open)||"".equals(close)||close==null||!str.contains(close)) {
            System.out.println("getStringBetween方法调用不正确，请检查");
            return null;

        } else{
            // close is searched only after the first open: for "x)a(b)" with "(" and ")" the
            // result is "b", while for "b)a(" the remainder is empty, so null is returned.
            temp = str.substring(str.indexOf(open) + open.length());
            if (temp.indexOf(close) < 0) {
                return null;
            }
            str = temp.substring(0, temp.indexOf(close));
        }
        return str;
    }

    /**
     * 是否为""或者null
     *
     * @param str 要判断的字符串
     * @return boolean 如果是null或者""的话，返回true
     */
    public static boolean isNullOrEmpty(String str) {
        // The literal text "null" is also treated as empty.
        return "null".equals(str) || TextUtils.isEmpty(str);
    }

    /**
     * 去空格,回车,换行符 ,制表符
     */
    public static String removeWhitespace(String input) {
        Matcher matcher = whitespacePattern.matcher(input);
        return matcher.replaceAll("");
    }

    /**
     * 数字转成字符串保留两位小数
     */
    public static String formatTwoDecimals(double value){
        // Always two decimals: 2 gives "2.00", 3.14159 gives "3.14".
        java.text.DecimalFormat myformat =new DecimalFormat("0.00");
        return myformat.format(value);
    }

    /**
     * 数字转成字符串保留一位小数
     */
    public static String formatOneDecimal(double value){
        if(value == 0){
            return "0.0";
        }else{
            // At least one integer digit and exactly one decimal: 12.345 gives "12.3".
            java.text.DecimalFormat myformat =new DecimalFormat("######0.0");
            return myformat.format(Double.parseDouble(String.valueOf(value)));
        }
    }

    /**
     * 去除字符串中指定的字符
     */
    public static String removeSubstrings(String str, String begin, String end) {
        // Each pass rescans from the start, so occurrences formed by a removal are removed too:
        // "aabb" with begin "ab" becomes "ab", then "". begin and end must be non-empty, because
        // every string contains the empty string.
        while (str.contains(begin)) {
            if (str.indexOf(begin) >= 0) {
                str = str.substring(0, str.indexOf(begin)) + str.substring(str.indexOf(begin) + begin.length(), str.length());
            }
        }
        while (str.contains(end)) {
            if (str.indexOf(end) >= 0) {
                str = str.substring(0, str.indexOf(end)) + str.substring(str.indexOf(end) + end.length(), str.length());
            }
        }
        return str;
    }

    /**
     * 验证是否是电话号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // Accepts an 11-digit mobile number, a 3 or 4 digit area code with a dash and 3 to 8
        // digits such as "010-1234567", a bare 3 to 8 digit number, or a bracketed area code
        // followed by 3 to 8 digits.
        String reg = "^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(16[0-9])|(17[0-9])|(18[0,5-9])|(19[0-9]))\\d{8}$"
                + "|(^[0-9]{3,4}\\-[0-9]{3,8}$)" + "|(^[0-9]{3,8}$)" + "|(^\\([0-9]{3,4}\\)[0-9]{3,8}$)";
        return Pattern.matches(reg, phoneNumber);
    }


    /**
     * 验证是否是手机号码
     */
    public static boolean isMobilePhone(String mobile) {
        // A 1, a permitted second and third digit pair, then 8 digits: 11 digits in all.
        String reg = "^1(3[0-9]|4[579]|5[0-35-9]|6[0-9]|7[0-8]|8[0-9]|9[89])\\d{8}$";
        return Pattern.matches(reg, mobile);
    }

    // 将十六进制转换为字符串
    public static String hexStringToString(String s) {
        char[] hexChars = s.toCharArray();
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            int pos = i * 2;
            // Only uppercase hex digits are found; a lowercase or other character gives index -1.
            // An odd-length input drops its last character, and "4142" yields the bytes 0x41 and
            // 0x42, decoded with the platform default charset.
            baKeyword[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) * 16
                    + "0123456789ABCDEF".indexOf(hexChars[pos + 1]) & 0xff);
        }
        return new String(baKeyword);
    }


    // 根据数字求字母
    public static String toColumnLabel(int i) {
        if (i <= 0) {
            return null;
        }
        String s = "";
        int b;
        while (i > 0) {
            // Bijective base 26 with A as 1: 28 gives b = 1 ('B') and then i = 1, which gives 'A',
            // so "AB"; 26 gives "Z" and 27 gives "AA".
            b = (i - 1) % 26;
            s = (char) (b + 'A') + s;
            i = (i - b) / 26;
        }
        return s;
    }


    // 取出数组中最长的字符串
    public static String longestString(String[] strs) {
        String temp = "";
        int maxlength = 0;
        for (int i = 0; i < strs.length;
             i++) {
            // >= lets a later string of equal length replace the earlier one; an empty array
            // returns "".
            if (strs[i].length() >= maxlength) {
                if (strs[i].length() > maxlength) {
                    maxlength = strs[i].length();
                }
                temp = strs[i];
            }
        }
        return temp;
    }

    /**
     * 判断字符串是否是数字
     */
    private static Pattern numberPattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

    public static boolean isNumeric(String str) {
        // An optional minus, digits and an optional fraction: "-1.5" passes, while "+1", ".5",
        // "1." and "1e3" fail.
        if (numberPattern.matcher(str).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isNumber(String str) {
        return isInteger(str) || isDecimal(str);
    }

    public static boolean isInteger(String str) {
        try {
            // Only values in int range pass, so "2147483648" is false.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDecimal(String str) {
        try {
            Double.parseDouble(str);
            // A parseable value counts as decimal only if it contains a dot: "1.5e3" is true,
            // while "1e3" and "NaN" are false.
            if (str.contains(".")) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean matchesPattern(String pattern, String input) {
        return Pattern.matches(pattern, input);
    }

    public static String generateRandomId() {
        Random random = new Random();
        // Adds 0 to 99 to TimeUtils.getCurrentTime(), so two calls can return the same value.
        return String.valueOf(TimeUtils.getCurrentTime() + random.nextInt(100));
    }

    /**
     * Index 0 is a placeholder so month numbers 1 to 12 index directly; February holds 29.
     */
    static int[] daysInMonth =
            { 0,31,29,31,30,31,30,31,31,30,31,30,31 };

}

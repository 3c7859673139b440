/*
 * Converts whole cents given as text to yuan, so "-1234" becomes "-12.34". Anything but an
 * optional minus followed by digits throws.
 */
package com.valnorix.cplusschool.Utils;

import java.math.BigDecimal;

public class MoneyUtils {

    public static String centsToYuan(String cents) throws Exception {
        // 不符合金额字符串 格式
        if (!cents.matches("\\-?[0-9]+")) {
            throw new Exception("金额格式有误");
        }
        return  BigDecimal.valueOf(Long.valueOf(cents)).divide(new BigDecimal(100)).toString();
    }
}

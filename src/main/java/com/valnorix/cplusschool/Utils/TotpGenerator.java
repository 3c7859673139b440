package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Produces time-based one-time codes: the base-32 secret is decoded to key bytes, the time is
 * divided into steps, the step count is signed with HMAC-SHA1, and the digest is cut down to a
 * six-digit number that is left-padded with zeros. generateCode and generateCodeWithPeriod use the
 * current clock and generateCodeAtTime takes an explicit time, while the two entry points without
 * a secret argument use a fixed secret constant and return "" on a crypto failure. The only shared
 * state is the zero string built once from codeDigits.
 */
public class TotpGenerator {
    // 默认的密码字数
    private static int codeDigits = 6;
    // 生成一串代替字符
    private static final String zeroPadding;
    // 初始化零填充字符串
    static {
        // Builds codeDigits zeros once at class load; padLeft takes a prefix of this string, so it
        // can pad to at most that many characters.
        char[] padding = new char[codeDigits];
        for (int i = 0; i < padding.length; ++i) {
            padding[i] = '0';
        }
        zeroPadding = new String(padding);
    }


    /**
     * Computes the current TOTP code using the provided base-32 shared secret
     * (no padding), and the default time step (60 seconds).
     * @param base32Secret The base-32 shared secret with no padding - 密钥
     * @return the current TOTP code on success
     * @throws GeneralSecurityException if an error occurs in the cryptographic
     *     operation
     */
    public static String generateCode(String base32Secret)
            throws GeneralSecurityException {
        LogUtils.logError("generate---",System.currentTimeMillis()+"");
        // Uses a 60-second step; generateCodeWithPeriod takes the step from the caller instead.
        return generateCodeAtTime(base32Secret, System.currentTimeMillis(), 60);
    }
    public static String generateCodeWithPeriod(String base32Secret, int period)
            throws GeneralSecurityException {
        LogUtils.logError("generate---",System.currentTimeMillis()+"");
        return generateCodeAtTime(base32Secret, System.currentTimeMillis(), period);
    }


    /**
     * @param base32Secret The base-32 secret (no padding) 密钥
     * @param timeMillis The time in milliseconds since January 1, 1970.
     * @param timeStep
     *            The number of seconds over which a given TOTP code is valid
     * @return zero-padded TOTP code
     * @throws GeneralSecurityException if an error occurs in the cryptographic
     *     operation
     */
    public static String generateCodeAtTime(
            String base32Secret,
            long timeMillis,
            int timeStep
    ) throws GeneralSecurityException {
        return padLeft(
                computeTotp(base32Secret, timeMillis, timeStep),
                codeDigits
        );
    }
    static String padLeft(long code, int length) {
        String codeStr = Long.toString(code);
        // A code already at least as long as length is returned unchanged; otherwise zeros are
        // prefixed, so 4213 with length 6 becomes "004213".
        if (codeStr.length() >= length) {
            return codeStr;
        } else {
            StringBuilder sb = new StringBuilder(length);
            int padCount = length - codeStr.length();
            sb.append(zeroPadding, 0, padCount).append(codeStr);
            return sb.toString();
        }
    }

    // 计算得到六位数的动态码
    public static long computeTotp(String base32Secret, long timeMillis, int timeStep)
            throws GeneralSecurityException {
        byte[] key = decodeBase32(base32Secret);

        byte[] timer = new byte[8];
        long timeInSeconds = timeMillis / 1000;
        // For 90,000 ms and a 60-second step, 90 s gives step 1, so timer ends up as seven zero
        // bytes followed by 1. A timeStep of 0 throws ArithmeticException.
        long timeSteps = timeInSeconds / timeStep;
        // Writes the step count big-endian into the 8 bytes; the loop stops once the remaining
        // value is zero, leaving the higher bytes at zero, and a negative count writes nothing.
        for (int i = 7; i >= 0 && timeSteps > 0; i--) {
            timer[i] = (byte) (timeSteps & 0xFF);
            timeSteps = timeSteps >> 8;
        }
        SecretKeySpec signKey = new SecretKeySpec(key, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signKey);
        byte[] hash = mac.doFinal(timer);
        // The low four bits of the last digest byte give an offset of 0 to 15, so reading four
        // bytes from there stays within the 20-byte HMAC-SHA1 digest.
        int offset = hash[hash.length -1] & 0xF;
        long truncatedHash = 0;
        for (int i = offset; i < offset + 4; ++i) {
            truncatedHash <<= 8;
            truncatedHash |= (hash[i] & 0xFF);
        }
        // Clearing the top bit keeps the 31-bit value non-negative; the modulo then gives 0 to
        // 999999, fixed at six digits whatever codeDigits holds.
        truncatedHash &= 0x7FFFFFFF;
        truncatedHash %= 1000000;
        return truncatedHash;
    }
    static byte[] decodeBase32(String str) {
        int i = 0;
        int index = 0;
        int lookup = 0;
        int buffer = 0;
        int finalIndex = 0;
        // 每个base-32字符占5位，按此计算输出数组的最大长度
        byte[] bytes = new byte[(str.length() * 5 + 7) / 8];
        while (true) {
            if (i >= str.length()) {
                // finalIndex is set only when the input runs out; stopping at '=' leaves it at 0,
                // so no partial byte is written in that case.
                finalIndex = index;
                break;
            }
            // Work out the character's index in the base-32 alphabet.
            int digit = str.charAt(i);
            // Letters are case-insensitive: A to Z map to 0 to 25 and 2 to 7 map to 26 to 31; any
            // other character except '=' throws IllegalArgumentException.
            if (digit >= 'a' && digit <= 'z') {
                digit = digit - 'a';
            } else if (digit >= 'A' && digit <= 'Z') {
                digit = digit - 'A';
            } else if (digit >= '2' && digit <= '7') {
                digit = digit - '2' + 26;
            } else if (digit == '=') {
                // padding
                break;
            } else {
                throw new IllegalArgumentException("Invalid base-32 character: "
                        + (char) digit);
            }
            // index is the character's position within a group of eight, which together fill five
            // bytes, and buffer holds the high bits of the byte being built; with 16 characters
            // the array is (80 + 7) / 8 = 10 bytes and all ten are filled.
            switch (index) {
                case 0:
                    buffer = (digit & 0x1F) << 3;
                    index = 1;
                    break;
                case 1:
                    bytes[lookup++] = (byte) ((digit & 0x1C) >> 2 | buffer);
                    buffer = (digit & 0x03) << 6;
                    index = 2;
                    break;
                case 2:
                    buffer |= (digit & 0x1F) << 1;
                    index = 3;
                    break;
                case 3:
                    bytes[lookup++] = (byte) ((digit & 0x10) >> 4 | buffer);
                    buffer = (digit & 0x0F) << 4;
                    index = 4;
                    break;
                case 4:
                    bytes[lookup++] = (byte) ((digit & 0x1E) >> 1 | buffer);
                    buffer = (digit & 0x01) << 7;
                    index = 5;
                    break;
                case 5:
                    buffer |= (digit & 0x1F) << 2;
                    index = 6;
                    break;
                case 6:
                    bytes[lookup++] = (byte) ((digit & 0x18) >> 3 | buffer);
                    buffer = (digit & 0x07) << 5;
                    index = 7;
                    break;
                case 7:
                    buffer |= digit & 0x1F;
                    bytes[lookup++] = (byte) buffer;
                    index = 0;
                    break;
            }
            i++;
        }
        // 字符串结束时写入未满一个字节的剩余位
        if (finalIndex != 0) {
            bytes[lookup++] = (byte) buffer;
        }

        // When fewer bytes were written than allocated, as after an early '=', the array is
        // trimmed to the written length.
        return lookup != bytes.length ? Arrays.copyOf(bytes, lookup) : bytes;
    }

    public static String generateDefaultCode(){

        try {
            // Uses the fixed secret constant with the 60-second step; a GeneralSecurityException
            // is printed and "" is returned.
            return generateCode("YOURBASE32SECRET");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String generateCodeForPeriod(String serverTime){
        int period = 60;
        if (!TextUtils.isEmpty(serverTime)){
            // A numeric, non-zero serverTime that fits in an int replaces the default period of 60 seconds.
            if (StringHelper.isNumeric(serverTime)) {
                try {
                    int parsed = Integer.parseInt(serverTime);
                    // For example "30" gives a 30-second step, while "0", "abc" and "1.5" (numeric
                    // but not an int) keep 60.
                    if (parsed != 0)
                        period = parsed;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        try {
            return generateCodeWithPeriod("YOURBASE32SECRET",period);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }
}

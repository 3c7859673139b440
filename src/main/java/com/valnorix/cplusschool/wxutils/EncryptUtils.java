package com.valnorix.cplusschool.wxutils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要: the hex digest (lower case) of a text, used for request signatures and derived passwords.
 */
public class EncryptUtils {

    /**
     * The digest of text with the named algorithm ("SHA-1", "SHA-256" ...), MD5 when the name is
     * blank; "" when the algorithm is unknown.
     */
    public static String digest(String text, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(TextUtils.isEmpty(algorithm) ? "MD5" : algorithm);
            byte[] hash = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String encrypt(String text, String algorithm) {
        return digest(text, algorithm);
    }
}

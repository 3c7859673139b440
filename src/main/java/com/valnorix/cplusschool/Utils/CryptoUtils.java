package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地密码加解密: the password kept in the preferences ("pwd", "loginPwd") is stored encrypted, and
 * read back when a screen needs it in plain text. AES/CBC/PKCS5 with the app's fixed key and a new
 * random IV each time; the stored text is Base64 of IV + cipher text.
 */
public class CryptoUtils {

    private static final byte[] APP_KEY = "cplusschool.pwd!".getBytes(StandardCharsets.UTF_8);
    private static final int IV_LENGTH = 16;

    /**
     * The stored form of the text; "" for empty text or when encryption fails.
     */
    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] stored = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
            System.arraycopy(cipherText, 0, stored, IV_LENGTH, cipherText.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtils.logError("CryptoUtils", e.getMessage());
            return "";
        }
    }

    public static String encode(String text) {
        return encrypt(text);
    }

    /**
     * The plain text of a stored value; "" when it is empty or wasn't made by encrypt.
     */
    public static String decrypt(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            if (bytes.length <= IV_LENGTH) {
                return "";
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(bytes, IV_LENGTH))
                    .doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.logError("CryptoUtils", "解密失败");
            return "";
        }
    }

    public static String decode(String stored) {
        return decrypt(stored);
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(APP_KEY, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}

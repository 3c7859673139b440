package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;
import android.util.Base64;

import com.valnorix.cplusschool.common.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with Base64 text, as the servers use it: encrypt sends the password to the portal
 * (key AppConfig.portalSecret, IV AppConfig.cipherIv); decrypt reads the online-test papers with
 * the key and IV the server gives for each paper.
 */
public class AesCrypto {

    private static AesCrypto instance;

    public static synchronized AesCrypto getInstance() {
        if (instance == null) {
            instance = new AesCrypto();
        }
        return instance;
    }

    private AesCrypto() {
    }

    /**
     * Base64 of the text encrypted with the portal's key and IV; "" when it fails.
     */
    public String encrypt(String text) {
        try {
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, AppConfig.portalSecret, AppConfig.cipherIv)
                    .doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtils.logError("AesCrypto", e.getMessage());
            return "";
        }
    }

    /**
     * The plain text of Base64 cipher text made with the given key and IV; "" when it can't be
     * decrypted.
     */
    public String decrypt(String key, String iv, String base64Text) {
        if (TextUtils.isEmpty(base64Text)) {
            return "";
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(base64Text.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.logError("AesCrypto", "解密失败");
            return "";
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(String.valueOf(iv).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}

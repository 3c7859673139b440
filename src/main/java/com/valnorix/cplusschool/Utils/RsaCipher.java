/*
 * Decrypts Base64 text with an RSA public key using PKCS#1 padding. Two keys are assembled when
 * the class loads: each string in an AppConfig chunk array is hex-decoded, the first occurrence of
 * a per-index character is removed, and the pieces are joined. Each decrypt method Base64-decodes
 * the input, runs doFinal on each slice it reads, and joins the output as UTF-8. Any exception
 * returns the input unchanged, so a caller may get ciphertext back. getInstance hands out one
 * shared object, while the keys are static.
 */
package com.valnorix.cplusschool.Utils;

import android.util.Base64;

import com.valnorix.cplusschool.common.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
	private static String rsaPublicKey = "\n"
			+ "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnkrfHk3e8yB1N82LL6wCnGbiu\n"
			+ "VbRI+nLt5Om4b9OO1topXsnYQ3z0G6kVI3hyjBGU8RJcTBszDOvyKORYZPMdc/RB\n"
			+ "rfF3dqnARxlaMk3Ue/9eIggqSAUn5VoSEh9PnbBEnZJ/W1ZgEIvutExeVQBBT/Yi\n" + "nY+AaD3AaJs6iKspVwIDAQAB" + "\n";

	private PublicKey buildPublicKey(String keyAlgorithm, String pubkeyString) throws NoSuchAlgorithmException, Exception{
		byte[] buffer = Base64.decode(pubkeyString, Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
		return keyFactory.generatePublic(keySpec);
	}

	// 合并key段
	private static String buildFirstKey() {
		StringBuilder buffer = new StringBuilder();
		String[] chunks = AppConfig.keyChunksA;
		char[] checkcode = "SANBA".toCharArray();
		for (int i = 0; i < chunks.length; i++) {
			String tmp=StringHelper.hexStringToString(chunks[i]);
			String tobereplace = checkcode[i] + "";
			tmp = tmp.replaceFirst(tobereplace, "");
			buffer.append(tmp);
		}
		return buffer.toString();
	}

	private static String buildSecondKey() {
		StringBuilder buffer = new StringBuilder();
		String[] chunks = AppConfig.keyChunksB;
		char[] checkcode = "SANBA".toCharArray();
		for (int i = 0; i < chunks.length; i++) {
			String tmp=StringHelper.hexStringToString(chunks[i]);
			String tobereplace = checkcode[i] + "";
			tmp = tmp.replaceFirst(tobereplace, "");
			buffer.append(tmp);
		}
		return buffer.toString();
	}

	public String decryptWithFirstKey(String ciphertext) {
		try {
			PublicKey pubKey = buildPublicKey("RSA", firstKey);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, pubKey);
			byte[] buffer = ciphertext.getBytes();
			InputStream inputStream = new ByteArrayInputStream(Base64.decode(buffer, Base64.DEFAULT));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each 128-byte slice is decrypted as one RSA block, so the input must be a run of
			// blocks whose size equals the key's modulus length; 128 bytes matches a 1024-bit key.
			byte[] buf = new byte[128];
			int bufl;
			while ((bufl = inputStream.read(buf)) != -1) {
				byte[] block = null;

				// A full read reuses buf, and a short final read is copied into an array of
				// exactly bufl bytes.
				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i];
					}
				}

				out.write(cipher.doFinal(block));
			}
			return new String(out.toByteArray(),"utf-8");
		} catch (Exception e) {
		}
		return ciphertext;
	}
	public String decryptWithSecondKey(String ciphertext) {

		try {
			PublicKey pubKey = buildPublicKey("RSA", secondKey);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, pubKey);
			byte[] buffer = ciphertext.getBytes();
			InputStream inputStream = new ByteArrayInputStream(Base64.decode(buffer, Base64.DEFAULT));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[128];
			int bufl;
			while ((bufl = inputStream.read(buf)) != -1) {
				byte[] block = null;

				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i];
					}
				}

				out.write(cipher.doFinal(block));
			}
			return new String(out.toByteArray(),"utf-8");
		} catch (Exception e) {
		}
		return ciphertext;
	}

	public String decryptWithKey(String key, String ciphertext) {

		try {
			PublicKey pubKey = buildPublicKey("RSA", key);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, pubKey);
			byte[] buffer = ciphertext.getBytes();
			InputStream inputStream = new ByteArrayInputStream(Base64.decode(buffer, Base64.DEFAULT));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// With a 4096-byte buffer, decoded input up to that size is passed to a single doFinal
			// call.
			byte[] buf = new byte[1024 * 4];
			int bufl;
			while ((bufl = inputStream.read(buf)) != -1) {
				byte[] block = null;

				if (buf.length == bufl) {
					block = buf;
				} else {
					block = new byte[bufl];
					for (int i = 0; i < bufl; i++) {
						block[i] = buf[i];
					}
				}

				out.write(cipher.doFinal(block));
			}
			return new String(out.toByteArray(),"utf-8");
		} catch (Exception e) {
		}
		return ciphertext;
	}



	/**
	 * Static initializers run in textual order when the class loads, so both keys exist before any
	 * instance method runs.
	 */
	private static String firstKey=initFirstKey();
	private static String secondKey=initSecondKey();
	private static RsaCipher instance;

	private static String initFirstKey() {
		String chunks = AppConfig.keyChunksA + "";
		char[] keys = chunks.toCharArray();
		for (char key : keys) {
			chunks += (key + "").toUpperCase();
		}
		return buildFirstKey();
	}

	private static String initSecondKey() {
		String chunks = AppConfig.keyChunksB + "";
		char[] keys = chunks.toCharArray();
		for (char key : keys) {
			chunks += (key + "").toUpperCase();
		}
		return buildSecondKey();
	}

	/**
	 * Double-checked lazy creation; the instance carries no state of its own.
	 */
	public static RsaCipher getInstance() {
		if (instance == null) {
			synchronized (RsaCipher.class) {
				if (instance == null) {
					instance = new RsaCipher();
				}
			}
		}
		return instance;
	}
}

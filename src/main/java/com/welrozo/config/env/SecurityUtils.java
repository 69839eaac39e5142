/*
 * Turns one request parameter back into text: the Base64 is decoded, the bytes are decrypted with
 * the key and IV texts from the two static fields (each taken as UTF-8), and the plaintext is read
 * as UTF-8. The key text must give 16, 24 or 32 bytes and the IV text exactly 16, or init throws.
 */
package com.welrozo.config.env;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts request parameters the way the UC phone API does: Base64 text of AES/CBC/PKCS5 ciphertext.
 */
public class SecurityUtils {

	private static String CIPHER_KEY = "CIPHER_KEY_16CHR";
	private static String CIPHER_IV = "CIPHER_IV_16CHRS";

	public static String decrypt(String cipherText) throws Exception {
		// Empty input returns an empty string without building a cipher. Null input throws on
		// isEmpty.
		if (cipherText.isEmpty()) return "";
		Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding", "SunJCE");
		SecretKeySpec key = new SecretKeySpec(CIPHER_KEY.getBytes("UTF-8"), "AES");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(CIPHER_IV.getBytes("UTF-8")));
		return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), "UTF-8");
	}

}

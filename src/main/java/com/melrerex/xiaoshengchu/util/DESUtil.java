/*
 * Encrypts a UTF-8 string and returns the cipher text as a single-line string.
 */
package com.melrerex.xiaoshengchu.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key; the cipher text is given as Base64.
 */
public class DESUtil {

	public static String encode(String key, String plain) throws Exception {
		// DESKeySpec throws if the key's UTF-8 form is shorter than 8 bytes. Bytes past the eighth
		// are ignored.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}

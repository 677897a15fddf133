/*
 * Static encoding helpers for request payloads; getSign reuses encrypt, so changing encrypt also
 * changes the sign sent with every request.
 */
package jz.jzdb.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import jz.jzdb.base.Consts;

/**
 * Encoding of the request payloads. encrypt gives Base64 (UTF-8, no line breaks) of the text, which
 * the server decodes before it splits the fixed-width layouts. encryptNoBase leaves the text as it
 * is, so values nested in an encrypted payload (passwords, phone numbers) and the product-list
 * filters reach the server readable, with their lengths unchanged.
 */
public class EncryptionUtils {

	public static String encrypt(String str) {
		// NO_WRAP keeps the output on one line; default flags would insert line breaks into long
		// payloads.
		return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}

	public static String encryptNoBase(String str) {
		// Returns the same reference, so null comes back as null.
		return str;
	}

	/** The sign sent with every request: the encrypted sign key, checked by the server. */
	public static String getSign() {
		return encrypt(Consts.SIGN);
	}
}

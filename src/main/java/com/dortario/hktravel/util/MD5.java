/*
 * Hashes text with MD5 and renders the 16-byte digest as hex.
 */
package com.dortario.hktravel.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * MD5 of the UTF-8 bytes of s, as 32 lowercase hex digits.
	 */
	public static String hex(String s) {
		try {
			return StringHelper.getHexString(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			// On a standard Java platform neither checked failure can occur.
			throw new RuntimeException(e);
		}
	}
}

/*
 * Computes an MD5 digest of a byte array and renders it as 32 uppercase hex characters, two per
 * byte, through a nibble lookup table.
 */
package com.ixtatec.assistant.common.utils;

import java.security.MessageDigest;

public class Md5Utils {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Returns null when hashing fails, e.g. for a null array, because every Throwable is
	 * swallowed.
	 */
	public static String md5Hex(byte[] bytes) {
		String digest = null;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(bytes);
			byte messageDigest[] = algorithm.digest();
			digest = toHex(messageDigest);
		} catch (Throwable tr) {
		}
		return digest;
	}

	private static String bytesToHex(byte[] b, int dataOffset, int dataLen) {
		StringBuffer sb = new StringBuffer(dataLen * 2);

		for (int i = dataOffset; i < dataOffset + dataLen; i++) {
			appendHexByte(b[i], sb);
		}

		return sb.toString();
	}

	private static void appendHexByte(byte b, StringBuffer sb) {
		// Masking before the shift keeps sign extension out: byte 0xAF (-81) gives 0xA0 >> 4 = 10,
		// which is 'A', and 0x0F, which is 'F'.
		char c1 = HEX_DIGITS[(b & 0xf0) >> 4];
		char c2 = HEX_DIGITS[b & 0x0f];
		sb.append(c1);
		sb.append(c2);
	}

	private static String toHex(byte[] digest) {
		return bytesToHex(digest, 0, digest.length);
	}
}

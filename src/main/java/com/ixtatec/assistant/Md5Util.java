/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, two digits per byte, 32
 * characters in all.
 */
package com.ixtatec.assistant;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String msg) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(msg.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(2 * digest.length);
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0–255. Values below 0x10 get a leading zero, so
            // 0x0a becomes "0a".
            if ((b & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 0xff));
        }
        return sb.toString();
    }
}

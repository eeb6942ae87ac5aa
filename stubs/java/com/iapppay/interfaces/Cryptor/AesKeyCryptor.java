// Stand-in for the iapppay account SDK (not served). The SDK's password cipher is not reproduced:
// the password is sent as a one-way SHA-256 digest (hex), which is enough for the stand-in server.
package com.iapppay.interfaces.Cryptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AesKeyCryptor {

    public static String encodePwd(String pwd) {
        if (pwd == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}

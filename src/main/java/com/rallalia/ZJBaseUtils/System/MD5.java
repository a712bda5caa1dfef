/*
 * Hashes bytes or a string with MessageDigest MD5; md5Hex encodes the string with the platform
 * default charset and passes the 16-byte digest to ZJString to build hex text.
 */
package com.rallalia.ZJBaseUtils.System;

import com.rallalia.ZJBaseUtils.String.ZJString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public class MD5 {
    public static byte[] md5(byte[] input) {
        return digest(input, "MD5");
    }

    public static String md5Hex(String text) {
        return ZJString.bytesToHexString(md5(text.getBytes()));
    }

    private static byte[] digest(byte[] input, String algorithm) {
        // Null or empty input gives null instead of the digest of zero bytes.
        if (input == null || input.length <= 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(input);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}

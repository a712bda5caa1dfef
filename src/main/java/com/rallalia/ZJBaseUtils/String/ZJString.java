/*
 * Holds a byte-to-hex string encoder.
 */
package com.rallalia.ZJBaseUtils.String;

/**
 * 字符串工具
 */
public class ZJString {
    // Lower-case hex, two digits a byte; null gives null.
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // & 0xff widens a negative byte such as -1 to 255, so it prints ff; the byte 10 prints
            // 0a.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}

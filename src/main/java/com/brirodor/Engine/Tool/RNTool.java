/*
 * Reads JS map values with defaults, so absent or null entries come back as 0 instead of throwing.
 */
package com.brirodor.Engine.Tool;

import com.facebook.react.bridge.ReadableMap;

/**
 * Helpers for values that come from JS.
 */
public class RNTool {

    // 读取整数, 键不存在或为null时返回0
    public static int getInt(ReadableMap map, String key) {
        if (!map.hasKey(key) || map.isNull(key)) {
            return 0;
        }
        return map.getInt(key);
    }
}

/*
 * Wraps one raw prop value together with its type code. Each getter returns a default, instead of
 * failing, when the value is of another kind.
 */
package com.meltara.map.module;

import com.facebook.react.bridge.ReadableMap;

/**
 * One map prop handed to XLXMapViewProtocol.setupParamInfo: its type (0–15, see
 * XLXMapViewPackage) and its value, read as the type needs it.
 */
public class XLXMapViewParamModel {
    private final int type;
    private final Object value;

    public XLXMapViewParamModel(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getIntValue() {
        // A value that is not a number gives 0; a double such as 2.7 is truncated to 2.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolValue() {
        // Only Boolean true counts as true; null or the number 1 gives false.
        return Boolean.TRUE.equals(value);
    }

    public float getFloatValue() {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public ReadableMap getMapValue() {
        return value instanceof ReadableMap ? (ReadableMap) value : null;
    }
}

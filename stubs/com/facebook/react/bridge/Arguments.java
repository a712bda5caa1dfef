// Stand-in for React Native's Arguments: builds bridge maps and arrays from Java values.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
    WritableNativeMap nativeMap = new WritableNativeMap();
    if (map != null) {
      for (Map.Entry<String, Object> entry : map.entrySet()) {
        put(nativeMap, entry.getKey(), entry.getValue());
      }
    }
    return nativeMap;
  }

  public static WritableNativeArray makeNativeArray(List<?> list) {
    WritableNativeArray array = new WritableNativeArray();
    if (list != null) {
      for (Object value : list) {
        push(array, value);
      }
    }
    return array;
  }

  public static WritableMap fromBundle(Bundle bundle) {
    WritableNativeMap map = new WritableNativeMap();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      put(map, key, value instanceof Bundle ? fromBundle((Bundle) value) : value);
    }
    return map;
  }

  @SuppressWarnings("unchecked")
  private static Object toNative(Object value) {
    if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
    if (value instanceof List) return makeNativeArray((List<?>) value);
    return value;
  }

  /**
   * Unknown types also become text here and in push, where React Native throws
   * IllegalArgumentException.
   */
  private static void put(WritableNativeMap map, String key, Object value) {
    Object v = toNative(value);
    if (v == null) map.putNull(key);
    else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
    else if (v instanceof Number) map.putDouble(key, ((Number) v).doubleValue());
    else if (v instanceof ReadableMap) map.putMap(key, (ReadableMap) v);
    else if (v instanceof ReadableArray) map.putArray(key, (ReadableArray) v);
    else map.putString(key, v.toString());
  }

  private static void push(WritableNativeArray array, Object value) {
    Object v = toNative(value);
    if (v == null) array.pushNull();
    else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
    else if (v instanceof Number) array.pushDouble(((Number) v).doubleValue());
    else if (v instanceof ReadableMap) array.pushMap((ReadableMap) v);
    else if (v instanceof ReadableArray) array.pushArray((ReadableArray) v);
    else array.pushString(v.toString());
  }

  /** A bridge value as plain Java: maps become HashMaps, arrays ArrayLists. */
  static Object toJava(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }
}

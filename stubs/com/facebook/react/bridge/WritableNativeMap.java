// Stand-in for React Native's native bridge map: keeps the values in a Java map, numbers as
// doubles as the JS engine does.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WritableNativeMap implements WritableMap {
  private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

  private Object value(String name) {
    if (!values.containsKey(name)) {
      // React Native's map throws NoSuchKeyException for a missing key; this stub throws
      // IllegalArgumentException.
      throw new IllegalArgumentException("No such key: " + name);
    }
    return values.get(name);
  }

  @Override public boolean hasKey(String name) { return values.containsKey(name); }
  /**
   * A missing key gives true here, while React Native's map throws NoSuchKeyException for it.
   */
  @Override public boolean isNull(String name) { return values.get(name) == null; }
  @Override public boolean getBoolean(String name) { return (Boolean) value(name); }
  @Override public double getDouble(String name) { return ((Number) value(name)).doubleValue(); }
  @Override public int getInt(String name) { return ((Number) value(name)).intValue(); }
  @Override public String getString(String name) { return (String) value(name); }
  @Override public ReadableArray getArray(String name) { return (ReadableArray) value(name); }
  @Override public ReadableMap getMap(String name) { return (ReadableMap) value(name); }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> map = new HashMap<>();
    for (String key : values.keySet()) {
      map.put(key, Arguments.toJava(values.get(key)));
    }
    return map;
  }

  @Override public void putNull(String key) { values.put(key, null); }
  @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
  @Override public void putDouble(String key, double value) { values.put(key, value); }
  @Override public void putInt(String key, int value) { values.put(key, (double) value); }
  @Override public void putString(String key, String value) { values.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }
  @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }

  @Override
  public String toString() {
    return toHashMap().toString();
  }
}

// Stand-in for React Native's native module interface (a Java object JS reaches by name).
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}

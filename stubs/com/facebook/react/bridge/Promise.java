// Stand-in for React Native's JS promise handle.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  /**
   * React Native's Promise also has reject overloads that take a Throwable; this stub has only
   * this one.
   */
  void reject(String code, String message);
}

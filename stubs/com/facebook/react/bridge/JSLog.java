// Part of the React Native stand-in (not a React Native class): records what native code sends
// to JS (events by name, events by view id, resolved and rejected promises,
// started applications), so that whatever plays the JS side (the start command, tests) can read
// it. Data is kept as plain Java values (maps, lists, strings, numbers).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class JSLog {
  public static final String EVENT = "event"; // RCTDeviceEventEmitter.emit(name, data)
  public static final String VIEW_EVENT = "viewEvent"; // RCTEventEmitter.receiveEvent(viewId, name, map)
  public static final String RESOLVE = "resolve";
  public static final String REJECT = "reject";
  public static final String RUN = "runApplication"; // root view started: name = component, data = props

  public static final class Entry {
    public final String kind;
    public final String name;
    public final int viewId;
    public final Object data;

    Entry(String kind, String name, int viewId, Object data) {
      this.kind = kind;
      this.name = name;
      this.viewId = viewId;
      this.data = data;
    }

    @Override
    public String toString() {
      return kind + " " + name + (viewId >= 0 ? " view=" + viewId : "") + " " + data;
    }
  }

  private static final List<Entry> entries = Collections.synchronizedList(new ArrayList<>());

  public static void record(String kind, String name, int viewId, Object data) {
    entries.add(new Entry(kind, name, viewId, Arguments.toJava(data)));
  }

  /** All entries so far, oldest first. */
  public static List<Entry> entries() {
    synchronized (entries) {
      return new ArrayList<>(entries);
    }
  }

  /** The entries of one kind, oldest first. */
  public static List<Entry> entries(String kind) {
    List<Entry> list = new ArrayList<>();
    for (Entry entry : entries()) {
      if (entry.kind.equals(kind)) {
        list.add(entry);
      }
    }
    return list;
  }

  public static void clear() {
    entries.clear();
  }

  /** A JS promise: its resolution or rejection is recorded under the name. */
  public static Promise promise(final String name) {
    return new Promise() {
      @Override public void resolve(Object value) { record(RESOLVE, name, -1, value); }
      @Override public void reject(String code, String message) { record(REJECT, name, -1, Arrays.asList(code, message)); }
    };
  }
}

// Stand-in for React Native's view manager (the UI manager that drives it cannot run here):
// creates the native view of a JS component, sets its props through the @ReactProp setters,
// and passes it the commands and drops that JS sends.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(ThemedReactContext reactContext) {
    // React Native's createView also calls addEventEmitters on the new view; this stub only
    // creates it.
    return createViewInstance(reactContext);
  }

  /** Calls the @ReactProp setter of each prop in the map (a null value gives the default). */
  public void updateProperties(T viewToUpdate, ReadableMap props) {
    // React Native also calls onAfterUpdateTransaction after setting the props; this stub does
    // not.
    for (String key : props.toHashMap().keySet()) {
      for (Method method : getClass().getMethods()) {
        ReactProp prop = method.getAnnotation(ReactProp.class);
        if (prop != null && prop.name().equals(key)) {
          try {
            method.invoke(this, viewToUpdate, propValue(prop, method.getParameterTypes()[1], props, key));
          } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Error while updating property '" + key + "' of " + getName(), e);
          }
        }
      }
    }
  }

  private static Object propValue(ReactProp prop, Class<?> type, ReadableMap props, String key) {
    boolean isNull = props.isNull(key);
    if (type == boolean.class) return isNull ? prop.defaultBoolean() : props.getBoolean(key);
    if (type == int.class) return isNull ? prop.defaultInt() : props.getInt(key);
    if (type == float.class) return isNull ? prop.defaultFloat() : (float) props.getDouble(key);
    if (type == double.class) return isNull ? prop.defaultDouble() : props.getDouble(key);
    if (isNull) return null;
    if (type == Boolean.class) return props.getBoolean(key);
    if (type == Integer.class) return props.getInt(key);
    if (type == Float.class) return (float) props.getDouble(key);
    if (type == Double.class) return props.getDouble(key);
    if (type == String.class) return props.getString(key);
    if (type == ReadableMap.class) return props.getMap(key);
    if (type == ReadableArray.class) return props.getArray(key);
    throw new IllegalArgumentException("Unsupported prop type " + type + " of '" + key + "'");
  }

  public void onDropViewInstance(T view) {
  }

  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {
  }

  public void receiveCommand(T root, String commandId, ReadableArray args) {
  }
}

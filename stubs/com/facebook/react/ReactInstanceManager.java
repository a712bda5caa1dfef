// Stand-in for React Native's instance manager (the JS engine cannot run here): creates the
// React context with the packages' native modules and view managers, tells its listeners when
// the context is up, keeps the current activity, and starts the attached root views' JS
// applications by recording them in JSLog.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSLog;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
  public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
  }

  private final Application application;
  private final List<ReactPackage> packages;
  private final String jsBundleFile;
  private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
  private final List<ReactRootView> attachedRootViews = new ArrayList<>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
  private ReactApplicationContext currentReactContext;
  private boolean hasStartedCreatingInitialContext = false;
  private Activity currentActivity;

  /**
   * React Native builds this class through ReactInstanceManagerBuilder. This public three-argument
   * constructor exists only in this stub.
   */
  public ReactInstanceManager(Application application, List<ReactPackage> packages,
                              String jsBundleFile) {
    this.application = application;
    this.packages = packages;
    this.jsBundleFile = jsBundleFile;
  }

  public String getJSBundleFile() {
    return jsBundleFile;
  }

  public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
    listeners.add(listener);
  }

  public boolean hasStartedCreatingInitialContext() {
    return hasStartedCreatingInitialContext;
  }

  /** Creates the React context (here at once, on the calling thread). */
  public void createReactContextInBackground() {
    // Repeat calls are not refused here. Each one builds a new context, re-registers the view
    // managers and reruns every attached root view, whereas React Native asserts that this runs
    // only once.
    hasStartedCreatingInitialContext = true;
    ReactApplicationContext context = new ReactApplicationContext(application);
    List<NativeModule> modules = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      modules.addAll(reactPackage.createNativeModules(context));
      for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
        viewManagers.put(viewManager.getName(), viewManager);
      }
    }
    context.initializeWithInstance(modules);
    if (currentActivity != null) {
      context.onHostResume(currentActivity);
    }
    currentReactContext = context;
    for (ReactInstanceEventListener listener : new ArrayList<>(listeners)) {
      listener.onReactContextInitialized(context);
    }
    for (ReactRootView rootView : attachedRootViews) {
      runApplication(rootView);
    }
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public ViewManager createViewManager(String viewManagerName) {
    return viewManagers.get(viewManagerName);
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    if (currentReactContext != null) {
      currentReactContext.onHostResume(activity);
    }
  }

  public void onHostDestroy(Activity activity) {
    if (activity == currentActivity) {
      currentActivity = null;
      if (currentReactContext != null) {
        currentReactContext.onHostDestroy();
      }
    }
  }

  void attachRootView(ReactRootView rootView) {
    attachedRootViews.add(rootView);
    if (currentReactContext != null) {
      runApplication(rootView);
    }
  }

  void detachRootView(ReactRootView rootView) {
    // This only forgets the view; no unmount is recorded, unlike React Native, which asks JS to
    // unmount the component.
    attachedRootViews.remove(rootView);
  }

  private void runApplication(ReactRootView rootView) {
    JSLog.record(JSLog.RUN, rootView.getJSModuleName(), -1,
        rootView.getAppProperties() == null ? null : Arguments.fromBundle(rootView.getAppProperties()));
  }
}

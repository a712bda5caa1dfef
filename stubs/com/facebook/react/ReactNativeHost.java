// Stand-in for React Native's host: builds its instance manager from the packages and the JS
// bundle file when first asked.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = createReactInstanceManager();
    }
    return reactInstanceManager;
  }

  public boolean hasInstance() {
    return reactInstanceManager != null;
  }

  protected ReactInstanceManager createReactInstanceManager() {
    return new ReactInstanceManager(application, getPackages(), getJSBundleFile());
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }

  /** The bundle built into the app's assets. */
  protected String getJSBundleFile() {
    // This stub always returns this assets path, unlike React Native, whose default returns null
    // and loads the bundle asset named by getBundleAssetName.
    return "assets://index.android.bundle";
  }
}

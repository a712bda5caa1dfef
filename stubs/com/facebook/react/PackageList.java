// Stand-in for React Native's autolinked package list: no library is autolinked here (the app
// adds its packages by hand), so it starts empty and the host adds to it.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    // This is always empty, whereas React Native's generated list holds at least MainReactPackage.
    return new ArrayList<>();
  }
}

// Stand-in for react-native-pager-view's package: its view manager "RNCViewPager" makes the
// container view of the pages (the paging itself runs in JS here).
package com.reactnativepagerview;

import android.widget.FrameLayout;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagerViewPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return new ArrayList<>();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.singletonList(new SimpleViewManager<FrameLayout>() {
      @Override
      public String getName() {
        return "RNCViewPager";
      }

      @Override
      protected FrameLayout createViewInstance(ThemedReactContext context) {
        // A plain FrameLayout: pages are not swiped or laid out natively, unlike the library's
        // ViewPager2-based view.
        return new FrameLayout(context);
      }
    });
  }
}

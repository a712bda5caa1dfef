/*
 * Creates an RCTImageCapInset view through the view manager of the app's live React context, as
 * the script side would, and sets its source prop. A source naming an app drawable becomes the
 * view's background, and an unknown name clears it.
 */
package com.brirodor.rn_modules.n9view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.brirodor.R;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RCTImageCapInsetViewTest {

  @Test
  public void jsSourceNamingAnAppDrawableBecomesTheBackgroundAndAnUnknownOneClearsIt() {
    Application app = RuntimeEnvironment.getApplication();
    ReactInstanceManager host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    host.createReactContextInBackground();
    ViewManager manager = host.createViewManager("RCTImageCapInset");
    // The view manager needs a themed context that wraps the application's React context.
    ThemedReactContext context =
        new ThemedReactContext((ReactApplicationContext) host.getCurrentReactContext(), app);
    RCTImageCapInsetView view = (RCTImageCapInsetView) manager.createView(context);

    // The source differs from the resource name in case and in its dash, yet it still resolves to
    // launch_screen_image.
    manager.updateProperties(view, Arguments.makeNativeMap(Collections.singletonMap("source", "Launch-Screen_IMAGE")));
    assertEquals(R.drawable.launch_screen_image, shadowOf(view.getBackground()).getCreatedFromResId());

    manager.updateProperties(view, Arguments.makeNativeMap(Collections.singletonMap("source", "no-such-image")));
    // An unknown name clears the background rather than keeping the earlier one.
    assertNull(view.getBackground());
  }
}

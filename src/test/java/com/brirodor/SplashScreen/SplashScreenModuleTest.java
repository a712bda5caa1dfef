/*
 * Calls SplashScreenModule as the script does, against the splash dialog MainActivity shows at
 * launch. hide dismisses that dialog and sets SplashScreen.hidden. show brings up a new
 * SplashDialog only while the front splash is enabled. The last part calls show and then hide from
 * a background thread, then idles the main looper so whatever they queued there runs before the
 * check.
 */
package com.brirodor.SplashScreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.brirodor.MainActivity;
import com.facebook.react.ReactApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenModuleTest {

  @Test
  public void jsHidesTheSplashAndShowsTheFrontOneUnlessFrontIsDisabled() throws InterruptedException {
    // Clears a splash left by an earlier test, so getLatestDialog below is this launch's dialog.
    SplashScreen.hideDialog();
    Robolectric.buildActivity(MainActivity.class).setup();
    // The module comes from the context that MainActivity's launch created.
    SplashScreenModule module = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext().getNativeModule(SplashScreenModule.class);
    Dialog launchSplash = ShadowDialog.getLatestDialog();

    module.hide();
    assertFalse(launchSplash.isShowing());
    assertTrue(SplashScreen.hidden);

    module.enableFront(false);
    module.show(0);
    // With the front splash disabled, show opens no new dialog, so the latest dialog is still the
    // launch one.
    assertSame(launchSplash, ShadowDialog.getLatestDialog());

    module.enableFront(true);
    module.show(0);
    assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    // The script's calls come on its own thread: a hide after a show leaves no splash up.
    module.hide();
    Thread script = new Thread(() -> {
      module.show(0);
      module.hide();
    });
    script.start();
    script.join();
    shadowOf(Looper.getMainLooper()).idle();
    // The hide that followed the show leaves the latest dialog down.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}

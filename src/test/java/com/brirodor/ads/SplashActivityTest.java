/*
 * Checks SplashActivity, the ad screen started over MainActivity. showAdOverLaunchSplash launches
 * MainActivity, passes it to SplashActivity.config and starts SplashActivity. It then confirms one
 * ad view sits in ads_container and the launch splash is hidden. The test then lets five seconds
 * of main-looper time pass to see when closing the ad finishes the activity: at once if it is
 * resumed, or on the next resume if it was paused.
 */
package com.brirodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brirodor.MainActivity;
import com.brirodor.R;
import com.brirodor.SplashScreen.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  private ActivityController<SplashActivity> showAdOverLaunchSplash() {
    SplashScreen.hideDialog();
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    // config receives the launching activity before SplashActivity is started.
    SplashActivity.config(main);
    ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
    // Idling lets queued main-thread work run before the container's children are counted.
    shadowOf(Looper.getMainLooper()).idle();
    FrameLayout container = controller.get().findViewById(R.id.ads_container);
    assertEquals(1, container.getChildCount());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(SplashScreen.hidden);
    return controller;
  }

  @Test
  public void adShowsInItsContainerAndClosingItFinishesAtOnceOrAtTheNextResume() {
    ActivityController<SplashActivity> shown = showAdOverLaunchSplash();
    // After five seconds of looper time the ad has closed, and an activity that stayed resumed
    // finishes at once.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertTrue(shown.get().isFinishing());

    ActivityController<SplashActivity> paused = showAdOverLaunchSplash();
    paused.pause();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    // A paused activity does not finish when the ad closes; it finishes only on the next resume.
    assertFalse(paused.get().isFinishing());
    paused.resume();
    assertTrue(paused.get().isFinishing());
  }
}

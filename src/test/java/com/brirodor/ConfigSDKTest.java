/*
 * Robolectric test of the interstitial ad shown when an activity resumes, run with adType 1 and
 * interstitialInterval 1. It pauses and resumes a real activity and counts the children of its
 * content view. Nothing is added while SplashScreen.hidden is false, or after an absence of zero
 * length. One child appears after an 1100 ms absence, and it is gone again after five more seconds
 * on the main looper.
 */
package com.brirodor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.brirodor.SplashScreen.SplashScreen;
import com.brirodor.SplashScreen.XLXAdsManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConfigSDKTest {
  @After
  public void adsOff() {
    // Resets the shared singleton so that ads are off for the tests that follow.
    AppData.getInstance().adType = 0;
  }


  private static void awayFor(ActivityController<Activity> controller, long millis) throws InterruptedException {
    controller.pause();
    // The absence is real elapsed time between pause and resume.
    Thread.sleep(millis);
    controller.resume();
    // idle runs the tasks that resume posted to the main looper, so they finish before the
    // assertions.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void resumeAfterTheIntervalAwayAsksForAnInterstitialOnceTheSplashIsHidden() throws Exception {
    XLXAdsManager ads = XLXAdsManager.getInstance();
    AppData.getInstance().adType = 1;
    ads.setAdStartTime(0);
    // The value is in seconds, so this sets the start time ten seconds in the past.
    ads.setAdStartTime(System.currentTimeMillis() / 1000 - 10);
    ads.interstitialStartDay = 0;
    ads.interstitialInterval = 1;
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    ViewGroup content = controller.get().findViewById(android.R.id.content);

    SplashScreen.hidden = false;
    awayFor(controller, 1100);
    assertEquals(0, content.getChildCount());

    SplashScreen.hidden = true;
    // A zero-length absence adds nothing, even with the splash hidden.
    awayFor(controller, 0);
    assertEquals(0, content.getChildCount());
    awayFor(controller, 1100);
    assertEquals(1, content.getChildCount());

    // The blank interstitial closes after its time-out.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(0, content.getChildCount());
  }
}

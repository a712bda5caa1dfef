/*
 * Tests XLXAdsManager's ad schedule in three parts. updateConfig reads the start days and
 * interstitial interval from a config map. setAdStartTime and isDaysElapsed count whole days from
 * a stored start time. showSplash chooses between the launch splash dialog and starting
 * SplashActivity. adsOff resets AppData.adType after each test, because AppData and the manager
 * instance are shared across tests.
 */
package com.brirodor.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;

import com.brirodor.AppData;
import com.brirodor.ads.SplashActivity;
import com.facebook.react.bridge.Arguments;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XLXAdsManagerTest {
  @After
  public void adsOff() {
    AppData.getInstance().adType = 0;
  }

  private final XLXAdsManager ads = XLXAdsManager.getInstance();
  /**
   * Current time in seconds, the unit setAdStartTime is given here.
   */
  private final long now = System.currentTimeMillis() / 1000;

  @Test
  public void updateConfigStoresTheScheduleAndAnEmptyOneTurnsAdsOff() {
    Map<String, Object> config = new HashMap<>();
    config.put("adSplashStartDay", 3);
    config.put("adInterstitialStartDay", 2);
    config.put("adInterstitialInterval", 120);
    assertTrue(ads.updateConfig(Arguments.makeNativeMap(config)));
    assertEquals(3, ads.getSplashStartDay());
    assertEquals(2, ads.interstitialStartDay);
    assertEquals(120, ads.interstitialInterval);

    config.remove("adInterstitialInterval");
    ads.updateConfig(Arguments.makeNativeMap(config));
    // A missing adInterstitialInterval falls back to 60.
    assertEquals(60, ads.interstitialInterval);

    // An empty map returns false and sets both start days to -1; null returns false as well.
    assertFalse(ads.updateConfig(Arguments.createMap()));
    assertEquals(-1, ads.getSplashStartDay());
    assertEquals(-1, ads.interstitialStartDay);
    assertFalse(ads.updateConfig(null));
  }

  @Test
  public void daysCountFromTheFirstStoredStartTime() {
    // With start time 0, no day counts as elapsed, not even zero days.
    ads.setAdStartTime(0);
    assertFalse(ads.isDaysElapsed(0));

    // The second call does not replace the first stored time. Days therefore count from 2 days and
    // 10 seconds ago: 2 have elapsed and 3 have not.
    ads.setAdStartTime(now - 2 * 86400 - 10);
    ads.setAdStartTime(now);
    assertTrue(ads.isDaysElapsed(2));
    assertFalse(ads.isDaysElapsed(3));
    // -1 is not counted as elapsed either.
    assertFalse(ads.isDaysElapsed(-1));
  }

  private void assertStartSplashShownBy(XLXAdsManager manager, Activity activity) {
    // The dialog is hidden first, so isShowing reflects this call alone.
    SplashScreen.hideDialog();
    manager.showSplash(activity);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void showSplashStartsTheAdScreenOnlyWhenAdsAreOnAndDue() {
    Application app = RuntimeEnvironment.getApplication();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // With start time 0 no day has elapsed, so the launch splash is shown whatever adType is.
    ads.setAdStartTime(0);
    ads.setSplashStartDay(0);

    AppData.getInstance().adType = 0;
    assertStartSplashShownBy(ads, activity);
    AppData.getInstance().adType = 1;
    assertStartSplashShownBy(ads, activity);

    XLXAdsManager elsewhere = new XLXAdsManager();
    // A manager initialised with a package name the package manager does not know shows the launch
    // splash and starts no activity.
    elsewhere.init(new ContextWrapper(app) {
      @Override
      public String getPackageName() {
        return "com.example.absent";
      }
    });
    assertStartSplashShownBy(elsewhere, activity);
    assertNull(shadowOf(app).getNextStartedActivity());

    // A real start time, with splash start day 0 and adType 1 still set, makes the ad due.
    // SplashActivity is started and the dialog stays down.
    ads.setAdStartTime(now - 10);
    SplashScreen.hideDialog();
    ads.showSplash(activity);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(SplashActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}

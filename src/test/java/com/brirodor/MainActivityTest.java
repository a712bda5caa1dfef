/*
 * Launches MainActivity under Robolectric and checks what it sets up and what it sends to the
 * script side. This covers the launch splash dialog, the XLXRNRootView and its launch options,
 * jumpLink events from deep links and tapped pushes, and back handling that depends on
 * XLXEngineData.ready. clearLeftovers empties JSLog and hides any splash before each launch, so
 * dialog and event checks see only that launch. jumpLinks narrows the recorded events to those
 * named jumpLink.
 */
package com.brirodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.brirodor.Engine.RN.XLXRNRootView;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.SplashScreen.SplashDialog;
import com.brirodor.SplashScreen.SplashScreen;
import com.facebook.react.bridge.JSLog;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Before
  public void clearLeftovers() {
    JSLog.clear();
    // A splash still showing from an earlier launch would let the isShowing checks below pass for
    // the wrong dialog.
    SplashScreen.hideDialog();
  }

  private static ActivityController<MainActivity> launch(Intent intent) {
    // setup takes the activity through create, start and resume, so the intent is handled as on a
    // normal cold start.
    return Robolectric.buildActivity(MainActivity.class, intent).setup();
  }

  private static List<JSLog.Entry> jumpLinks() {
    List<JSLog.Entry> events = JSLog.entries(JSLog.EVENT);
    // Entries not named jumpLink are removed, so the counts below see only links.
    events.removeIf(e -> !e.name.equals("jumpLink"));
    return events;
  }

  @Test
  public void startSplashShowsAtLaunchAndHidesOnPause() {
    ActivityController<MainActivity> controller = launch(null);
    assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // Pausing the activity is enough to hide the launch splash.
    controller.pause();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void rootViewStartsTheComponentWithMetaDataAndScreenFigures() {
    MainActivity activity = launch(null).get();
    ViewGroup content = activity.findViewById(android.R.id.content);
    assertTrue(content.getChildAt(0) instanceof XLXRNRootView);

    List<JSLog.Entry> runs = JSLog.entries(JSLog.RUN);
    // Both the component name and projectId are expected to be "brirodor".
    assertEquals("brirodor", runs.get(0).name);
    Map<?, ?> options = (Map<?, ?>) runs.get(0).data;
    assertEquals("brirodor", options.get("projectId"));
    assertEquals(1, ((Number) options.get("serverSite")).intValue());
    assertEquals("https://store.example.com/brirodor", options.get("storeLink"));
    assertEquals(true, options.get("isWXAppInstalled"));
    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    // realScreenWidth is the width in dp, truncated. For example, 1080 pixels at density 2.75
    // gives 392.
    assertEquals((int) (dm.widthPixels / dm.density), ((Number) options.get("realScreenWidth")).intValue());
  }

  @Test
  public void appSchemeLinkSendsJumpLinkAndAnotherSchemeNothing() {
    // As from another app: an action equal to ACTION_VIEW but not the same string.
    ActivityController<MainActivity> controller =
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("brirodor://h5/example.com/p")) {
          @Override
          public String getAction() {
            // A fresh String copy makes a reference comparison with ACTION_VIEW fail, so the
            // activity has to compare actions by value for the link below to arrive.
            return new String(super.getAction());
          }
        });
    assertEquals(1, jumpLinks().size());
    Map<?, ?> data = (Map<?, ?>) jumpLinks().get(0).data;
    assertEquals("jumpLink", data.get("name"));
    assertEquals("https://example.com/p", data.get("link"));
    // fromType 2 marks a link that came from a URI; a tapped push gives 1, as the next test shows.
    assertEquals(2, ((Number) data.get("fromType")).intValue());
    // A deep link carries no title key at all.
    assertFalse(data.containsKey("title"));

    // A link with another scheme adds no event, so the count stays at one.
    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("other://h5/example.com/p")));
    assertEquals(1, jumpLinks().size());
  }

  private static Intent push(String alertMsg) {
    // alertMsg holds JSON with a type and a url, and title is passed on to the event.
    return new Intent().putExtra("alertMsg", alertMsg).putExtra("title", "Hello");
  }

  @Test
  public void tappedPushOfTypeTwoSendsJumpLinkWithTitleAndOthersNothing() {
    ActivityController<MainActivity> controller = launch(push("{\"type\": 2, \"url\": \"https://example.com/n\"}"));
    assertEquals(1, jumpLinks().size());
    Map<?, ?> data = (Map<?, ?>) jumpLinks().get(0).data;
    assertEquals("https://example.com/n", data.get("link"));
    assertEquals("Hello", data.get("title"));
    assertEquals(1, ((Number) data.get("fromType")).intValue());

    // Type 0 and an alertMsg that is not JSON both add no event, and neither may stop the
    // activity.
    controller.newIntent(push("{\"type\": 0, \"url\": \"https://example.com/n\"}"));
    controller.newIntent(push("not json"));
    assertEquals(1, jumpLinks().size());
  }

  @Test
  public void backFinishesUntilTheEngineIsReadyAndIsSwallowedAfter() {
    MainActivity activity = launch(null).get();
    // After launch ready is true, so this press neither finishes the activity nor emits
    // hardwareBackPress.
    assertTrue(XLXEngineData.getInstance().ready);
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    assertTrue(JSLog.entries(JSLog.EVENT).stream().noneMatch(e -> e.name.equals("hardwareBackPress")));

    // With ready cleared, the press goes to the script as a hardwareBackPress event instead.
    XLXEngineData.getInstance().ready = false;
    activity.onBackPressed();
    assertTrue(JSLog.entries(JSLog.EVENT).stream().anyMatch(e -> e.name.equals("hardwareBackPress")));
    // JS with no back handler of its own hands back to the default one, which finishes.
    activity.invokeDefaultOnBackPressHandler();
    assertTrue(activity.isFinishing());
  }
}

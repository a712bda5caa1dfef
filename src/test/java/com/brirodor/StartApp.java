/*
 * Resolves the intent through the package manager as a launcher would and builds the matching
 * activity. It then idles the main looper so posted start-up work runs. Finally it prints the
 * chosen bundle file, each component run with its launch options sorted by key, and each event
 * sent to the script side. Output goes to standard out and nothing is asserted beyond an activity
 * being found.
 */
package com.brirodor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.JSLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

/**
 * The start (see README), not a test: named so that the default test run skips it. Creates
 * MainApplication, launches the activity that answers the launcher intent, or a deep link, or a
 * tapped push given as system property start.args (a URI such as brirodor://h5/example.com/p, or
 * key=value extras such as alertMsg={"type":2,"url":"https://example.com"} title=Hello), and prints
 * what reached the React host.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() throws Exception {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    String args = System.getProperty("start.args", "").trim();
    Intent intent;
    if (args.matches("[A-Za-z][A-Za-z0-9+.-]*://\\S*")) {
      // setPackage keeps resolution inside this app, even if another app also handles the scheme.
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args)).setPackage(app.getPackageName());
    } else {
      intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      // Pairs are split where a new "key=" begins, so values may hold spaces.
      for (String pair : args.isEmpty() ? new String[0] : args.split("\\s+(?=[^\\s=]+=)")) {
        // For example, alertMsg={"a": 1} title=Hello is split only before title=, because the
        // space inside the JSON is not followed by a key and =. Empty args give no extras.
        int eq = pair.indexOf('=');
        intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
    System.out.println("Intent: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
    // With flags 0, resolution returns null when no activity matches, and the assertion then stops
    // the run with the intent in its message.
    ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
    assertNotNull("No activity answers " + intent, info);
    // The activity is built from the resolved class name, so a link handled by another activity
    // launches that one.
    Class<? extends Activity> activity = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    Robolectric.buildActivity(activity, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("Activity: " + activity.getName());
    System.out.println("Bundle file: " + app.getReactNativeHost().getReactInstanceManager().getJSBundleFile());
    for (JSLog.Entry run : JSLog.entries(JSLog.RUN)) {
      System.out.println("Component: " + run.name);
      System.out.println("Launch options:");
      // A TreeMap sorts the options by key, and null data prints no options.
      Map<?, ?> options = run.data == null ? new TreeMap<>() : new TreeMap<>((Map<?, ?>) run.data);
      for (Map.Entry<?, ?> option : options.entrySet()) {
        System.out.println("  " + option.getKey() + " = " + option.getValue());
      }
    }
    for (JSLog.Entry event : JSLog.entries(JSLog.EVENT)) {
      System.out.println("Event to JS: " + event.name + " " + event.data);
    }
  }
}

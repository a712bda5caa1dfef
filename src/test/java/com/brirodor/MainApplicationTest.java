/*
 * Checks MainApplication's start-up in three areas. First, which process runs the full set-up.
 * Second, how getJSBundleFile chooses between the built-in asset bundle and an applet under
 * files/SmartApp. Third, when network changes retry push set-up. The applet tests write bundles
 * into the app, last and backup folders and set the stored applet version or crash count in
 * ZJUserStorage. They then call the host's getJSBundleFile and check both the returned path and
 * how the folders were moved. watchesNetwork reports whether a connectivity receiver is
 * registered.
 */
package com.brirodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;

import com.brirodor.Engine.XLXEngineData;
import com.facebook.react.ReactNativeHost;
import com.ffly.libjpush.JPushModule;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  /**
   * The value getJSBundleFile returns when the bundle packed in the APK assets is used.
   */
  private static final String BUILT_IN = "assets://index.android.bundle";
  private File root;
  private ZJUserStorage storage;

  @Before
  public void setUp() {
    // All applet paths below are relative to the app's files folder.
    root = RuntimeEnvironment.getApplication().getFilesDir();
    storage = ZJUserStorage.getDefaultInstance();
  }

  private static boolean watchesNetwork() {
    for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
      // Set-up in the main process registers a receiver for CONNECTIVITY_ACTION, and
      // anotherProcessStopsEarly expects none.
      if (wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
        return true;
      }
    }
    return false;
  }

  private String bundleFile() throws Exception {
    // getJSBundleFile is declared on ReactNativeHost and is not public, so it is made accessible
    // first. Each call chooses again and makes its own file moves.
    Method method = ReactNativeHost.class.getDeclaredMethod("getJSBundleFile");
    method.setAccessible(true);
    return (String) method.invoke(((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost());
  }

  private File write(String path, String text) throws Exception {
    File file = new File(root, path);
    // Creates any missing folders, such as SmartApp/last/img, before writing.
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }

  private String read(String path) throws Exception {
    return Files.readString(new File(path).toPath());
  }

  @Test
  public void startsInTheMainProcess() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    assertSame(app, MainApplication.getInstance());
    assertSame(app, XLXEngineData.getInstance().getDelegate("XLXUser"));
    // With no applet written in this test, the built-in bundle is the one in use.
    assertEquals(BUILT_IN, app.getReactNativeHost().getReactInstanceManager().getJSBundleFile());
    assertTrue(watchesNetwork());
  }

  @Test
  @Config(application = Application.class)
  public void anotherProcessStopsEarly() {
    Application base = RuntimeEnvironment.getApplication();
    // The only running process has this pid under the :pushcore suffix, so the app finds itself
    // outside the main process.
    shadowOf(base.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
        new ActivityManager.RunningAppProcessInfo(base.getPackageName() + ":pushcore", Process.myPid(), null)));
    // attachBaseContext is protected, so a fresh MainApplication is attached to the base context
    // by reflection. onCreate then runs as it would in that process.
    MainApplication app = new MainApplication();
    ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
        ClassParameter.from(Context.class, base));

    app.onCreate();
    // Stopping early leaves the instance, the XLXUser delegate and the network receiver all unset.
    assertNotSame(app, MainApplication.getInstance());
    assertNotSame(app, XLXEngineData.getInstance().getDelegate("XLXUser"));
    assertFalse(watchesNetwork());
  }

  @Test
  public void pendingAppletIsPromotedAndTheCurrentOneBackedUp() throws Exception {
    File bundle = write("SmartApp/app/index.android.bundle", "v1");
    write("SmartApp/last/index.android.bundle", "v2");
    write("SmartApp/last/img/a.png", "a");
    // The stored version 2400000 lies above the threshold the next test finds, so the applet is
    // kept.
    storage.putString2("kAppletVersion", "2400000");

    // The returned path is still the app bundle, but its content is now last's v2. Last's images
    // moved with it, and the former v1 went to backup.
    assertEquals(bundle.getAbsolutePath(), bundleFile());
    assertEquals("v2", read(bundle.getPath()));
    assertTrue(new File(root, "SmartApp/app/img/a.png").exists());
    assertEquals("v1", read(root + "/SmartApp/backup/index.android.bundle"));
    assertFalse(new File(root, "SmartApp/last").exists());
    // The stored version is reset to "0" once last has been promoted.
    assertEquals("0", storage.getString("kAppletVersion", null));
  }

  @Test
  public void appletOlderThanThisBuildIsDroppedForTheBuiltInBundle() throws Exception {
    File bundle = write("SmartApp/app/index.android.bundle", "v1");
    // 2311030 falls below this build's threshold, so the applet file is deleted and the built-in
    // bundle returned. 2311031 does not, so the same file is used.
    storage.putString2("kAppletVersion", "2311030");
    assertEquals(BUILT_IN, bundleFile());
    assertFalse(bundle.exists());

    write("SmartApp/app/index.android.bundle", "v1");
    storage.putString2("kAppletVersion", "2311031");
    assertEquals(bundle.getAbsolutePath(), bundleFile());
  }

  @Test
  public void crashLoopRestoresTheBackupOncePerProcess() throws Exception {
    File bundle = write("SmartApp/app/index.android.bundle", "broken");
    write("SmartApp/backup/index.android.bundle", "good");
    // Three recorded crashes, together with crashRecovering, make the selection swap in the
    // backup.
    storage.putInt2("kZJCrashCount", 3);
    // What onCreate sets when ZJCrashMonitor saw a crash loop.
    ReflectionHelpers.setField(RuntimeEnvironment.getApplication(), "crashRecovering", true);

    // The broken bundle gets the backup's content, the backup folder is removed and the crash
    // count is reset to 0.
    assertEquals("good", read(bundleFile()));
    assertFalse(new File(root, "SmartApp/backup").exists());
    assertEquals(0, storage.getInt("kZJCrashCount"));

    // On a second call the new bundle is kept, even though a backup exists again.
    write("SmartApp/app/index.android.bundle", "v3");
    write("SmartApp/backup/index.android.bundle", "good");
    assertEquals("v3", read(bundleFile()));
  }

  @Test
  public void reconnectRetriesPushInitUntilATokenCame() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    // The mutable package info lets the test change the JPUSH_APPKEY meta-data that push set-up
    // reads on each attempt.
    Bundle metaData = shadowOf(app.getPackageManager())
        .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    String appKey = metaData.getString("JPUSH_APPKEY");
    JPushModule.jpushRegID = null;

    // Without a confirmed agreement, a reconnect starts no push set-up, so the ring channel is not
    // created.
    app.onNetworkStateChanged(true, ConnectivityManager.TYPE_WIFI);
    assertNull(notifications.getNotificationChannel("jingbao1"));  // no agreement yet

    ReflectionHelpers.setField(app, "agreementConfirmed", true);
    // An empty app key makes registration fail, but the channel is created all the same.
    metaData.putString("JPUSH_APPKEY", "");
    app.onNetworkStateChanged(true, ConnectivityManager.TYPE_WIFI);
    assertNotNull(notifications.getNotificationChannel("jingbao1"));
    assertNull(JPushModule.jpushRegID);  // registration failed

    metaData.putString("JPUSH_APPKEY", appKey);
    // With the real key restored, the next reconnect retries and gets an id.
    app.onNetworkStateChanged(true, ConnectivityManager.TYPE_WIFI);
    assertNotNull(JPushModule.jpushRegID);

    // Once an id exists, a reconnect does nothing more: the deleted channel stays gone.
    notifications.deleteNotificationChannel("jingbao1");
    app.onNetworkStateChanged(true, ConnectivityManager.TYPE_WIFI);
    assertNull(notifications.getNotificationChannel("jingbao1"));
  }
}

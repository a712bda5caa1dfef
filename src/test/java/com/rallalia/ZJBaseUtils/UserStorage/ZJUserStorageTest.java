/*
 * Tests ZJUserStorage under Robolectric by writing values, dropping the singleton and reading them
 * back through a newly initialised one, as a process restart would. Every instance comes from
 * start, so initialize has always run on the application context. Checks cover typed round trips,
 * the match modes of removeKeys and how getImei creates, keeps, adopts and skips stored values.
 */
package com.rallalia.ZJBaseUtils.UserStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.rallalia.ZJBaseUtils.System.ZJSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The plain Application replaces any app Application class, so nothing initialises the storage
 * unless start does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZJUserStorageTest {
    private ZJUserStorage storage;

    // A new process: the singleton is made again and opened on the app's context, as MainApplication does.
    private static ZJUserStorage start() throws Exception {
        // Nulling the static instance field makes getDefaultInstance build a new object, which
        // must then load what the earlier one wrote; renaming that field makes this throw
        // NoSuchFieldException.
        Field field = ZJUserStorage.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        ZJUserStorage.getDefaultInstance().initialize(RuntimeEnvironment.getApplication());
        return ZJUserStorage.getDefaultInstance();
    }

    @Before
    public void setUp() throws Exception {
        storage = start();
    }

    @Test
    public void valuesAreWrittenAndReadBackAfterARestart() throws Exception {
        storage.putString2("kAppletVersion", "2311031");
        storage.putInt2("kZJCrashCount", 3);
        storage.putLong2("kAdStartTime", 1700000000L);
        storage.putBoolean2("flag", true);

        ZJUserStorage again = start();
        assertEquals("2311031", again.getString("kAppletVersion", "0"));
        assertEquals(3, again.getInt("kZJCrashCount"));
        assertEquals(1700000000L, again.getLong("kAdStartTime", 0L));
        assertTrue(again.getBoolean("flag", false));
        assertEquals(0, again.getInt("missing"));
    }

    @Test
    public void removeKeysMatchesByEachModeAndRefusesOthers() {
        for (String key : new String[]{"Ad", "AdTime", "lastAd", "myAdKey", "other"}) {
            storage.putInt2(key, 1);
        }
        // Modes outside 0 to 3 and a null key return false and leave all five keys.
        assertFalse(storage.removeKeys("Ad", 4));
        assertFalse(storage.removeKeys("Ad", -1));
        assertFalse(storage.removeKeys(null, 0));
        assertEquals(5, storage.getAllKeys().size());

        // Each later mode removes only one key because earlier steps took the rest, as the
        // expected sets show: 0 drops exact Ad, 1 AdTime by prefix, 2 lastAd by suffix, 3 myAdKey
        // by containment.
        assertTrue(storage.removeKeys("Ad", 0));
        assertEquals(keys("AdTime", "lastAd", "myAdKey", "other"), storage.getAllKeys());
        storage.removeKeys("Ad", 1);
        assertEquals(keys("lastAd", "myAdKey", "other"), storage.getAllKeys());
        storage.removeKeys("Ad", 2);
        assertEquals(keys("myAdKey", "other"), storage.getAllKeys());
        storage.removeKeys("Ad", 3);
        assertEquals(keys("other"), storage.getAllKeys());
    }

    @Test
    public void imeiKeepsTheSame15DigitsOnLaterCalls() throws Exception {
        String imei = storage.getImei();
        // Fifteen characters, each a digit from 1 to 8.
        assertTrue(imei, imei.matches("[1-8]{15}"));
        assertEquals(imei, storage.getImei());
        // A restarted instance returns the same value, so it is persisted, not only held in
        // memory.
        assertEquals(imei, start().getImei());
    }

    @Test
    public void imeiTakesOverTheOneInTheMainPrefs() throws Exception {
        // A value already under the IMEI key is returned; after that key is removed a restart
        // still yields it, so getImei keeps its own copy.
        storage.putString2("IMEI", "356938035643809");
        assertEquals("356938035643809", storage.getImei());
        storage.remove2("IMEI");
        assertEquals("356938035643809", start().getImei());
    }

    @Test
    public void aLegacyImeiFileThatHoldsNoMapIsPassedOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting read permission lets getImei reach the file's content.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File legacy = new File(Environment.getExternalStorageDirectory(), "." + ZJSystem.getAppName(app) + "/.IMEI");
        legacy.getParentFile().mkdirs();
        // A serialized String sits where a map is expected, so getImei must pass it over and
        // generate a fresh value.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(legacy))) {
            out.writeObject("356938035643809");
        }
        assertTrue(start().getImei().matches("[1-8]{15}"));
    }

    private static HashSet<String> keys(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }
}

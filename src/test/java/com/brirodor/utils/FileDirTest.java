/*
 * Checks that FileDir's ad folders sit under ADCache in the app's files folder, with video, pic
 * and temp inside it. This holds once ZJFileManager has been registered with the application.
 */
package com.brirodor.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.rallalia.ZJBaseUtils.File.ZJFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDirTest {
    @Test
    public void adFoldersSitUnderTheAppFilesFolder() {
        Application app = RuntimeEnvironment.getApplication();
        // Registration with the application comes first, and the other three arguments are passed
        // as null.
        ZJFileManager.registerResources(app, null, null, null);
        File cache = new File(app.getFilesDir(), "ADCache");
        assertEquals(cache.getPath(), FileDir.getAdCacheDir());
        assertEquals(new File(cache, "video").getPath(), FileDir.getVideoDir());
        assertEquals(new File(cache, "pic").getPath(), FileDir.getPicDir());
        assertEquals(new File(cache, "temp").getPath(), FileDir.getTempDir());
    }
}

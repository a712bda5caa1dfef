/*
 * Checks ZJFileManager.copyDirectory on a real folder tree in the application's storage. setUp
 * registers the application before each test, and write and read are plain file helpers. The tree
 * holds an ignored bundle, an ignored dotfile in a subfolder, and a file already present at the
 * destination.
 */
package com.rallalia.ZJBaseUtils.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZJFileManagerTest {
    @Before
    public void setUp() {
        ZJFileManager.registerResources(RuntimeEnvironment.getApplication(), null, null, null);
    }

    private static void write(File file, String text) throws IOException {
        // Parent folders are created first so nested paths such as img/a.png can be written.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    private static String read(File file) throws IOException {
        // Decodes with the platform default charset, which is enough for the ASCII text used here.
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void copySkipsIgnoredNamesAtEveryDepthAndOverwrites() throws IOException {
        File src = ZJFileManager.getDirectory("SmartApp/last", true, true);
        File dst = ZJFileManager.getDirectory("SmartApp/app", true, true);
        write(new File(src, "index.android.bundle"), "new bundle");
        write(new File(src, "img/.DS_Store"), "x");
        write(new File(src, "img/a.png"), "new a");
        write(new File(dst, "img/a.png"), "old a");
        ArrayList<String> ignore = new ArrayList<>(Arrays.asList("index.android.bundle", ".DS_Store"));

        // Ignored names match files at any depth: the top-level bundle and the .DS_Store inside
        // img are both left out.
        ZJFileManager.copyDirectory(src.getPath(), dst.getPath(), true, ignore);
        // With the third argument true, the existing img/a.png at the destination is replaced by
        // the source copy.
        assertEquals("new a", read(new File(dst, "img/a.png")));
        assertFalse(new File(dst, "index.android.bundle").exists());
        assertFalse(new File(dst, "img/.DS_Store").exists());
    }
}

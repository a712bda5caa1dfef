/*
 * Moves work onto the main thread by posting it to a Handler on the main looper, which runs the
 * tasks one at a time.
 */
package com.rallalia.ZJBaseUtils.Thread;

import android.os.Handler;
import android.os.Looper;

/**
 * UI线程工具
 */
public class UiThreadUtil {
    // Always posted, even from the UI thread, so tasks run in the order they were given.
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

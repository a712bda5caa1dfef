/*
 * Detects repeated early crashes and forwards crash details. start2 bumps a persisted launch
 * counter and reports whether it had already reached the threshold. The counter is reset to 0 once
 * the app outlives the time window or all its activities stop, so only launches that die inside
 * the window keep adding up. uncaughtException collects the class name, message and stack of each
 * cause, hands them to the listener, then defers to the handler that was the default when the
 * singleton was built.
 */
package com.rallalia.ZJBaseUtils.System;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

// 异常捕获器
public class ZJCrashMonitor implements Thread.UncaughtExceptionHandler {

    public interface CrashMonitorLisenter {
        void onCrash(HashMap<String, Object> crashData);
    }

    private static ZJCrashMonitor instance = null;
    private CrashMonitorLisenter listener = null;
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
    private int restartDelayMs = 1000; // 结束进程前的延迟时间
    private CountDownTimer timer = null;
    private Application application = null;
    /**
     * Started minus stopped activities, kept by the lifecycle callbacks; reaching 0 means no
     * activity is visible.
     */
    private int activityCount = 0;

    private float crashWindowSeconds = 5; // 崩溃检测窗口（秒）
    private int crashThreshold = 3;         // 窗口内崩溃次数阈值

    private ZJCrashMonitor() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void killProcess() {
        try {
            // Waits restartDelayMs (1000 by default), then kills this process and exits with
            // status 8.
            Thread.sleep(restartDelayMs);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(8);
        } catch (Exception exception) {
        }
    }

    public static synchronized ZJCrashMonitor getInstance() {
        if (instance == null) {
            instance = new ZJCrashMonitor();
        }
        return instance;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        public void onActivityStarted(@NonNull Activity activity) {
            activityCount++;
        }

        public void onActivityResumed(@NonNull Activity activity) {
        }

        public void onActivityPaused(@NonNull Activity activity) {
        }

        // Leaving the foreground counts as surviving the launch, so the count is cleared early
        // rather than waiting for the timer.
        public void onActivityStopped(@NonNull Activity activity) {
            activityCount--;
            if (activityCount <= 0) {
                stopMonitoring(); // 立刻停止崩溃监听
            }
        }

        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    private void stopMonitoring() {
        resetCrashCount();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            // Clearing application lets a later start2 register the lifecycle callbacks again.
            application = null;
        }
    }

    public void resetCrashCount() {
        ZJUserStorage.getDefaultInstance().putInt2("kZJCrashCount", 0);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {

        try {
            // 获取信息
            HashMap<String, Object> crashData = new HashMap<>();
            // Crash 名称
            crashData.put("kZJCrashName", ex.getClass().getName());
            // Crash 原因
            crashData.put("kZJCrashReason", ex.getMessage());
            // Crash Stack
            ArrayList<String> crashStacks = new ArrayList<>();
            Throwable throwable = ex;
            // Walks the cause chain; each entry is a full printed trace, so a wrapped exception
            // yields two strings, outer first.
            while (throwable != null) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                printWriter.close();
                crashStacks.add(stringWriter.toString());
                throwable = throwable.getCause();
            }
            crashData.put("kZJCrashStackSymbols", crashStacks);
            if (this.listener != null) {
                this.listener.onCrash(crashData);
            }
        } catch (Exception exception) {
        }

        // 系统处理
        if (defaultHandler != null) {
            // Failures while building the report are swallowed above, so the previous handler
            // still receives the exception; with no previous handler the process is killed
            // directly.
            try {
                defaultHandler.uncaughtException(thread, ex);
            } catch (Exception exception) {
            }
        } else {
            killProcess();
        }
    }

    public boolean start2(Application application, float windowSeconds, int threshold) {
        // The count read here is the one from before this launch: with threshold 3, launches that
        // each crash inside the window store 1, 2 and 3, and the fourth launch reads 3 and gets
        // true.
        int number = ZJUserStorage.getDefaultInstance().getInt("kZJCrashCount");
        ZJUserStorage.getDefaultInstance().putInt2("kZJCrashCount", number + 1);
        // Only windows over 1 second and positive thresholds replace the defaults of 5 seconds and
        // 3.
        if (windowSeconds > 1) {
            crashWindowSeconds = windowSeconds;
        }
        if (threshold > 0) {
            crashThreshold = threshold;
        }
        if (timer != null) {
            timer.cancel();
        }
        // A 5-second window becomes a 5000 ms countdown; ticks do nothing, and only the finish
        // resets the count and stops monitoring.
        timer = new CountDownTimer((long) (crashWindowSeconds * 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                stopMonitoring();
            }
        };
        timer.start();
        // Registers the callbacks once while monitoring is active, so repeat calls do not count
        // activities twice.
        if (this.application == null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks); // 注册监听
        }
        return number >= crashThreshold;
    }
}

/*
 * Holds static push state read across the app: the registration id, a sound notification channel
 * per sound name, and a foreground flag kept by activity lifecycle callbacks. The two setup
 * methods are independent of each other.
 */
package com.ffly.libjpush;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Push state shared by the app: the registration id once the push service gave one, the sound
 * channel, and whether the app is in front.
 */
public class JPushModule {
  // null until registration returned a token
  public static String jpushRegID = null;

  /**
   * Creates the notification channel (id and name = sound) that plays res/raw/&lt;sound&gt;.
   */
  public static void initRingChannel(Context context, String sound) {
    // Notification channels exist only from API 26, so below it nothing is created.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }
    // getIdentifier gives 0 when res/raw has no such file, and the URI then ends in /0.
    int soundId = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
    Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundId);
    // Android keeps a channel's sound once created, so calling again with the same name will not
    // change it.
    NotificationChannel channel = new NotificationChannel(sound, sound, NotificationManager.IMPORTANCE_HIGH);
    channel.setSound(soundUri, new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build());
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.createNotificationChannel(channel);
  }

  // Whether an activity of the app is in front
  public static boolean appInForeground = false;

  /**
   * Follows the app's activities, so that the push module knows whether the app is in front.
   */
  public static void registerActivityLifecycle(final Application application) {
    application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityResumed(Activity activity) {
        // Switching between two activities pauses the old one before resuming the new one, so the
        // flag is briefly false in between.
        appInForeground = true;
      }

      @Override
      public void onActivityPaused(Activity activity) {
        appInForeground = false;
      }

      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

      @Override
      public void onActivityStarted(Activity activity) {}

      @Override
      public void onActivityStopped(Activity activity) {}

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

      @Override
      public void onActivityDestroyed(Activity activity) {}
    });
  }
}

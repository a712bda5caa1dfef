/*
 * Creates the jingbao1 notification channel through JPushModule.initRingChannel and reads it back
 * from NotificationManager to check its sound, audio usage and importance.
 */
package com.ffly.libjpush;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;

import com.brirodor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JPushModuleTest {
  @Test
  public void ringChannelPlaysTheRawSound() {
    Application app = RuntimeEnvironment.getApplication();
    JPushModule.initRingChannel(app, "jingbao1");

    NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("jingbao1");
    // The sound is the raw resource of the same name, addressed by package and resource id.
    assertEquals(Uri.parse("android.resource://com.brirodor/" + R.raw.jingbao1), channel.getSound());
    assertEquals(AudioAttributes.USAGE_NOTIFICATION, channel.getAudioAttributes().getUsage());
    // High importance lets this channel's notifications play their sound.
    assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
  }
}

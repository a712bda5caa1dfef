/*
 * Checks MD5.md5Hex against the well-known digest of "abc", and that empty or null input gives
 * null instead of a digest.
 */
package com.rallalia.ZJBaseUtils.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MD5Test {
  @Test
  public void md5HexGivesTheKnownDigestAndNoneForEmptyInput() {
    assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5Hex("abc"));
    assertNull(MD5.md5Hex(""));
    assertNull(MD5.md5(null));
  }
}

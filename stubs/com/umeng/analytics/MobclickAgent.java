// Stand-in for the Umeng analytics agent (the analytics service cannot be reached here): keeps the
// page mode and, in order, the pages and sessions reported to it ("pageStart:<page>",
// "pageEnd:<page>", "resume:<activity class>", "pause:<activity class>").
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
  public enum PageMode { AUTO, MANUAL }

  public static volatile PageMode pageMode = PageMode.AUTO;
  public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

  /**
   * Only stored: in AUTO mode nothing is reported automatically here, unlike Umeng, which then
   * tracks activity pages itself.
   */
  public static void setPageCollectionMode(PageMode mode) {
    pageMode = mode;
  }

  public static void onPageStart(String page) {
    reports.add("pageStart:" + page);
  }

  public static void onPageEnd(String page) {
    reports.add("pageEnd:" + page);
  }

  public static void onResume(Context context) {
    reports.add("resume:" + context.getClass().getName());
  }

  public static void onPause(Context context) {
    reports.add("pause:" + context.getClass().getName());
  }
}

/*
 * Holds app-wide settings in one lazily created instance; getInstance hands every caller the same
 * object, so fields such as language and sessionToken are shared state.
 */
package com.brirodor;

import android.content.Context;
import android.os.Bundle;

public class AppData {
  private static AppData instance;
  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static synchronized AppData getInstance() {
    if (instance == null) {
      instance = new AppData();
    }

    return instance;
  }

	public boolean debugMode = false;// 调试模式
	public boolean preferencesLoaded = false;
  public Object pendingData = null;
  // 广告类型: 0 关闭, 1 和 2 开启
  public int adType = 0;

  // 语言
  public String language = "zh";
  // 会话
  public String sessionToken = null;

  public void init(Context context) {

  }

	public void restoreState(Bundle state) {

	}

  public void applyLaunchOptions(Bundle bundle) {

  }
}

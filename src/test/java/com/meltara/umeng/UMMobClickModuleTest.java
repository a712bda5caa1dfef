/*
 * Checks that UMMobClickModule page reports reach MobclickAgent only after XLXUMengPackage has
 * initialised Umeng. The module is the first native module the package creates; MobclickAgent's
 * recorded reports and the module config are cleared first so earlier tests leave nothing behind.
 */
package com.meltara.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UMMobClickModuleTest {
  @Test
  public void pageReportsReachMobclickAgentOnceUmengHasItsKey() {
    Application app = RuntimeEnvironment.getApplication();
    UMMobClickModule module = (UMMobClickModule) new XLXUMengPackage()
        .createNativeModules(new ReactApplicationContext(app)).get(0);
    MobclickAgent.reports.clear();
    UMMobClickModule.config(null);

    module.onPageStart("Early");
    // The early page is dropped, not queued: the final list holds only the Home entries.
    assertTrue(MobclickAgent.reports.isEmpty());

    // The key comes from UMENG_APPKEY; pages are then reported by hand.
    XLXUMengPackage.initUmeng(app, null, null, null);
    // Initialisation switches MobclickAgent to manual page mode.
    assertEquals(MobclickAgent.PageMode.MANUAL, MobclickAgent.pageMode);
    module.onPageStart("Home");
    module.onPageEnd("Home");
    assertEquals(Arrays.asList("pageStart:Home", "pageEnd:Home"), MobclickAgent.reports);
  }
}

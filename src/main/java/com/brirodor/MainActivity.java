/*
 * Hosts the React Native screen named "brirodor" and gives it a launch-options bundle describing
 * the app, the device and the screen sizes in dp. The launch intent and each new intent go through
 * handleIntent. It tries a deep link on the app's own scheme first and then a push payload. A
 * match on either becomes a "jumpLink" event, which sendJumpLink builds and passes to
 * XLXUser.sendEvent. Splash dialogs are shown in onCreate and onStart and hidden in onPause, and
 * Umeng sessions are reported in onResume and onPause.
 */
package com.brirodor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.ffly.libjpush.XLXPushManager;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.analytics.MobclickAgent;
import com.brirodor.Engine.API.XLXUser;
import com.brirodor.Engine.RN.XLXRNRootView;
import com.brirodor.Engine.Tool.DisplayUtils;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.SplashScreen.SplashDialog;
import com.brirodor.SplashScreen.SplashScreen;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "brirodor";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}, which creates the root view and
   * supplies the launch options.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The anonymous delegate puts XLXRNRootView in as the root view and builds the launch options,
    // which React Native hands to the JavaScript component as its initial props.
    return new ReactActivityDelegate(this, getMainComponentName()) {
      @Override
      protected ReactRootView createRootView() {
        return new XLXRNRootView(getContext());
      }

      @Nullable
      @Override
      protected Bundle getLaunchOptions() {
        // A new bundle is built on every call, and AppData.applyLaunchOptions receives it before
        // it is returned.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDebug", false);
        bundle.putString("language", getResources().getConfiguration().locale.getLanguage());// current language

        // [server]
        bundle.putString("projectId", ZJSystem.getMetaDataString(getContext(), "APP_PROJECT_ID"));// project id
        bundle.putInt("serverSite", ZJSystem.getMetaDataInt(getContext(), "APP_SERVER_SITE"));//  server site

        bundle.putString("appId", ZJSystem.getAppId(getContext()));// app id
        bundle.putString("appName", "ExampleApp");// app name
        bundle.putString("nickName", ZJSystem.getAppNickName(getContext()));// app name sub
        bundle.putString("appVersion", "2.0.2");// app version
        bundle.putString("appBuildVersion", String.valueOf(2311031));// app build version

        // [device]
        bundle.putString("systemVersion", Build.VERSION.RELEASE);// system version
        // Spaces become underscores: brand "Brand" and model "Model 7" give "Brand_Model_7".
        bundle.putString("systemType", (Build.BRAND + " " + Build.MODEL).replace(" ", "_"));// system type
        bundle.putString("storeLink", ZJSystem.getMetaDataString(getContext(), "APP_STORE_LINK"));// store link
        bundle.putString("shareLink", ZJSystem.getMetaDataString(getContext(), "APP_SHARE_LINK"));// share link

        // wechat
        bundle.putBoolean("isWXAppInstalled", ZJSystem.getMetaDataString(getContext(), "WX_APPID").length() != 0);// wx app sdk valid
        // apple
        bundle.putBoolean("isAppleLogin", false);// apple sdk valid

        // [device info]
        bundle.putBoolean("isNotchScreen", DisplayUtils.isNotchScreen(MainActivity.this));// is notch screen
        // Whether a bottom bar is shown is judged by getBottomNavHeight, while the height sent
        // below comes from getNavigationBarHeight.
        bundle.putBoolean("isBottomNavShow", DisplayUtils.getBottomNavHeight(getContext()) > 0);// is bottom nav shown
        // 虚拟底部导航栏高度 = bottomNavigationBar
        bundle.putInt("bottomNavHeight", (int) (DisplayUtils.getNavigationBarHeight(getContext()) / DisplayUtils.getDensity(getContext())));
        // status height
        bundle.putInt("statusBarHeight", (int) (DisplayUtils.getStatusBarHeight(getContext()) / DisplayUtils.getDensity(getContext())));
        // 头部高度 = statusBar + navBar
        bundle.putInt("navBarHeight", (int) ((DisplayUtils.getNavigationBarHeight(getContext()) + DisplayUtils.getStatusBarHeight(getContext())) / DisplayUtils.getDensity(getContext())));
        // screen dimensions
        bundle.putInt("realScreenWidth", (int) (DisplayUtils.getRealScreenSize(getContext()).x / DisplayUtils.getDensity(getContext())));
        // Each pixel measure here is divided by display density and truncated by the int cast to
        // give dp; for example, 2400 px at density 3.0 gives 800.
        bundle.putInt("realScreenHeight", (int) (DisplayUtils.getRealScreenSize(getContext()).y / DisplayUtils.getDensity(getContext())));

        // [tabbar height]
        bundle.putInt("tabarBarHeight", 49);

        // [data process]
        AppData.getInstance().applyLaunchOptions(bundle);

        return bundle;
      }
    };
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // start
    SplashScreen.show(this, SplashDialog.Type.start.getValue());

    // The start-type splash is shown before super.onCreate, so it is already up when the React
    // delegate starts loading.
    super.onCreate(savedInstanceState);

    getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.whiteColor, null));

    // The launch intent goes through the same handler as the intents later delivered to
    // onNewIntent.
    handleIntent(getIntent());
  }

  // 保存state
  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onBackPressed() {
    // Once the engine reports ready, back presses are swallowed here and never finish the
    // activity; before that, the default back handling applies.
    if (!XLXEngineData.getInstance().ready) {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  // push / link
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    handleIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();

    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();

    SplashScreen.hideDialog();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Runs on every return to the foreground, and on a cold start it runs right after the
    // start-type splash from onCreate.
    SplashScreen.show(this, SplashDialog.Type.front.getValue());
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Handle push/link Events
   */
  private void handleIntent(Intent intent) {
    // Deep links are tried before push extras, so an intent that matches both is handled only as a
    // deep link.
    if (intent == null) {
      return;
    }

    // deep-link / url
    if (handleDeepLink(intent)) {
      return;
    }

    // push
    if (handlePushIntent(intent)) {
      return;
    }

    return;
  }

  /**
   * Handle appURI Events
   */
  private boolean handleDeepLink(Intent intent) {
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
      String uriString = intent.getData().toString();
      String appScheme = ZJSystem.getMetaDataString(this, "APP_PROJECT_ID") + "://";

      if (uriString.startsWith(appScheme)) {
        // URL Processing
        String link = uriString.replaceFirst(appScheme, "");

        if (link.startsWith("h5/")) {
          link = link.replaceFirst("h5/", "https://");
        }

        // 发出本地消息
        sendJumpLink(link, null, 2);

        // A matching scheme counts as handled even when the rest of the link is empty and
        // sendJumpLink sends nothing.
        return true;
      }
    }

    return false;
  }

  /**
   * Handle push Events
   */
  private boolean handlePushIntent(Intent intent) {
    Bundle bundle = intent.getExtras();
    // Intents without extras are not pushes; the notification payload is expected as a JSON string
    // under alertMsg in the map returned by convertNotiExtraInfo.
    if (bundle == null || bundle.size() == 0) {
      return false;
    }

    Map<String, String> notiExtraInfo = XLXPushManager.shared().convertNotiExtraInfo(bundle);
    if (notiExtraInfo == null) {
      return false;
    }

    String alertMsg = notiExtraInfo.get("alertMsg");
    if (alertMsg == null) {
      return false;
    }

    Log.d("Push", "AlertMsg: " + alertMsg);

    JSONObject alertObj = null;
    try {
      alertObj = new JSONObject(alertMsg);
    } catch (JSONException e) {
      e.printStackTrace();
      // Malformed alertMsg JSON counts as not handled.
      return false;
    }

    // 处理push数据
    if (alertObj.length() == 0) {
      return false;
    }

    // type
    int type = alertObj.optInt("type", 0);
    // A missing or zero type means no action; any nonzero type other than 2 still returns true
    // below, so it is treated as handled without any event.
    if (type == 0) {
      return false;
    }

    // url
    String url = alertObj.optString("url");

    // [H5]
    if (type == 2) {
      // Only type 2 sends a jump, using the payload url and the title extra with fromType 1 for
      // push; an empty url makes this return false.
      return sendJumpLink(url, bundle.getString("title"), 1);
    }

    return true;
  }

  // 向前端发出本地消息
  private boolean sendJumpLink(String link, String title, int fromType) {
    // A null or empty link sends nothing and returns false.
    if (link == null || link.length() == 0) {
      return false;
    }

    // The event looks like {"name":"jumpLink","link":...,"fromType":2}, with "title" added only
    // when one is given; fromType 2 marks a deep link and 1 marks a push.
    JSONObject data = new JSONObject();
    try {
      data.put("name", "jumpLink");
      data.put("link", link);

      if (title != null) {
        data.put("title", title);
      }

      data.put("fromType", fromType);

      XLXUser.sendEvent(data);
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }
}

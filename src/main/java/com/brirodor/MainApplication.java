/*
 * Sets up the main process at startup: storage, crash monitoring, the engine registry, the React
 * host and network monitoring all start in onCreate. Push, verification, map, initWXSDK and
 * initUmeng wait until JS calls confirmAgreement through the engine bridge, which reaches this
 * object because it registers itself as the XLXUserImp delegate. The React host chooses the JS
 * bundle each time getJSBundleFile runs: it promotes a downloaded bundle, discards versions under
 * a cutoff, or restores a backup after crashes. After agreement, onNetworkStateChanged retries map
 * registration and the push token request whenever the network reconnects.
 */
package com.brirodor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.rallalia.ZJBaseUtils.Activity.AppStateHelper;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.Net.ReachabilityManager;
import com.rallalia.ZJBaseUtils.System.ZJCrashMonitor;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.rallalia.rn.RNMediaPlayerPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.soloader.SoLoader;
import com.ffly.captcha.IFYCaptchaPackage;
import com.ffly.libcommon.IFYCommonPackage;
import com.ffly.libdownload.IFYDownloadPackage;
import com.ffly.libjpush.JPushModule;
import com.ffly.libjpush.JPushPackage;
import com.ffly.libjpush.XLXPushManager;
import com.ffly.libjpush.common.JLogger;
import com.reactnativepagerview.PagerViewPackage;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.XLXMapViewPackage;
import com.meltara.umeng.XLXUMengPackage;
import com.brirodor.Engine.API.XLXUser;
import com.brirodor.Engine.Imp.XLXUserImp;
import com.brirodor.Engine.RN.XLXRNEngineManagerPackage;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.SplashScreen.SplashScreenReactPackage;
import com.brirodor.rn_modules.n9view.RCTImageCapInsetPackage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing XLXUserImp lets registerDelegate store this object under that name, so an apiName
 * whose first segment is XLXUser reaches methods such as confirmAgreement.
 */
public class MainApplication extends MultiDexApplication implements ReactApplication, XLXUserImp, ReachabilityManager.NetworkCallback {
  // 确保用户已同意个人信息保护指引
  // 同意隐私政策后才开始初始化实名认证,推送
  private boolean agreementConfirmed = false;
  // 闪退过多时回退至备份小程序
  private boolean crashRecovering = false;

  /**
   * This is assigned only when onCreate runs in the main process; in other processes getInstance
   * returns null.
   */
  private static MainApplication instance;
  public static MainApplication getInstance() {return instance;}
  public String themeColor = "#FF556AEA";
  public String appTag;

  /**
   * 初始化极光推送与一键登录
   */
  private void initJPush(final Context context) {
    // Collection authorization is enabled before the token request.
    JCollectionAuth.setAuth(context, true);
    JPushUPSManager.registerToken(context, ZJSystem.getMetaDataString(context, "JPUSH_APPKEY"), null, null,
        new UPSRegisterCallBack() {
          @Override
          public void onResult(TokenResult result) {
            JLogger.d("registerToken: " + result.getToken() + " code: " + result.getReturnCode());
            // The token is stored only when non-empty; otherwise jpushRegID stays null and
            // onNetworkStateChanged calls initJPush again on the next connection. initRingChannel
            // runs on every callback, whether or not a token arrived.
            if (result != null && result.getToken() != null && result.getToken().length() > 0) {
              JPushModule.jpushRegID = result.getToken();
            }

            // 初始化声音渠道
            JPushModule.initRingChannel(context, "jingbao1");
          }
        });
    // init comes before setDebugMode and preLogin, and preLogin gets a null listener, so its
    // outcome is not observed here.
    JVerificationInterface.init(context);
    JVerificationInterface.setDebugMode(false);
    JVerificationInterface.preLogin(context, 3000, null);
    JPushInterface.requestPermission(context);
  }

  /**
   * 读取进程信息
   */
  public void logProcessInfo(Context context) {
    if(context == null){
      return;
    }
    String packName = context.getPackageName();
    String processName = MainApplication.getProcessName(android.os.Process.myPid());
  }

  /**
   * The process name is read from /proc/<pid>/cmdline. trim() also strips the trailing NUL there,
   * since it removes every leading or trailing char at or below U+0020. Any error returns null,
   * and the reader is closed in finally either way.
   */
  private static String getProcessName(int pid) {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      String processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
      }
    }
    return null;
  }

  /**
   * 初始化地图
   */
   private void initMap(Context context) {
    // 读取项目ID
    String project_id = ZJSystem.getMetaDataString(context, "APP_PROJECT_ID");
    // The project id comes from manifest meta-data APP_PROJECT_ID and is set on the singleton
    // before init is called.
    XLXMapRegister.getInstance().setProjectId(project_id);
     XLXMapRegister.getInstance().init(context);
  }

  /**
   * MARK: 协议通知
   */
  @Override
  public void confirmAgreement(XLXEngineBridge bridge) {
    // Runs once per process. The flag is set before any SDK starts, so later calls only reply
    // success to the bridge.
    if(agreementConfirmed){
      // 只需要执行一次
      bridge.sendSuccess(null);
      return;
    }
    // 初始化所有SDK
    agreementConfirmed = true;
    String phoneInfo = "Phone name: " + Build.MANUFACTURER + " brand: " + Build.BRAND + " model: " +
        Build.MODEL;

    bridge.reactContext.getCurrentActivity();
    // 初始化推送
    XLXPushManager.shared(this).register();
    // 在UI线程初始化微信SDK
    final Context app = this;
    // These three steps run later on the UI thread, possibly after confirmAgreement has returned;
    // app is the Application object, so it stays valid for them.
    UiThreadUtil.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            XLXUser.initWXSDK(app);
            initMap(app);
            // 恢复APP状态
            AppData.getInstance().restoreState(null);
          }
        });

    // 在子线程初始化友盟与推送
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Process logging, initUmeng and initJPush run on a new background thread, so they do not
        // block the caller.
        logProcessInfo(app);
        XLXUMengPackage.initUmeng(app, null, null, null);
        initJPush(app);
      }
    })
        .start();
    // Success is sent as soon as the work is scheduled, not when the SDKs finish, so JS cannot
    // treat the reply as "all SDKs ready".
    bridge.sendSuccess(null);
  }

  @Override
  public void onNetworkStateChanged(Boolean connectState, int netType) {
    // Nothing happens before the agreement flag is set, so no privacy-gated SDK starts from a
    // network event.
    if (connectState && agreementConfirmed) {
      if (!XLXMapRegister.getInstance().registered){
        final Context app = this;
        UiThreadUtil.runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                // Availability is checked again on the UI thread because the network may drop
                // between posting and running.
                if (ReachabilityManager.getInstance().isNetworkAvailable()) {
                  XLXMapRegister.getInstance().register(app);
                }
              }
            });
      }
      // A null jpushRegID means no token has arrived yet, so each reconnect repeats initJPush
      // until one does.
      if (JPushModule.jpushRegID == null) {
        initJPush(this);
      }
    }
  }

  private final ReactNativeHost reactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // With developer support off, React loads the path from getJSBundleFile or the packaged
          // asset, never a dev server.
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked are added manually here
          packages.add(new XLXRNEngineManagerPackage());
          packages.add(new RCTImageCapInsetPackage());
          packages.add(new XLXMapViewPackage());
          packages.add(new IFYCaptchaPackage());
          packages.add(new IFYDownloadPackage());
          packages.add(new XLXUMengPackage());
          packages.add(new IFYCommonPackage());
          packages.add(new JPushPackage());
          packages.add(new PagerViewPackage());
          packages.add(new SplashScreenReactPackage());
          packages.add(new RNMediaPlayerPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        @Nullable
        protected String getJSBundleFile() {
          // This runs when ReactNativeHost builds the instance manager. Besides choosing a path,
          // it moves files between SmartApp/app, SmartApp/last and SmartApp/backup, so each call
          // has side effects.
          File appletDir = ZJFileManager.getDirectory("SmartApp/app", true,true);
          File lastAppletDir = ZJFileManager.getDirectory("SmartApp/last", true, true);
          File backDir = ZJFileManager.getDirectory("SmartApp/backup", true, false);
          File bundleFile = new File(appletDir.getAbsolutePath().concat("/index.android.bundle"));
          File lastBundleFile = new File(lastAppletDir.getAbsolutePath().concat("/index.android.bundle"));

          // A bundle waiting in last wins, and the current app directory is backed up first so a
          // later crash rollback has something to restore.
          if(lastBundleFile.exists()){
            // 更新到最新小程序版本, 同时备份当前版本
            ZJFileManager.backupDirectory(appletDir.getAbsolutePath(), backDir.getAbsolutePath());
            bundleFile.delete(); // 删除指定文件
            // The old bundle is deleted before the rename puts the new one in place. The rest of
            // last is then copied over, skipping both platform bundles and .DS_Store.
            lastBundleFile.renameTo(bundleFile);
            ArrayList<String> ignore = new ArrayList<String>();
            ignore.add("index.ios.bundle");
            ignore.add("index.android.bundle");
            ignore.add(".DS_Store");
            ZJFileManager.copyDirectory(lastAppletDir.getAbsolutePath(),
                appletDir.getAbsolutePath(),
                true,
                ignore);
            // 删除最新小程序缓存
            ZJFileManager.deleteDirectory(lastAppletDir.getAbsolutePath());
            // Storing "0" means the cutoff check below does not apply on later launches until
            // something stores a new version.
            ZJUserStorage.getDefaultInstance().putString2("kAppletVersion", "0");
          } else{
            // 保持当前版本, 回退旧的可用版本
            int appletVersion = Integer.parseInt(ZJUserStorage.getDefaultInstance().getString("kAppletVersion", "0"));
            // For example, a stored 2311030 deletes the app directory, so with no bundle file left
            // the default is used. A value of 0, or 2311031 and above, leaves only the crash
            // branch able to act.
            if(appletVersion>0 && appletVersion<2311031){
              // 清理小版本小程序,回退至内置小程序
              ZJFileManager.deleteDirectory(appletDir.getAbsolutePath());
            }else{
              // crashRecovering comes from the crash monitor in onCreate and is cleared here, so
              // the rollback runs at most once per process.
              if(crashRecovering){
                crashRecovering = false;
                // 闪退回退至备份小程序
                ZJFileManager.deleteDirectory(appletDir.getAbsolutePath());
                // Without a backup the app directory stays deleted, and the default bundle is
                // loaded below.
                if(backDir.exists()){
                  ZJFileManager.copyDirectory(backDir.getAbsolutePath(),
                      appletDir.getAbsolutePath(),
                      true,
                      new ArrayList<String>());
                  ZJFileManager.deleteDirectory(backDir.getAbsolutePath());
                }
                ZJCrashMonitor.getInstance().resetCrashCount();
              }
            }
          }

          // The downloaded bundle is used only if it exists as a regular file; otherwise
          // ReactNativeHost's default is returned.
          if(bundleFile.exists() && bundleFile.isFile()){
            String appletInfo = "Applet path: " + bundleFile.getAbsolutePath();
            return bundleFile.getAbsolutePath();
          }
          return super.getJSBundleFile();
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    String curProcessName = ZJSystem.getCurrentProcessName(this);
    String mainProcessName = ZJSystem.getMainProcessName(this);
    // Secondary processes stop right after super.onCreate, so none of the setup below, including
    // instance, happens there.
    if(!curProcessName.equals(mainProcessName)){
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // An empty VmPolicy replaces the default one, turning off VM-level StrictMode checks such as
      // file URI exposure.
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
    instance = this;

    AppData.getInstance().init(getApplicationContext());
    ZJFileManager.registerResources(getApplicationContext(), com.tutu.app.R.raw.class, com.tutu.app.R.drawable.class,
        com.tutu.app.R.mipmap.class);
    ZJUserStorage.getDefaultInstance().initialize(getApplicationContext());
    // The monitor's result decides whether getJSBundleFile rolls back to the backup bundle.
    this.crashRecovering = ZJCrashMonitor.getInstance().start2(this, 8f, 1);
    AppStateHelper.register(this);
    initSdk();
    // Registering before React starts means the first JS engine call already finds this delegate.
    XLXEngineData.getInstance().registerDelegate(this);
    // SoLoader must be initialized before React loads its native libraries.
    SoLoader.init(/* context */this, /* native exopackage */ false);
    // getReactInstanceManager builds the manager on first call, and that is where ReactNativeHost
    // asks getJSBundleFile for the path. ZJUserStorage and crashRecovering must therefore be set
    // before this line, as they are.
    initReactBridge(this, getReactNativeHost().getReactInstanceManager());
    JPushModule.registerActivityLifecycle(this);
    // 尽可能快的初始化友盟
    XLXUMengPackage.preInit(this, null, null);
    // 实时监测网络状态
    ReachabilityManager.getInstance().setNetworkCallback(this);
    // 判断当前网络状态
    ReachabilityManager.getInstance().startMonitoring(getApplicationContext());
    // The push manager is initialized at startup, with a flag that is true when meta-data
    // APP_SERVER_SITE equals 1; its register call waits for confirmAgreement.
    XLXPushManager.shared().init(getApplicationContext(), ZJSystem.getMetaDataInt( getApplicationContext(),
            "APP_SERVER_SITE")==1);
  }

  private void initSdk() {
    // Only pause and resume events are forwarded to configSDK; the other lifecycle callbacks do
    // nothing.
    final ConfigSDK configSDK = new ConfigSDK(this);
    configSDK.init();
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityPaused(Activity activity) {
        configSDK.onPaused(activity);
      }

      @Override
      public void onActivityResumed(Activity activity) {
        configSDK.onResumed(activity);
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

  private static void initReactBridge(Context context, ReactInstanceManager reactInstanceManager) {
    // The engine answers JS through the live React context; ready also makes MainActivity keep
    // back presses.
    reactInstanceManager.addReactInstanceEventListener(
        new ReactInstanceManager.ReactInstanceEventListener() {
          @Override
          public void onReactContextInitialized(com.facebook.react.bridge.ReactContext reactContext) {
            // The context is stored before ready is set, so code that sees ready as true also
            // finds the context.
            XLXEngineData.getInstance().setReactContext(reactContext);
            XLXEngineData.getInstance().ready = true;
          }
        });
  }
}

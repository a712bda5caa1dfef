/*
 * Keeps a process-wide registry used to resolve engine calls: delegates keyed by interface name,
 * applet modules keyed by identifier, and the current React context. XLXEngineBridge.resolveBridge
 * reads it through getDelegate and getAppletInfo. MainApplication fills it through
 * registerDelegate and setReactContext, and sets ready once React is up. getContext and
 * getCurrentActivity give other code a context, falling back to the application context before
 * React has started.
 */
package com.brirodor.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.brirodor.Engine.Module.XLXEngineMethodInfo;
import com.brirodor.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XLXEngineData {
    private static XLXEngineData instance = null;
    private Map<String, Object> delegates = null;
    private static ReactContext reactContext;
    private Map<String, XLXEngineMethodInfo> appletInfos = null;
    public boolean ready = false;

    // 获取实例，单例模式
    public static synchronized XLXEngineData getInstance(){
      if (instance == null)
        {
            instance = new XLXEngineData();
            instance.delegates = new HashMap<>();
            instance.appletInfos = new HashMap<>();
        }
        return instance;
    }

    // 获取实现类对象
    public Object getDelegate(String impl){
      // Keys are stored with the "Imp" suffix, so "XLXUser" looks up "XLXUserImp".
      impl = toImplName(impl);
        return delegates.get(impl);
    }

    // 登记代理对象(接口名以XLX开头、以Imp结尾)
    public void registerDelegate(Object delegate){
      if(delegate == null){
        return;
      }
      // getInterfaces lists only the interfaces the object's own class declares, not those of its
      // superclasses. For "XLXUserImp", length 10, lastIndexOf("Imp") is 7, which equals 10 - 3,
      // so it is stored. A later delegate with the same interface name replaces the earlier one.
      Class[] interfaces = delegate.getClass().getInterfaces();
      for(int i=0; i<interfaces.length; i++){
        Class iface = interfaces[i];
        String implName = iface.getSimpleName();
        int prefixIndex = implName.indexOf("XLX");
        int suffixIndex = implName.lastIndexOf("Imp");
        if (prefixIndex==0 && suffixIndex==(implName.length()-3)) {
          delegates.put(implName, delegate);
          String logMsg = "Register Delegate:" + implName;
        }
      }
    }

    public void setReactContext(ReactContext context){
        reactContext = context;
    }

    // 登记自定义模块
    public void registerApplet(String identifier, Object module, ArrayList<String> methods){
      // The first registration for an identifier wins; later ones, null or empty identifiers, and
      // null modules are ignored without notice.
      if(identifier==null ||
          identifier.length()<=0 ||
          module == null ||
          appletInfos.containsKey(identifier)) {
        return;
      }
      // 创建小程序信息收集对象
      XLXEngineMethodInfo info = new XLXEngineMethodInfo();
      info.module = module;
      info.className = module.getClass().getSimpleName(); // 小程序类名为实现类名
      info.methods = methods; // 方法列表
      appletInfos.put(identifier, info);
      String logMsg = "Register Applet Class: " + info.className +
              "[" + info.className + "], Method: " + methods;
    }

    // 获取当前Activity对象
    public Activity getCurrentActivity(){
        // This is null until MainApplication receives the initialized React context.
        if(reactContext == null){
            return null;
        }
        return reactContext.getCurrentActivity();
    }

    public Context getContext(){
      if(reactContext != null){
        return reactContext;
      }
      // The fallback depends on MainApplication.instance, which is set only in the main process's
      // onCreate.
      return MainApplication.getInstance().getApplicationContext();
    }

    public void startActivity(Intent intent) {
      Context context = getContext();
      if(context == null){
        return;
      }
      context.startActivity(intent);
    }

  public String toImplName(String name){
      return name + "Imp";
  }

  // 根据标识获取实现类信息
  public XLXEngineMethodInfo getAppletInfo(String className){
      // Never returns null; an unknown or null name yields a new info with an empty methods list.
      XLXEngineMethodInfo info = null;
      if(className != null){
        info = appletInfos.get(className);
      }
      if(info == null){
        info = new XLXEngineMethodInfo();
        info.methods = new ArrayList<>();
      }
      return info;
    }
}

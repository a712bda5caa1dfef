/*
 * Routes a call named by a dotted apiName to a Java method that takes a single XLXEngineBridge
 * argument, and carries that call's context and reply channels. invokeWithMap and invokeWithJson
 * turn their parameters into a JSONObject and pass it to dispatch. dispatch asks resolveBridge for
 * the target, fills the bridge with the React context, the promise, the callback names, the param
 * payload and extraInfo, then invokes the target reflectively with the bridge itself. The target
 * replies through sendSuccess or sendFailure, which forward to XLXRNEngineManager for the RN
 * engine type. Targets are looked up in the XLXEngineData singleton, first among delegates and
 * then among registered applet modules.
 */
package com.brirodor.Engine;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.brirodor.Engine.API.XLXEBaseModule;
import com.brirodor.Engine.Module.XLXEngineMethodInfo;
import com.brirodor.Engine.RN.XLXRNEngineManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each dispatch gets a fresh instance from resolveBridge, so the fields below describe one call
 * and are not shared between calls.
 */
public class XLXEngineBridge {
    public ReactContext reactContext = null; // react上下文
    /**
     * resolveBridge sets module and method together, or leaves both null when no target is found;
     * dispatch invokes only when both are set.
     */
    public Object module = null; // 调用模块实例(物理调用)
    public Method method = null; // 调用方法句柄对象(物理调用)
    public String apiName = null; // 调用方法名(逻辑调用)
    /**
     * Nothing in this class changes the default, so sendSuccess and sendFailure take the RN branch
     * unless a caller sets engineType first.
     */
    public XLXEngineType engineType = XLXEngineType.RN; // 应用类型
    public JSONObject params = null; // 调用参数
    public String extraInfo = null; // 调用扩展信息
    /**
     * These hold callback names read from the request's onSuccess and onFail keys, and are null
     * when a key is absent.
     */
    public String onSuccess = null; // JS主动回调函数
    public String onFail = null; // JS主动回调函数
    public Promise promise = null; // RN主动回调对象

    // 在当前进程中调用指定模块的接口
    public static void invokeWithMap(ReactContext reactContext,
                                     String apiName,
                                     @Nullable HashMap<String, Object> params,
                                     Promise promise){
      JSONObject paramObj = new JSONObject(params);
      XLXEngineBridge.dispatch(reactContext, apiName, paramObj, promise);
    }

    public static void invokeWithJson(ReactContext reactContext,
                                      String apiName,
                                      @Nullable String params,
                                      Promise promise) {
      JSONObject paramObj = null;
      try {
        // Malformed JSON never reaches dispatch; the promise, if any, is rejected with the
        // ParamInvalid code as a string.
        paramObj = new JSONObject(params);
      } catch (JSONException e) {
        String errorMsg = "Parameter failed to json obj: " + params;
        if (promise != null) {
          promise.reject(String.valueOf(XLXEngineErrType.ParamInvalid.getCode()), errorMsg);
        }
        return;
      }
      XLXEngineBridge.dispatch(reactContext, apiName, paramObj, promise);
    }

    public static void dispatch(ReactContext reactContext,
                                String apiName,
                                @Nullable JSONObject params,
                                Promise promise) {
      String errorMsg = null;
      // A null context, apiName or params ends the call silently, with no reply on the promise or
      // the callbacks.
      if(reactContext == null){
        return;
      }
      if(apiName == null){
        return;
      }
      if(params == null){
        return;
      }
      // resolveBridge always returns a bridge; a missing target shows up only as a null module and
      // method.
      XLXEngineBridge bridge = XLXEngineBridge.resolveBridge(apiName, params);
      bridge.reactContext = reactContext;
      bridge.apiName = apiName;
      bridge.promise = promise;

      // 获取回调函数引用句柄
      bridge.onSuccess = params.optString("onSuccess", null);
      bridge.onFail = params.optString("onFail", null);

      // 获取参数列表
      bridge.params = params.optJSONObject("param");
      // "param" may be an object, which is used as is, or an array, which is wrapped, so
      // {"param":[1,2]} gives params {"param":[1,2]}; with no key or another type, params is an
      // empty object, so targets never receive null.
      if(bridge.params==null) {
        bridge.params = new JSONObject();
        JSONArray array = params.optJSONArray("param");
        if(array!=null){
          try {
            // Android's put throws only for a null name or a non-finite number, so this call
            // cannot fail; the catch exists only for the checked exception.
            bridge.params.put("param", array);
          } catch (JSONException e) {
          }
        }
      }

    // 获取外部扩展信息
      bridge.extraInfo = params.optString("extraInfo", null);

      if(bridge.module!=null && bridge.method!=null){
        try {
          // The bridge is the only argument, so the target reads its input from it and replies
          // through it.
          bridge.method.invoke(bridge.module, bridge);
        } catch (IllegalAccessException | InvocationTargetException e) {
          // An exception thrown inside the target arrives here wrapped in
          // InvocationTargetException, and it is also reported as InterfaceNotExist.
          bridge.sendFailure(XLXEngineErrType.InterfaceNotExist);
          errorMsg = "执行模块功能接口失败：" + apiName;
        }
      }else{
        bridge.sendFailure(XLXEngineErrType.InterfaceNotExist);
        errorMsg = "模块功能或接口未找到：" + apiName;
      }
    }

  public static XLXEngineBridge resolveBridge(String apiName, JSONObject params){
    XLXEngineBridge bridge = new XLXEngineBridge();
    if(apiName == null){
      return bridge;
    }
    // Only the first and last segments are used: "a.b.c" gives module "a" and method "c". A string
    // made only of dots, such as ".", yields no components.
    String[] components = apiName.split("\\.");
    if(components.length == 0){
      return bridge;
    }
    String mdlName = components[0];
    String mtdName = components[components.length - 1];
    // 尝试匹配已登记的小程序模块
    XLXEngineMethodInfo methodInfo = XLXEngineData.getInstance().getAppletInfo(mdlName);
    // getAppletInfo never returns null; for an unregistered name it returns an info whose
    // className and module are null, which leads into the name conversion below.
    String className = methodInfo.className;

    // 未登记时将下划线模块名转换为驼峰名称
    if(className == null){
      // The first part is fully upper-cased and each later part is capitalized, so "user_center"
      // becomes "USERCenter". Empty later parts are skipped, so "a__b" becomes "AB".
      String[] nameParts = mdlName.split("_");
      if(nameParts.length>1){
        String tmpName = null;
        for(int i=0; i<nameParts.length; i++){
          String s = nameParts[i];
          if (s.length() == 0){
            continue;
          }
          if(i == 0){
            tmpName = s.toUpperCase();
          }else{
            tmpName += s.substring(0, 1).toUpperCase() + s.substring(1);
          }
        }
        className = tmpName;
      }else{
        // A name without an underscore is kept as is, for example "XLXUser".
        className = mdlName;
      }
    }

    // 在核心模块中搜索接口
    Object delegate = XLXEngineData.getInstance().getDelegate(className);
    // getDelegate appends "Imp", so className "XLXUser" finds the object registered under
    // interface XLXUserImp (MainApplication), and mtdName "confirmAgreement" resolves to its
    // public confirmAgreement(XLXEngineBridge). A method with any other signature throws
    // NoSuchMethodException and falls through.
    if(delegate != null){
      try {
        Method method = delegate.getClass().getMethod(mtdName, XLXEngineBridge.class);
        if(method != null){
          bridge.module = delegate;
          bridge.method = method;
        }
      } catch (NoSuchMethodException e) {
      }
    }

    // 在扩展小程序中搜索接口
    if(bridge.method == null && className != null){
       // The applet path is tried only when no delegate method matched. If nothing was registered
       // under the module name, registerMethods(className) is asked to register it and the info is
       // then looked up by className, not by mdlName. A false result returns the empty bridge.
       if(methodInfo.module == null){
           // 向接口管理器中注册接口
           if(!XLXEBaseModule.registerMethods(className)){
             return bridge;
           }
           methodInfo = XLXEngineData.getInstance().getAppletInfo(className);
       }
       // The method must appear in the applet's declared methods list and must also exist as a
       // public method taking the bridge.
       if(methodInfo.module != null && methodInfo.methods.contains(mtdName)){
          try {
            Method method = methodInfo.module.getClass().getMethod(mtdName, XLXEngineBridge.class);
            if(method != null){
              bridge.module = methodInfo.module;
              bridge.method = method;
            }
          } catch (NoSuchMethodException e) {
            e.printStackTrace();
          }
      }
    }
    return bridge;
  }

    // 内部使用，从RN中调用接口
    public static XLXEngineBridge fromReadableMap(ReadableMap params, Promise promise){
      // This factory bypasses resolveBridge, so module and method stay null; the bridge only
      // carries the context, a fixed apiName, the params and the promise.
      XLXEngineBridge bridge = new XLXEngineBridge();
      bridge.reactContext =
          (ReactContext)XLXEngineData.getInstance().getContext();
      bridge.apiName = "xlxJSPromiseCb";
      // 将参数转化为JSON对象
      bridge.params = new JSONObject(params.toHashMap());
      bridge.promise = promise;
      return bridge;
    }

    // 释放持有的引用对象
    public void reset(){
      // The target, promise and payload are released, while reactContext, apiName, engineType and
      // the callback names are kept.
      this.module = null;
      this.method = null;
      this.promise = null;
      this.params = null;
      this.extraInfo = null;
    }

    // 发送失败消息,XLXEngineErrType
    public void sendFailure(XLXEngineErrType errorType){
      if(engineType == XLXEngineType.RN){
        XLXRNEngineManager.shared().sendEventMsg(this, String.valueOf(errorType.getCode()), XLXECallbackType.Failure);
      }else if (engineType == XLXEngineType.H5){

      }
    }

    // 发送成功消息
    public void sendSuccess(Object responeData){
      Object obj = responeData;
      // A null payload becomes an empty map, so the receiver always gets an object.
      if(responeData == null){
        obj = new HashMap<>();
      }
      if(engineType == XLXEngineType.RN){
        XLXRNEngineManager.shared().sendEventMsg(this, obj, XLXECallbackType.Success);
      }else if (engineType == XLXEngineType.H5){

      }
    }

  // 类型转换
  public int toInt(Object num){
    try {
      // The value's toString() is parsed as a decimal int: "42" gives 42, while "4.2", "abc" or a
      // value outside the int range gives -1.
      return Integer.parseInt(num.toString());
    }catch (NumberFormatException error){
      return -1;
    }
  }

  // 错误码释义
  public String describeError(int code){
    return "";
  }

    public enum XLXEngineType{
      RN,
      H5
    }
    public enum XLXECallbackType{
        Success,
        Failure;
    }
}

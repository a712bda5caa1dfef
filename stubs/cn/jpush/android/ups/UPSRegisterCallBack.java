// Stand-in for the JPush UPS SDK's registration callback.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
  void onResult(TokenResult result);
}

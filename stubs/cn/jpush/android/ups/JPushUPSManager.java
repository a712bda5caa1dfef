// Stand-in for the JPush UPS SDK's token registration (no push server here): answers at once through
// the callback with a registration id derived from the app key and the package name, or with an
// error code and no token when the key is empty.
package cn.jpush.android.ups;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JPushUPSManager {
  static final int CODE_INVALID_APPKEY = 1008;

  /**
   * appId and appSecret are ignored, and the callback runs on the calling thread before this
   * returns, while the SDK answers later after contacting its server.
   */
  public static void registerToken(Context context, String appKey, String appId, String appSecret,
      UPSRegisterCallBack callBack) {
    if (TextUtils.isEmpty(appKey)) {
      callBack.onResult(new TokenResult(null, CODE_INVALID_APPKEY));
      return;
    }
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1")
          .digest((appKey + "/" + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
      StringBuilder id = new StringBuilder();
      // Only the first 9 of the 20 SHA-1 bytes are used, each as two lowercase hex digits, so the
      // id is always 18 characters and the same for the same key and package.
      for (int i = 0; i < 9; i++) {
        id.append(String.format("%02x", digest[i]));
      }
      callBack.onResult(new TokenResult(id.toString(), 0));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}

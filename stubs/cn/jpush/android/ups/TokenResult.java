// Stand-in for the JPush UPS SDK's registration result: a token (registration id) and a return code.
package cn.jpush.android.ups;

public class TokenResult {
  private final String token;
  private final int returnCode;

  TokenResult(String token, int returnCode) {
    this.token = token;
    this.returnCode = returnCode;
  }

  public String getToken() {
    return token;
  }

  public int getReturnCode() {
    return returnCode;
  }
}

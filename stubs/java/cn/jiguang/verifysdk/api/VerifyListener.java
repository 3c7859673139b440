// Stand-in for JVerification: answer of a one-key sign-in (code 6000 = token given, 6002 = cancelled).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}

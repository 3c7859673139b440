// Stand-in for JVerification (one-key sign-in service, not rebuilt): loginAuth answers, on the main thread, with code 6000 and the token "phone:<number>:<millis>" for this device's number, taken from the system property stubs.phone (default 13800000000); the school servers' stand-in accepts such tokens.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 AuthPageEventListener pageListener) {
        final String token = "phone:" + System.getProperty("stubs.phone", "13800000000") + ":" + System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(6000, token, "CM");
            }
        });
    }

    public static void dismissLoginAuthActivity() {
    }
}

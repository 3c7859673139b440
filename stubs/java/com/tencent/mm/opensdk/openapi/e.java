// Stand-in for the WeChat SDK (a sign-in/payment service not rebuilt; obfuscated WXAPIFactory): WeChat is never installed here, so the handle registers but sends nothing.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

public final class e {
    private e() {
    }

    public static c a(Context context, String appId) {
        return new c() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public boolean a(String id) {
                return true;
            }

            @Override
            public boolean a(com.tencent.mm.opensdk.b.a request) {
                Log.d("WXAPI", "WeChat is not installed; request not sent");
                return false;
            }
        };
    }
}

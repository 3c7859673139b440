// Stand-in for the WeChat SDK: the API handle (obfuscated IWXAPI).
package com.tencent.mm.opensdk.openapi;

public interface c {
    /** Whether WeChat is installed and can take requests. */
    boolean a();

    /** Registers the app id with WeChat. */
    boolean a(String appId);

    /** Sends a request to WeChat; false when it could not be sent. */
    boolean a(com.tencent.mm.opensdk.b.a request);
}

// Stand-in for the WeChat SDK: base of the requests sent to WeChat (obfuscated BaseReq).
package com.tencent.mm.opensdk.b;

public abstract class a {
}

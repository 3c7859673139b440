// Stand-in for the WeChat SDK: a payment request (obfuscated PayReq: app id, partner id, prepay id, nonce, time stamp, package, sign).
package com.tencent.mm.opensdk.e;

public class b extends com.tencent.mm.opensdk.b.a {
    public String c_3;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}

// Stand-in for the WeChat SDK: a sign-in request (obfuscated SendAuth.Req: c = scope, d = state).
package com.tencent.mm.opensdk.d.c;

public class a extends com.tencent.mm.opensdk.b.a {
    public String c;
    public String d;
}

/*
 * Plain holder of the server-made payment order. Each field has a getter and a setter and is kept
 * as unchecked text, so values are returned exactly as they were set.
 */
package com.valnorix.cplusschool.bean;

/**
 * A WeChat Pay order as the server makes it: the fields of the payment request.
 */
public class WxBean {
    private String appid;
    private String mch_id;
    private String prepayid;
    private String nonce_str;
    /**
     * This field is named packageStr because package is a reserved word in Java and cannot be a
     * field name.
     */
    private String packageStr;
    private String timeStamp;
    /**
     * The sign is stored as received. Nothing here computes or verifies it, so changing another
     * field after parsing does not update it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

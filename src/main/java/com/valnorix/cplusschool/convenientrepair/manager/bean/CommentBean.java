/*
 * Holds one reply to a repair item as read by RepairReplyListAdapter: text, author name, create
 * time, a score and a comma-separated image path string. Unlike AreaTypeBean, every getter returns
 * its field as stored, so a null string stays null.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
    private int re_id;
    private String ri_id;
    /**
     * Stored as a raw long and formatted only when the reply adapter displays it.
     */
    private long create_time;
    private String xm;
    private String re_content;
    private String sds_code;
    /**
     * A float here, whereas RepairBean keeps re_score as an int.
     */
    private float re_score;
    private String yhbh;
    /**
     * Comma-separated paths; the reply adapter uses entries containing "http" as they are and
     * prefixes the others with its base URL.
     */
    private String imgUrls;
    public int getRe_id() {
        return re_id;
    }

    public void setRe_id(int re_id) {
        this.re_id = re_id;
    }

    public String getRi_id() {
        return ri_id;
    }

    public void setRi_id(String ri_id) {
        this.ri_id = ri_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getRe_content() {
        return re_content;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }

    public String getSds_code() {
        return sds_code;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public float getRe_score() {
        return re_score;
    }

    public void setRe_score(float re_score) {
        this.re_score = re_score;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }
}

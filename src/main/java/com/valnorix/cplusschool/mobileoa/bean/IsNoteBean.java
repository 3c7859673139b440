/*
 * Models a response carrying a status and one ContentBean of three int flags, sfyb, sfspr and
 * sfjs, read from JSON such as the sample. Each flag reads 0 when absent, the same as an explicit
 * 0, and content is null when never set, so callers must check it before reading a flag.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class IsNoteBean implements Serializable{
    /**
     * status : success
     * content : {"sfyb":0,"sfspr":1,"sfjs":0}
     */

    private ContentBean content;
    private String status;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class ContentBean  implements Serializable{
        /**
         * sfyb : 0 0 表示未与教师绑定
         * sfspr : 1 1 表示为有需要晚上的内容
         * sfjs : 0 0 表示不是认证教师
         */

        private int sfyb;
        private int sfspr;
        private int sfjs;

        public int getSfspr() {
            return sfspr;
        }

        public void setSfspr(int sfspr) {
            this.sfspr = sfspr;
        }

        public int getSfjs() {
            return sfjs;
        }

        public void setSfjs(int sfjs) {
            this.sfjs = sfjs;
        }

        public int getSfyb() {
            return sfyb;
        }

        public void setSfyb(int sfyb) {
            this.sfyb = sfyb;
        }
    }
}

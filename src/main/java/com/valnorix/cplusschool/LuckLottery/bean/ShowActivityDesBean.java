/*
 * Carries one event's description reply: data is a single object whose content is the page text.
 */
package com.valnorix.cplusschool.LuckLottery.bean;

/**
 * An event's description page (showActivityDesById).
 */
public class ShowActivityDesBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}

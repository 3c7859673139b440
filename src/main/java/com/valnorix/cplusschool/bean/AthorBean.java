package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A library reader on the borrowing ranking: nickname, books borrowed in all and now, and rank (0
 * to 9, the first ten).
 */
public class AthorBean implements Serializable {
    private String nickname;
    private String num;
    private String nownum;
    private int mingci;

    public String getNickname() {
        return nickname;
    }

    public String getNum() {
        return num;
    }

    public String getNownum() {
        return nownum;
    }

    public int getMingci() {
        return mingci;
    }
}

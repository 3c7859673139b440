/*
 * Serializable holder for six string fields, all null until set, with one plain getter and setter
 * each and no checks on the values.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

public class Bookbean implements Serializable {
    private String bookname;
    private String kejie;
    private String guancang;
    private String code;
    private String chubanshe;
    private String athor;

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getKejie() {
        return kejie;
    }

    public void setKejie(String kejie) {
        this.kejie = kejie;
    }

    public String getGuancang() {
        return guancang;
    }

    public void setGuancang(String guancang) {
        this.guancang = guancang;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChubanshe() {
        return chubanshe;
    }

    public void setChubanshe(String chubanshe) {
        this.chubanshe = chubanshe;
    }

    public String getAthor() {
        return athor;
    }

    /**
     * The parameter is named author but is stored in the field athor, which getAthor returns, so
     * callers must use the athor accessors.
     */
    public void setAthor(String author) {
        this.athor = author;
    }
}

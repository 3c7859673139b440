/*
 * Carries one reply or evaluation as parsed: the replier's name, the answer time and the score as
 * strings, the reply text, and a list of image urls. Getters and setters pass values straight
 * through with no null defaults. getUrls returns the stored list itself, so changing that list
 * changes the bean.
 */
package com.valnorix.cplusschool.convenientrepair.manager.bean;

import java.util.ArrayList;

/** One reply (or evaluation) of a repair ticket: who, when, the text, its images and the score. */
public class AnswerBean {
    private String xm;
    private String answertime;
    private String rai_answer;
    private ArrayList<String> urls;
    private String re_score;

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getAnswertime() {
        return answertime;
    }

    public void setAnswertime(String answertime) {
        this.answertime = answertime;
    }

    public String getRai_answer() {
        return rai_answer;
    }

    public void setRai_answer(String rai_answer) {
        this.rai_answer = rai_answer;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public String getRe_score() {
        return re_score;
    }

    public void setRe_score(String re_score) {
        this.re_score = re_score;
    }
}

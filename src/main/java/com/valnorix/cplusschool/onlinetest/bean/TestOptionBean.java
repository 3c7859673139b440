package com.valnorix.cplusschool.onlinetest.bean;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * One option of a question item: its text (option), its code (qcode, the letter sent as the answer),
 * whether the user ticked it and whether it is a right answer.
 */
@Table("test_option_bean")
public class TestOptionBean implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    private String option;
    private String qcode;
    private boolean check;
    private boolean rightAnswer;

    public String getOption() {
        return option == null ? "" : option;
    }

    public String getQcode() {
        return qcode == null ? "" : qcode;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(boolean rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
}

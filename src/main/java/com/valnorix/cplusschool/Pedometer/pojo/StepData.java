package com.valnorix.cplusschool.Pedometer.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/** The steps of one day, one row a day: today "yyyy-MM-dd", step the count as text. */
@Table("step")
public class StepData {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    @Column("today")
    private String today;
    @Column("step")
    private String step;

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}

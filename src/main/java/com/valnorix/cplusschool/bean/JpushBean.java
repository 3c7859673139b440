package com.valnorix.cplusschool.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * A notice kept for a home function until its screen is opened: the function's id (fId) and the text.
 */
@Table("jpush")
public class JpushBean {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    @Column("fId")
    private String fId;
    private String jContent;

    public void setfId(String fId) {
        this.fId = fId;
    }

    public void setjContent(String jContent) {
        this.jContent = jContent;
    }
}

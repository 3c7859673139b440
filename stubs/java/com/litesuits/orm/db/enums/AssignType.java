// Stand-in for LiteOrm: who assigns a primary key (the database on insert, or the entity itself).
package com.litesuits.orm.db.enums;

public enum AssignType {
    AUTO_INCREMENT,
    BY_MYSELF
}

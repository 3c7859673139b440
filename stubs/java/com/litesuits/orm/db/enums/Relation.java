// Stand-in for LiteOrm: the kind of relation a @Mapping field holds.
package com.litesuits.orm.db.enums;

public enum Relation {
    OneToMany
}

// Stand-in for LiteOrm: a WHERE clause for one entity class, its values kept apart as SQL parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final Class<?> tableClass;
    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    /** Appends a condition written with '?' placeholders and the values that fill them. */
    public WhereBuilder where(String condition, Object... values) {
        clause.append(condition);
        if (values != null) {
            for (Object v : values) {
                args.add(v);
            }
        }
        return this;
    }

    public WhereBuilder equals(String column, Object value) {
        return where(column + "=?", value);
    }

    public WhereBuilder noEquals(String column, Object value) {
        return where(column + "!=?", value);
    }

    public WhereBuilder and() {
        clause.append(" AND ");
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** The condition text, empty when nothing was added. */
    public String getClause() {
        return clause.toString();
    }

    public List<Object> getArgs() {
        return args;
    }
}

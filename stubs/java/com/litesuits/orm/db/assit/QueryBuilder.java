// Stand-in for LiteOrm: a SELECT over one entity class (where, order, limit); values go as SQL parameters.
package com.litesuits.orm.db.assit;

/**
 * Only where, order and limit are kept here; the real LiteOrm QueryBuilder can also pick columns,
 * set distinct and add group by and having.
 */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private final WhereBuilder where;
    private final StringBuilder order = new StringBuilder();
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
        this.where = new WhereBuilder(queryClass);
    }

    public QueryBuilder<T> where(String condition, Object... values) {
        where.where(condition, values);
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.equals(column, value);
        return this;
    }

    public QueryBuilder<T> whereNoEquals(String column, Object value) {
        where.noEquals(column, value);
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        where.and();
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    private QueryBuilder<T> appendOrder(String term) {
        if (order.length() > 0) {
            order.append(", ");
        }
        order.append(term);
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }

    /** " ORDER BY ... LIMIT ..." as far as set, else "". */
    public String getOrderAndLimit() {
        StringBuilder sb = new StringBuilder();
        if (order.length() > 0) {
            sb.append(" ORDER BY ").append(order);
        }
        if (limit != null) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }
}

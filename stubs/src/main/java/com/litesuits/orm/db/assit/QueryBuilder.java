/*
 * Stand-in for LiteOrm's QueryBuilder: which rows (WHERE), which columns, in which order and how many.
 */
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    final Class<T> table;
    final WhereBuilder where;
    String[] columns;
    String orderBy;
    String limit;

    public QueryBuilder(Class<T> table) {
        this.table = table;
        this.where = new WhereBuilder(table);
    }

    public static <T> QueryBuilder<T> create(Class<T> table) {
        return new QueryBuilder<>(table);
    }

    public Class<T> getQueryClass() {
        return table;
    }

    public QueryBuilder<T> where(String clause, Object... args) {
        where.where(clause, args);
        return this;
    }

    public QueryBuilder<T> where(WhereBuilder builder) {
        where.where(builder.where, builder.args.toArray());
        return this;
    }

    public QueryBuilder<T> whereAnd(String clause, Object... args) {
        if (where.where == null) {
            return where(clause, args);
        }
        where.where = "(" + where.where + ") AND (" + clause + ")";
        for (Object arg : args) {
            where.args.add(arg);
        }
        return this;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy = (orderBy == null ? "" : orderBy + ", ") + column + " DESC";
        return this;
    }

    public QueryBuilder<T> limit(int offset, int length) {
        limit = offset + "," + length;
        return this;
    }

    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit;
    }

    public String[] getColumns() {
        return columns;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }
}

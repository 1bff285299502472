/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), a jar-only library no registry serves: a query on
 * an entity's table, optionally narrowed by one condition (column, operator, value).
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private String column;
    private String operator;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String operator, Object value) {
        this.column = column;
        this.operator = operator;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with one ? for the value, or null without a condition. */
    public String whereClause() {
        if (column == null || column.isEmpty()) {
            return null;
        }
        String op = operator.trim().toLowerCase();
        if (!op.matches("=|<>|!=|like|>|<|>=|<=")) {
            throw new IllegalArgumentException("operator " + operator);
        }
        return "\"" + column.replace("\"", "") + "\" " + op + " ?";
    }

    public String[] whereArgs() {
        return column == null || column.isEmpty() ? null : new String[]{String.valueOf(value)};
    }
}

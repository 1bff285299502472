/*
 * Stand-in for LiteOrm's WhereBuilder: a WHERE clause with bound values for one entity class.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    final Class<?> table;
    String where;
    final List<Object> args = new ArrayList<>();

    public WhereBuilder(Class<?> table) {
        this.table = table;
    }

    public static WhereBuilder create(Class<?> table) {
        return new WhereBuilder(table);
    }

    public WhereBuilder where(String where, Object... whereArgs) {
        this.where = where;
        args.clear();
        args.addAll(Arrays.asList(whereArgs));
        return this;
    }

    public Class<?> getTableClass() {
        return table;
    }

    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(args.get(i));
        }
        return out;
    }
}

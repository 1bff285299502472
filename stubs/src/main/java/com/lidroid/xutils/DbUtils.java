/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils, shipped only as a jar): stores beans in an
 * SQLite file of the app, one table per bean class named after the class (dots as underscores), an
 * int field "id" as the key (0 takes the next free number) and the other fields as text columns.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteDatabase db;

    private DbUtils(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config.context, config.dbName);
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.getApplicationContext(), dbName);
    }

    public void save(Object entity) throws DbException {
        try {
            String table = createTableIfNotExist(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if ("id".equals(f.getName())) {
                    if (((Number) v).intValue() != 0) {
                        values.put("id", ((Number) v).intValue());
                    }
                } else if (v != null) {
                    values.put(f.getName(), String.valueOf(v));
                }
            }
            db.insertOrThrow(table, null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        try {
            for (Object entity : entities) {
                Field id = entity.getClass().getDeclaredField("id");
                id.setAccessible(true);
                db.delete(createTableIfNotExist(entity.getClass()), "id = ?", new String[]{String.valueOf(id.get(entity))});
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void close() {
        db.close();
    }

    private String createTableIfNotExist(Class<?> type) {
        String table = type.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            if (!"id".equals(f.getName())) {
                sql.append(", \"").append(f.getName()).append("\" TEXT");
            }
        }
        db.execSQL(sql.append(")").toString());
        return table;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** Which database file to open. */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        /** Tables are made as beans are saved, so there is nothing to upgrade. */
        public void setDbVersion(int dbVersion) {
        }
    }
}

/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), a jar-only library no registry serves:
 * an object store on an SQLite file of the app. An entity class maps to the table named after its
 * full class name ('.' -> '_'), its instance fields to columns of the same names, and its field
 * "id" to the primary key (0 = numbered by the database).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private final SQLiteDatabase database;

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        if (database.getVersion() == 0) {
            database.setVersion(config.dbVersion);
        }
    }

    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config);
    }

    public static DbUtils create(Context context, String dbName) {
        DaoConfig config = new DaoConfig(context);
        config.setDbName(dbName);
        return new DbUtils(config);
    }

    static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private boolean tableExists(Class<?> type) {
        try (Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName(type)})) {
            return c.moveToFirst();
        }
    }

    private void createTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        boolean first = true;
        for (Field f : columns(type)) {
            sql.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ");
            Class<?> t = f.getType();
            if ("id".equals(f.getName())) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class) {
                sql.append("INTEGER");
            } else if (t == double.class || t == float.class || t == Double.class || t == Float.class) {
                sql.append("REAL");
            } else {
                sql.append("TEXT");
            }
            first = false;
        }
        database.execSQL(sql.append(')').toString());
    }

    public void save(Object entity) throws DbException {
        try {
            createTable(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if ("id".equals(f.getName()) && v instanceof Number && ((Number) v).longValue() == 0) {
                    continue;
                }
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
            database.insertOrThrow("\"" + tableName(entity.getClass()) + "\"", null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The rows the selector picks, as entities; null when the entity's table doesn't exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        if (!tableExists(type)) {
            return null;
        }
        String where = selector.whereClause();
        String[] args = selector.whereArgs();
        List<T> result = new ArrayList<>();
        try (Cursor c = database.query("\"" + tableName(type) + "\"", null, where, args, null, null, null)) {
            List<Field> fields = columns(type);
            while (c.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, c.getDouble(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else if (t == String.class) {
                        f.set(entity, c.getString(i));
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    /** Deletes each entity's row, by its id. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        try {
            for (Object entity : entities) {
                if (tableExists(entity.getClass())) {
                    Field id = entity.getClass().getDeclaredField("id");
                    id.setAccessible(true);
                    database.delete("\"" + tableName(entity.getClass()) + "\"", "id = ?", new String[]{String.valueOf(id.get(entity))});
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void close() {
        database.close();
    }
}

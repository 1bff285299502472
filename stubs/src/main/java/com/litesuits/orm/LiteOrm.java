/*
 * Stand-in for LiteOrm (an Android ORM shipped as a jar only): keeps entities in an android SQLite
 * database, one table per class (@Table, else the class name), one column per instance field (@Column,
 * else the field name), keyed by the @PrimaryKey field (numbered by the database for AUTO_INCREMENT).
 * Related entities of a @Mapping field are kept with their owner, as JSON in the owner's row.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {
    private static final Gson GSON = new Gson();
    private final File mFile;
    private final SQLiteDatabase mDb;
    private final Map<Class<?>, Entity> mEntities = new HashMap<>();

    private LiteOrm(File file) {
        mFile = file;
        file.getParentFile().mkdirs();
        mDb = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    public static LiteOrm newCascadeInstance(Context context, String name) {
        return new LiteOrm(context.getDatabasePath(name));
    }

    /**
     * @return the new row's id, or -1 when it couldn't be stored
     */
    public long save(Object entity) {
        Entity e = entity(entity.getClass());
        long row = mDb.insertWithOnConflict(e.table, null, e.values(entity, null), SQLiteDatabase.CONFLICT_REPLACE);
        if (row != -1 && e.autoIncrement) {
            e.setKey(entity, row);
        }
        return row;
    }

    public <T> int save(Collection<T> collection) {
        int count = 0;
        for (T t : collection) {
            if (save(t) != -1) count++;
        }
        return count;
    }

    public int update(Object entity) {
        return update(entity, null, ConflictAlgorithm.Replace);
    }

    public <T> int update(Collection<T> collection) {
        int count = 0;
        for (T t : collection) {
            count += update(t);
        }
        return count;
    }

    /**
     * Writes the entity's values of the given columns (all columns for null) to its row.
     */
    public int update(Object entity, ColumnsValue cv, ConflictAlgorithm conflictAlgorithm) {
        Entity e = entity(entity.getClass());
        return mDb.updateWithOnConflict(e.table, e.values(entity, cv == null ? null : cv.columns),
                e.keyColumn + "=?", new String[]{String.valueOf(e.key(entity))}, conflictAlgorithm.sqlite);
    }

    public int update(WhereBuilder where, ColumnsValue cv, ConflictAlgorithm conflictAlgorithm) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cv.columns.length; i++) {
            values.put(cv.columns[i], cv.values == null ? null : String.valueOf(cv.values[i]));
        }
        Entity e = entity(where.getTableClass());
        return mDb.updateWithOnConflict(e.table, values, where.getWhere(), where.getArgs(), conflictAlgorithm.sqlite);
    }

    public <T> List<T> query(Class<T> cls) {
        return query(new QueryBuilder<>(cls));
    }

    public <T> List<T> query(QueryBuilder<T> qb) {
        Entity e = entity(qb.getQueryClass());
        WhereBuilder where = qb.getWhereBuilder();
        List<T> out = new ArrayList<>();
        try (Cursor c = mDb.query(e.table, qb.getColumns(), where.getWhere(), where.getArgs(), null, null,
                qb.getOrderBy(), qb.getLimit())) {
            while (c.moveToNext()) {
                out.add(e.read(c, qb.getQueryClass()));
            }
        }
        return out;
    }

    public <T> T queryById(String id, Class<T> cls) {
        List<T> list = query(new QueryBuilder<>(cls).where(entity(cls).keyColumn + "=?", id));
        return list.isEmpty() ? null : list.get(0);
    }

    public long queryCount(Class<?> cls) {
        return queryCount(new QueryBuilder<>(cls));
    }

    public long queryCount(QueryBuilder<?> qb) {
        WhereBuilder where = qb.getWhereBuilder();
        try (Cursor c = mDb.query(entity(qb.getQueryClass()).table, new String[]{"COUNT(*)"}, where.getWhere(),
                where.getArgs(), null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public int delete(Object entity) {
        if (entity == null) return 0;
        Entity e = entity(entity.getClass());
        return mDb.delete(e.table, e.keyColumn + "=?", new String[]{String.valueOf(e.key(entity))});
    }

    public <T> int delete(Collection<T> collection) {
        int count = 0;
        for (T t : collection) {
            count += delete(t);
        }
        return count;
    }

    public int delete(Class<?> cls) {
        return mDb.delete(entity(cls).table, null, null);
    }

    public int delete(WhereBuilder where) {
        return mDb.delete(entity(where.getTableClass()).table, where.getWhere(), where.getArgs());
    }

    /**
     * Deletes the rows from start to end (inclusive, counted from 0) in ascending order of the column.
     */
    public int delete(Class<?> cls, long start, long end, String orderColumn) {
        String table = entity(cls).table;
        return mDb.delete(table, "rowid IN (SELECT rowid FROM " + table + " ORDER BY " + orderColumn
                + " ASC LIMIT ? OFFSET ?)", new String[]{String.valueOf(end - start + 1), String.valueOf(start)});
    }

    public boolean deleteDatabase() {
        mDb.close();
        mEntities.clear();
        return SQLiteDatabase.deleteDatabase(mFile);
    }

    private Entity entity(Class<?> cls) {
        Entity e = mEntities.get(cls);
        if (e == null) {
            e = new Entity(cls);
            mDb.execSQL(e.createSql());
            mEntities.put(cls, e);
        }
        return e;
    }

    private static final class Entity {
        final String table;
        final Map<String, Field> fields = new LinkedHashMap<>();
        String keyColumn = "rowid";
        Field key;
        boolean autoIncrement;

        Entity(Class<?> cls) {
            Table t = cls.getAnnotation(Table.class);
            table = t != null ? t.value() : cls.getSimpleName();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    Column column = f.getAnnotation(Column.class);
                    String name = column != null ? column.value() : f.getName();
                    fields.put(name, f);
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null) {
                        key = f;
                        keyColumn = name;
                        autoIncrement = pk.value() == AssignType.AUTO_INCREMENT;
                    }
                }
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            boolean first = true;
            for (Map.Entry<String, Field> entry : fields.entrySet()) {
                if (!first) sb.append(", ");
                first = false;
                Field f = entry.getValue();
                sb.append(entry.getKey()).append(f == key && autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                        : f == key ? " TEXT PRIMARY KEY" : f.isAnnotationPresent(Unique.class) ? " UNIQUE" : "");
            }
            return sb.append(")").toString();
        }

        ContentValues values(Object entity, String[] only) {
            ContentValues values = new ContentValues();
            List<String> columns = only == null ? null : Arrays.asList(only);
            try {
                for (Map.Entry<String, Field> entry : fields.entrySet()) {
                    Field f = entry.getValue();
                    if (columns != null && !columns.contains(entry.getKey())) continue;
                    Object v = f.get(entity);
                    if (f == key && autoIncrement && (v == null || ((Number) v).longValue() <= 0)) continue;
                    Class<?> type = f.getType();
                    if (v == null) values.putNull(entry.getKey());
                    else if (type == String.class || type.isPrimitive() || Number.class.isAssignableFrom(type)
                            || type == Boolean.class) values.put(entry.getKey(), v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
                    else values.put(entry.getKey(), GSON.toJson(v));
                }
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
            return values;
        }

        Object key(Object entity) {
            try {
                return key != null ? key.get(entity) : null;
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }

        void setKey(Object entity, long id) {
            try {
                if (key.getType() == long.class || key.getType() == Long.class) key.set(entity, id);
                else if (key.getType() == int.class || key.getType() == Integer.class) key.set(entity, (int) id);
                else key.set(entity, String.valueOf(id));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }

        <T> T read(Cursor c, Class<T> cls) {
            try {
                java.lang.reflect.Constructor<T> ctor = cls.getDeclaredConstructor();
                ctor.setAccessible(true);
                T entity = ctor.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = fields.get(c.getColumnName(i));
                    if (f == null || c.isNull(i)) continue;
                    Class<?> type = f.getType();
                    String s = c.getString(i);
                    Object v;
                    if (type == String.class) v = s;
                    else if (type == int.class || type == Integer.class) v = Integer.valueOf(s);
                    else if (type == long.class || type == Long.class) v = Long.valueOf(s);
                    else if (type == double.class || type == Double.class) v = Double.valueOf(s);
                    else if (type == float.class || type == Float.class) v = Float.valueOf(s);
                    else if (type == boolean.class || type == Boolean.class) v = "1".equals(s) || "true".equals(s);
                    else v = GSON.fromJson(s, f.getGenericType());
                    f.set(entity, v);
                }
                return entity;
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}

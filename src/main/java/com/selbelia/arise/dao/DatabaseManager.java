/*
 * Wraps one LiteOrm cascade instance over the selvovel.db database and exposes thin generic
 * helpers to save, update, query, count and delete. Callers reach it through getInstance, which
 * builds the object on first use, so TaskDao and TaskTemplateDao share one LiteOrm. The query
 * helpers build a QueryBuilder from a class plus a key=? condition, a limit or a descending order,
 * then hand it to LiteOrm. The body of onUpdate is empty.
 */
package com.selbelia.arise.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.List;

/**
 * 数据库管理
 */
@SuppressWarnings("ALL")
public class DatabaseManager implements SQLiteHelper.OnUpdateListener {

    private static final String DB_NAME = "selvovel.db";

    private static DatabaseManager instance;

    private LiteOrm liteOrm;

    private DatabaseManager(Context ctx) {
        // newCascadeInstance makes LiteOrm follow the mapping relations of an object when it
        // saves, updates or deletes it.
        liteOrm = LiteOrm.newCascadeInstance(ctx, DB_NAME);
    }


    /**
     * 单例模式
     *
     * @param ctx 上下文
     * @return 返回数据库管理DatabaseManager
     */
    public static DatabaseManager getInstance(Context ctx) {
        // Only the first ctx passed here is used. Its application context is kept, not the
        // caller's context, so an Activity passed in is not held by the singleton.
        if (instance == null) {
            instance = new DatabaseManager(ctx.getApplicationContext());
        }
        return instance;
    }


    /**
     * Returns LiteOrm's save result unchanged. The DAOs treat -1 as failure.
     */
    public <T> long insert(T t) {
        return liteOrm.save(t);
    }

    public <T> void insertAll(List<T> list) {
        liteOrm.save(list);
    }

    public <T> void update(T t) {
        liteOrm.update(t);
    }

    public <T> void update(WhereBuilder wb, ColumnsValue cv, ConflictAlgorithm conflictAlgorithm) {
        liteOrm.update(wb, cv, conflictAlgorithm);
    }

    public <T> void updateAll(List<T> list) {
        liteOrm.update(list);
    }

    public <T> List<T> getQueryAll(QueryBuilder<T> wb) {
        return liteOrm.query(wb);
    }

    public <T> List<T> getQueryAll(Class<T> cs) {
        return liteOrm.query(cs);
    }

    /**
     * Writes only the columns listed in c for the row of t, replacing the row on conflict, and
     * returns LiteOrm's integer result.
     */
    public <T> int updateDateFile(T t, ColumnsValue c) {
        return liteOrm.update(t, c, ConflictAlgorithm.Replace);
    }

    /**
     * limit(offset, length) pages the rows. For example, offset 20 and length 10 asks for the 10
     * rows after the first 20.
     */
    public <T> List<T> getQueryAll(Class<T> cs, int offset, int length) {
        final QueryBuilder<T> wb = new QueryBuilder<T>(cs).limit(offset, length);
        return liteOrm.query(wb);
    }

    /**
     * id is the raw LIMIT text, not a row id. TaskDao passes "100" to cap the result at 100 rows,
     * ordered by key descending.
     */
    public <T> List<T> getQueryDesc(Class<T> cs, String id, String key) {
        final QueryBuilder<T> wb = new QueryBuilder<T>(cs).limit(id).appendOrderDescBy(key);
        return liteOrm.query(wb);
    }

    public <T> List<T> getQueryDesc(Class<T> cs, WhereBuilder w, String id, String key) {
        final QueryBuilder<T> wb = new QueryBuilder<T>(cs).where(w).limit(id).appendOrderDescBy(key);
        return liteOrm.query(wb);
    }


    public <T> List<T> getQueryAll(Class<T> cs, String key, int offset, int length) {
        return liteOrm.query(new QueryBuilder<T>(cs)
                .limit(offset, length).appendOrderDescBy(key));
    }

    public <T> T queryById(String id, Class<T> cs) {
        return liteOrm.queryById(id, cs);
    }

    /**
     * Same call as queryCount(Class) below, so both spellings give the same count.
     */
    public <T> long QueryCount(Class<T> cs) {
        return liteOrm.queryCount(cs);
    }


    /**
     * Loads only the named column. Every other field of each returned object keeps whatever value
     * construction gave it.
     */
    public <T> List<T> QueryColumn(String column, Class<T> cs) {
        final QueryBuilder<T> wb = new QueryBuilder<T>(cs).columns(new String[]{column});
        return liteOrm.query(wb);
    }

    public <T> List<T> getQueryByWhereLength(Class<T> cs,
                                             String key, String value, int offset, int length) {
        // key is pasted into the SQL as a column name while value is bound through ?, so key must
        // name a real column.
        return liteOrm.query(new QueryBuilder<T>(cs).where(key
                + "=?", value).limit(offset, length));
    }


    /**
     * Returns the first matching row, or null when nothing matches. When several rows match, the
     * one returned follows the database's order, since no ORDER BY is added.
     */
    public <T> T getQueryByWhere(Class<T> cs, String key, String value) {
        List<T> list = liteOrm.query(new QueryBuilder<T>(cs).where(key
                + "=?", value));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public <T> List<T> getQueryByWhereList(Class<T> cs, String key,
                                           String value) {
        return liteOrm.query(new QueryBuilder<T>(cs).where(key
                + "=?", value));
    }

    public <T> List<T> getQueryOrderDescBy(Class<T> cs, String orderKey) {
        return liteOrm.query(new QueryBuilder<T>(cs).appendOrderDescBy(orderKey));
    }

    public <T> long queryCount(Class<T> cs) {
        return liteOrm.queryCount(cs);
    }

    public <T> long queryCount(QueryBuilder<T> qb) {
        return liteOrm.queryCount(qb);
    }

    public <T> List<T> getQueryOrderDescByWhere(Class<T> cs, String key,
                                                String value, String orderKey) {
        return liteOrm.query(new QueryBuilder<T>(cs)
                .where((key + "=?"), value).appendOrderDescBy(orderKey));
    }

    public <T> List<T> getQueryOrdercByWhere(Class<T> cs, String key, String value) {
        return liteOrm.query(new QueryBuilder<T>(cs)
                .where((key + "=?"), value));
    }


    public <T> void delete(T t) {
        liteOrm.delete(t);
    }

    public <T> void delete(Class<T> cs, long start, long end, String column) {
        liteOrm.delete(cs, start, end, column);
    }

    /**
     * Removes every row whose key column equals value, building the condition the same way as the
     * query helpers.
     */
    public <T> void delete(Class<T> cs, String key, String value) {
        liteOrm.delete(new WhereBuilder(cs).where(key + "=?", value));
    }

    /**
     * Removes all rows of the mapped table for cs.
     */
    public <T> void delete(Class<T> cs) {
        liteOrm.delete(cs);
    }

    public <T> void deleteList(List<T> list) {
        liteOrm.delete(list);
    }


    /**
     * 删除数据库
     */
    public void deleteDatabase() {
        // Removes the whole database through LiteOrm, but the instance and its liteOrm field stay
        // in place.
        liteOrm.deleteDatabase();
    }


    /**
     * 更新数据库版本
     *
     * @param db         sqLite数据库
     * @param oldVersion 旧的版本
     * @param newVersion 新的版本
     */
    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

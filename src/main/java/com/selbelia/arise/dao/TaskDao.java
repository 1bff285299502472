/*
 * Reads and writes TaskRecordInfo rows for one user through the shared DatabaseManager. Each
 * task's upload state lives in its status column, 0 for normal and 1 for uploading. Every instance
 * method is synchronized on the single TaskDao, so calls through it run one at a time. A null
 * record is logged and ignored rather than thrown, and every query filters on callUserID.
 */
package com.selbelia.arise.dao;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.arise.bean.TaskRecordInfo;

import java.util.List;

/**
 * 任务数据库类
 */
public class TaskDao {


    /**
     * 任务上传中状态
     */
    public static final int UPLOADING_STATUS = 1;

    /**
     * 任务正常状态
     */
    public static final int NORMAL_STATUS = 0;

    private static final String TAG = TaskDao.class.getSimpleName();
    private final DatabaseManager mDatabaseManager;
    private static TaskDao mUserDao;

    /**
     * AppInitialize must already hold an application context, because DatabaseManager.getInstance
     * calls getApplicationContext on it the first time.
     */
    private TaskDao() {
        // 初始化数据库管理器
        mDatabaseManager = DatabaseManager.getInstance(AppInitialize.getApplicationContext());
    }

    /**
     * static synchronized locks on TaskDao.class, so two threads racing on first use still get one
     * instance.
     */
    public synchronized static TaskDao getInstance() {
        if (mUserDao == null) {
            mUserDao = new TaskDao();
        }
        return mUserDao;
    }


    /**
     * app暂存数据库
     *
     * @param taskInfo 任务对象
     * @return 保存任务信息到数据库
     */
    public synchronized boolean saveTaskInfo(TaskRecordInfo taskInfo) {
        if (taskInfo == null) {
            LogUtil.i(TAG, "info is null");
            return false;
        }
        // Only -1 counts as failure. Any other value from insert, such as a new row id, is
        // reported as true.
        return mDatabaseManager.insert(taskInfo) != -1;
    }

    /**
     * 更新任务信息
     */
    public synchronized void updateTaskInfo(TaskRecordInfo taskRecordInfo) {
        if (taskRecordInfo == null) {
            LogUtil.i(TAG, "info is null");
            return;
        }

        // LiteOrm matches the row by the object's key and writes its mapped columns.
        mDatabaseManager.update(taskRecordInfo);
    }

    /**
     * 更新图片
     */
    public synchronized void updateMarkInfo(TaskRecordInfo.MarkInfo markInfo) {
        if (markInfo == null) {
            LogUtil.i(TAG, "info is null");
            return;
        }
        mDatabaseManager.update(markInfo);
    }

    /**
     * 删除任务记录
     */
    public synchronized void deleteTask(TaskRecordInfo callInfo) {
        if (callInfo == null) {
            LogUtil.i(TAG, "info is null");
            return;
        }
        mDatabaseManager.delete(callInfo);
    }

    /**
     * 获取前100条任务记录信息，根据KEY降序
     *
     * @param callUserId 用户ID
     * @return 返回历史任务记录
     */
    public synchronized List<TaskRecordInfo> getTaskInfoDesc(String callUserId) {
        // Example: callUserId "u1" gives WHERE callUserID = 'u1' ORDER BY _id DESC LIMIT 100, so
        // at most 100 records come back, highest _id first.
        WhereBuilder builder = WhereBuilder.create(TaskRecordInfo.class);
        builder.where("callUserID = ?", callUserId);
        return mDatabaseManager.getQueryDesc(TaskRecordInfo.class, builder, String.valueOf(100), "_id");
    }

    /**
     * 判断是否有正在上传的任务
     *
     * @param callUserId 用户ID
     * @return 返回是否
     */
    public synchronized boolean hasUploadingTask(String callUserId) {
        // Uses a count query, so no records are loaded just to answer yes or no.
        return getUploadingCount(callUserId) > 0;
    }

    /**
     * 获取正在上传中的任务数量
     *
     * @param callUserId 用户ID
     * @return 返回数量
     */
    public synchronized long getUploadingCount(String callUserId) {
        QueryBuilder qb = QueryBuilder.create(TaskRecordInfo.class);
        // String.valueOf turns UPLOADING_STATUS into the bound argument "1". getUploadingTaskInfo
        // repeats this same condition.
        qb.where("callUserID = ?", callUserId).whereAnd("status = ?", String.valueOf(UPLOADING_STATUS));
        return mDatabaseManager.queryCount(qb);
    }

    /**
     * 获取正在上传中的任务信息
     *
     * @param callUserId 用户ID
     * @return 任务信息集合
     */
    public synchronized List<TaskRecordInfo> getUploadingTaskInfo(String callUserId) {
        QueryBuilder qb = QueryBuilder.create(TaskRecordInfo.class);
        qb.where("callUserID = ?", callUserId).whereAnd("status = ?", String.valueOf(UPLOADING_STATUS));
        return mDatabaseManager.getQueryAll(qb);
    }

    /**
     * 获取正常状态的任务
     *
     * @param callUserId 用户ID
     * @return 任务信息
     */
    public synchronized List<TaskRecordInfo> getNormalTaskInfo(String callUserId) {
        QueryBuilder qb = QueryBuilder.create(TaskRecordInfo.class);
        // A task whose status is neither 0 nor 1 matches neither this query nor the uploading
        // ones.
        qb.where("callUserID = ?", callUserId).whereAnd("status = ?", String.valueOf(NORMAL_STATUS));
        return mDatabaseManager.getQueryAll(qb);
    }

    /**
     * @param list 更新任务列表
     */
    public synchronized void updateAll(List<TaskRecordInfo> list) {
        // The list goes straight to LiteOrm, without the null check that the single-record methods
        // make.
        mDatabaseManager.updateAll(list);
    }
}

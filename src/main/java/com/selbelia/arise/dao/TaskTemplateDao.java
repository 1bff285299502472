/*
 * Caches task templates and their steps in the shared database. Templates are keyed by the
 * company's groupId and steps by templateId. Templates are read back a page at a time in stored
 * order, and a count query answers whether a company has any. Steps of one template can be cleared
 * by key through deleteStepInfo. The write and delete methods log and skip null input.
 */
package com.selbelia.arise.dao;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.arise.bean.TaskTemplateInfo;

import java.util.List;

public class TaskTemplateDao {
    private static final String TAG = TaskTemplateDao.class.getSimpleName();

    private static TaskTemplateDao mTaskTemplateDao;
    private final DatabaseManager mDatabaseManager;

    /**
     * The constructor is public, so new TaskTemplateDao() yields a separate object with its own
     * lock, though it reaches the same DatabaseManager as getInstance.
     */
    public TaskTemplateDao() {
        // 初始化数据库管理器
        mDatabaseManager = DatabaseManager.getInstance(AppInitialize.getApplicationContext());
    }

    public static synchronized TaskTemplateDao getInstance() {
        if (mTaskTemplateDao == null) {
            mTaskTemplateDao = new TaskTemplateDao();
        }
        return mTaskTemplateDao;
    }


    /**
     * app暂存数据库模板和步骤
     *
     * @param list 模板列表对象
     */
    public synchronized void saveTemplateInfo(List<TaskTemplateInfo> list) {
        // Only null is rejected; an empty list is still passed on to insertAll.
        if (list == null) {
            LogUtil.i(TAG, "info is null");
            return;
        }
        mDatabaseManager.insertAll(list);

    }

    /**
     * app暂存数据库模板信息
     *
     * @param taskTemplateInfo 模板对象
     */
    public synchronized boolean saveTemplateInfo(TaskTemplateInfo taskTemplateInfo) {
        if (taskTemplateInfo == null) {
            LogUtil.i(TAG, "info is null");
            return false;
        }
        // As in TaskDao, only a -1 from insert reports failure.
        return mDatabaseManager.insert(taskTemplateInfo) != -1;
    }

    /**
     * 缓存步骤
     *
     * @param taskStepsInfo 步骤对象
     * @return 是否缓存成功
     */
    public synchronized boolean saveStepInfo(TaskTemplateInfo.TaskStepsInfo taskStepsInfo) {
        if (taskStepsInfo == null) {
            LogUtil.i(TAG, "info is null");
            return false;
        }
        return mDatabaseManager.insert(taskStepsInfo) != -1;
    }

    /**
     * 删除模板记录
     *
     * @param templateInfo 模板信息
     */
    public synchronized void deleteTemplateInfo(TaskTemplateInfo templateInfo) {
        if (templateInfo == null) {
            LogUtil.i(TAG, "info is null");
            return;
        }
        mDatabaseManager.delete(templateInfo);
        // The id is logged after the delete call, taken from the object that was passed in.
        LogUtil.i(TAG, "delete taskTemplateInfo = " + templateInfo.id);
    }

    /**
     * 删除所有的步骤信息
     *
     * @param key 模板key
     */
    public synchronized void deleteStepInfo(String key) {
        // Deletes every TaskStepsInfo row whose templateId equals key. For example, key "t7"
        // removes all the steps stored for template t7.
        mDatabaseManager.delete(TaskTemplateInfo.TaskStepsInfo.class, "templateId", key);
    }

    /**
     * 分页获取模板信息
     *
     * @param callCompanyID 用户的公司id
     * @param offset        需要获取1-？条数据
     * @param count         一次需要获取几条数据
     */
    public synchronized List<TaskTemplateInfo> getTemplateInfo(String callCompanyID, int offset, int count) {
        //不需要按时间排序，编号顺序为准
        return mDatabaseManager.getQueryByWhereLength(TaskTemplateInfo.class, "groupId", callCompanyID, offset, count);
    }

    /**
     * @param callCompanyID 用户的公司id
     * @return 返回是否有模板
     */
    public synchronized boolean hasTemplateInfo(String callCompanyID) {
        // Counts rows instead of loading them. Any company whose groupId has at least one cached
        // template returns true.
        QueryBuilder qb = QueryBuilder.create(TaskTemplateInfo.class);
        qb.where("groupId = ?", callCompanyID);
        return mDatabaseManager.queryCount(qb) > 0;
    }

    /**
     * @param key        查询的列名
     * @param templateID 模板ID
     * @return 步骤信息
     */
    public synchronized List<TaskTemplateInfo.TaskStepsInfo> getTemplateById(String key, String templateID) {
        //不需要按时间排序，步骤编号顺序为准
        return mDatabaseManager.getQueryByWhereList(TaskTemplateInfo.TaskStepsInfo.class, key, templateID);
    }

}

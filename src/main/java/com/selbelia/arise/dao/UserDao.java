/*
 * Persists and reads UserInfo records through the shared DatabaseManager, with one UserDao for the
 * whole app. saveUser checks by id whether a record exists and then updates or inserts.
 * getLoginUser treats the first stored UserInfo row as the signed-in user, and hasLoginUser only
 * counts rows.
 */
package com.selbelia.arise.dao;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.crm.common.SanyCrmApplication;

import java.util.List;

public class UserDao {
    private final static String TAG = "UserDao";

    private static UserDao mUserDao = null;
    /**
     * Bound once, when the singleton is built, to the database of the application instance.
     */
    private final DatabaseManager mDatabaseManager = DatabaseManager.getInstance(SanyCrmApplication.getInstance());

    private UserDao(){

    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each build one.
     */
    public static synchronized UserDao getInstance(){
        if(mUserDao == null){
            mUserDao = new UserDao();
        }
        return mUserDao;
    }

    /**
     * 判断用户是否存在
     */
    public synchronized boolean isExistUser(String id){
        UserInfo card = mDatabaseManager.queryById(id, UserInfo.class);
        if(card !=null){
            LogUtil.i(TAG,"user info = " + card.toString());
            return true;
        }else{
            LogUtil.i(TAG,"user info is null");
        }
        return false;
    }


    /**
     * 保存用户，已存在则更新
     */
    public synchronized boolean saveUser(UserInfo card){
        if(card == null){
            LogUtil.i(TAG,"user info is null");
            return false;
        }

        if(isExistUser(card.id)){
            mDatabaseManager.update(card);
            return true;
        }else{
            long id = mDatabaseManager.insert(card);
            // An insert that returns -1 is treated as failure; any other id means the row was
            // stored.
            if(id != -1){
                return true;
            }
        }
        return false;
    }


    public synchronized UserInfo getLoginUser() {
        // Whatever row comes first is taken as the login user; a null or empty result gives null.
        List<UserInfo> userList = mDatabaseManager.getQueryAll(UserInfo.class);
        if (userList != null && userList.size() > 0) {
            return userList.get(0);
        }
        return null;
    }

    public boolean hasLoginUser(){
        long count = mDatabaseManager.queryCount(UserInfo.class);
        if(count >0){
            return true;
        }
        return false;
    }

    public synchronized void deleteUser(UserInfo info){
        mDatabaseManager.delete(info);
    }

    public synchronized void deleteLoginUser() {
        UserInfo userInfo = getLoginUser();
        deleteUser(userInfo);

    }
}

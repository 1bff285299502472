/*
 * Gives threads named mutexes. Every instance built with the same name shares one ReentrantLock
 * held in a static map, so tryLock, isLock and unLock on any of those instances act on that shared
 * lock without blocking.
 */
package com.selvovel.android.library.common.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Description: 线程互斥锁工具类
 */
public class MutexLock {
    private final static ConcurrentMap<String, ReentrantLock> MUTEX_LOCK_LIST = new ConcurrentHashMap<>();

    private String mMutexName;

    /**
     * 构造线程互斥锁实例
     *
     * @param mutexName 互斥锁名称
     * @throws IllegalArgumentException 非法参数异常
     */
    public MutexLock(String mutexName) throws IllegalArgumentException {
        if (StringUtil.isEmpty(mutexName)) {
            throw new IllegalArgumentException("mutex name is null");
        }
        mMutexName = mutexName;
        ReentrantLock lock = new ReentrantLock();
        // putIfAbsent keeps the first lock stored for a name, so a later instance reuses it and
        // discards the lock created here.
        MUTEX_LOCK_LIST.putIfAbsent(mMutexName, lock);
    }

    /**
     * 尝试获取互斥锁
     *
     * @return 获取互斥锁执行结果, 当锁被占用时整个过程不会阻塞 {@code TRUE} 成功；{@code FALSE} 失败
     */
    public boolean tryLock() {
        if (MUTEX_LOCK_LIST.containsKey(mMutexName)) {
            return MUTEX_LOCK_LIST.get(mMutexName).tryLock();
        }
        return false;
    }

    /**
     * 释放互斥锁
     */
    public void unLock() {
        if (isLock() && MUTEX_LOCK_LIST.containsKey(mMutexName)) {
            // ReentrantLock.unlock must run on the owning thread, while isLocked is true whichever
            // thread holds the lock. A thread that called tryLock twice must unlock twice.
            MUTEX_LOCK_LIST.get(mMutexName).unlock();
        }
    }

    /**
     * 获取锁的使用情况
     *
     * @return 锁使用情况 {@code TRUE} 锁被占用；{@code FALSE} 锁未被占用
     */
    public boolean isLock() {
        if (MUTEX_LOCK_LIST.containsKey(mMutexName)) {
            return MUTEX_LOCK_LIST.get(mMutexName).isLocked();
        }
        return false;
    }
}

/*
 * Stand-in for the Baidu Navigation SDK (native engine and Baidu's servers can't run here): common navigation settings.
 */
package com.baidu.navisdk.adapter;

public interface IBNCommonSettingManager {
    void setCarNum(String carNum);
}

/*
 * Five distinct int constants tag the kinds of items in a settings list.
 */
package com.selbelia.crm.chat.main.model;

/**
 * IM 设置界面包含的Item类型
 */
public interface SettingType {

    int TYPE_DEFAULE = 1;
    int TYPE_TOGGLE = 2;
    int TYPE_HEAD = 3;
    int TYPE_SEPERATOR = 4;
    int TYPE_LINE = 5;
}

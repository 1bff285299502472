/*
 * Empty subclass of the library's WakedResultReceiver; all behaviour is inherited.
 */
package com.selbelia.crm.receiver;

import cn.jpush.android.service.WakedResultReceiver;

/**
 * 被唤醒时，该类会接收调起行为返回的结果。
 */
public class WakeResultReceiver extends WakedResultReceiver {
    public WakeResultReceiver() {
    }
}

/*
 * Declares one callback, haveNetwork, which receives a single boolean flag.
 */
package com.selbelia.crm.receiver.interf;

public interface INetWorkChange {
    void haveNetwork(boolean isNet);
}

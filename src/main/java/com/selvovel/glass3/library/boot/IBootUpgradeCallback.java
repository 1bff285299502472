package com.selvovel.glass3.library.boot;

/**
 * Receives the outcome of a firmware upgrade, 0 on success.
 */
public interface IBootUpgradeCallback {
    void onBootUpgradeStatus(int status);
}

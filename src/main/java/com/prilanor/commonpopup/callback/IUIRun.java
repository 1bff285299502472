/*
 * Single-method task that UIUtils.toUI runs on the main thread.
 */
package com.prilanor.commonpopup.callback;

public interface IUIRun {

    void onUi();
}

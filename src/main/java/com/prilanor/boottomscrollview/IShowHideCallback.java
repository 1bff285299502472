package com.prilanor.boottomscrollview;

/**
 * Told when a BottomScrollView opens to its full height (true) or folds down (false).
 */
public interface IShowHideCallback {
    void showMax(boolean isMax);
}

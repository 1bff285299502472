package com.selvovel.glxss.common.ui;

/**
 * A preview view that keeps a width/height ratio and follows its screen's pause and resume.
 */
public interface AspectRatioViewInterface {
    void setAspectRatio(double aspectRatio);

    void onPause();

    void onResume();
}

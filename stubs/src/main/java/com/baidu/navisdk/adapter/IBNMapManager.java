/* Stand-in for the Baidu navigation SDK's map manager (not served): the engine's map view, placed where the app asks. */
package com.baidu.navisdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class IBNMapManager {
    private View mapView;

    /** Puts the engine's map view into container. */
    public void attach(ViewGroup container) {
        if (mapView == null || mapView.getContext() != container.getContext()) {
            mapView = new FrameLayout(container.getContext());
        }
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        container.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
    }

    public void onPause() {
    }
}

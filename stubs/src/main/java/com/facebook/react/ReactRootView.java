/*
 * Stand-in for React Native's ReactRootView (no JavaScript runs here): it shows which component
 * would run, with its properties, so the screen says what it holds.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {
    private String moduleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle props) {
        this.moduleName = moduleName;
        manager.getNativeModules();
        StringBuilder text = new StringBuilder("React Native: ").append(moduleName);
        if (props != null) {
            for (String key : props.keySet()) {
                text.append('\n').append(key).append(" = ").append(props.get(key));
            }
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        addView(view);
    }

    public String getModuleName() {
        return moduleName;
    }
}

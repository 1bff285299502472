package com.selvovel.glass3.core.lcd.client;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selvovel.glass3.core.R;

/**
 * Capture 显示在 presentation 的Fragment
 *
 */
public class LCDFragment extends GlxssPresentationFragment {
    private Fragment wrappedFragment;

    public LCDFragment(Fragment wrappedFragment) {
        super();
        this.wrappedFragment = wrappedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selvovel_platform_fragment_lcd_main, container, false);

        // The wrapped fragment is added as a child into the inflated container the first time the view
        // is created. commit() is asynchronous, so it attaches after this method returns.
        if (!wrappedFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.lcd_framelayout, wrappedFragment).commit();
        }

        return view;
    }
}

/*
 * Supplies a list row background whose fixed color depends on whether the row is pressed,
 * selected, focused or in a focused window, with all states added once in the constructor.
 */
package com.sap.maf.uicontrols.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class MAFListBackgroundDrawable extends StateListDrawable {

    
    public MAFListBackgroundDrawable() {

        applyStyle();

    }
    
    private ColorDrawable generateDrawable(String bgc){
        
        return new ColorDrawable(Color.parseColor(bgc));
    }
    
    private void applyStyle(){
        // States are matched in insertion order, so pressed wins over selected, then focused, then
        // the window-focused white.
        this.addState(new int [] {android.R.attr.state_pressed}, generateDrawable("#ff0062a9"));
        this.addState(new int [] {android.R.attr.state_selected}, generateDrawable("#B2E3F3"));
        this.addState(new int [] {android.R.attr.state_focused}, generateDrawable("#8000a3d7"));
        this.addState(new int [] {android.R.attr.state_window_focused}, generateDrawable("#FFFFFF"));

    }
    
}

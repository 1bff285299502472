package com.sap.maf.uicontrols.view;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * This class creates a style multi-state (StateListDrawable) according to the color palette values.
 */
public class MAFOptionMenu extends StateListDrawable {

    /**
     * This flavor is used by MAFColorPalette to get the corresponding color values.
     */
    private String FLAVOR = MAFColorPalette.getInstance().getOptionMenu_flavor();

    /**
     * The default constructor.
     */
    public MAFOptionMenu() {
        applyStyle();
    }

    /**
     * This constructor accepts a flavor.
     * 
     * @param flavor
     *            The flavor
     */
    public MAFOptionMenu(String flavor) {
        // A null flavor keeps the palette's option menu flavor set by the field initializer.
        if (flavor != null) {
            this.FLAVOR = flavor;
        }
        applyStyle();
    }

    /**
     * This method returns a shape drawable with the given color.
     */
    private ShapeDrawable generateDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * This method applies style to a state list drawable. This drawable is used
     * for the MAF option menu. For all possible menu states those style values
     * are fetched from the MAF color palette and the different shape drawables
     * are created.
     */

    private void applyStyle() {

        MAFColorPalette instance = MAFColorPalette.getInstance();
        
        // Entries are matched in order, so pressed beats focused while enabled. The last four
        // split on focused and enabled, so every focus and enabled combination finds a drawable.
        this.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                generateDrawable(instance.getOptionMenuColor_pressed_enabled(FLAVOR)));
        
        this.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
                generateDrawable(instance.getOptionMenuColor_focused_enabled(FLAVOR)));

        this.addState(new int[] { -android.R.attr.state_focused, android.R.attr.state_enabled },
                generateDrawable(instance.getOptionMenuColor_notfocused_enabled(FLAVOR)));

        this.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_enabled },
                generateDrawable(instance.getOptionMenuColor_focused_notenabled(FLAVOR)));

        this.addState(new int[] { -android.R.attr.state_focused, -android.R.attr.state_enabled },
                generateDrawable(instance.getOptionMenuColor_notfocused_notenabled(FLAVOR)));
    }

}

package com.sap.maf.uicontrols;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-theme color and focus-fill maps for radio buttons and check boxes, with getters and setters for
 * each entry. Getters fall back to the "Default" theme entry when the requested theme has none.
 */
public class MAFColorPalette {

    /**
     * One map per check box property and state, each keyed by theme name. A getter falls back only
     * to the "Default" key of its own map, so every map needs its own "Default" entry.
     */
    private Map<String, Integer> mCheckBox_BorderColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_BorderColor_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_focused_notenabled_hi = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_focused_notenabled_lo = new HashMap<String, Integer>();
    /**
     * The hi and lo check mark colors are separate maps with separate fallbacks. Setting one of
     * the pair for a theme leaves the other unset for that theme.
     */
    private Map<String, Integer> mCheckBox_CheckMarkColor_focused_enabled_hi = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_focused_enabled_lo = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_FocusColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_FocusColor_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_BaseColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_pressed_hi = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_pressed_lo = new HashMap<String, Integer>();

    /**
     * Radio button maps cover only not-focused states, in four combinations: checked or not, and
     * enabled or not. Each combination has five color maps and one focus-filled flag map.
     */
    private Map<String, Integer> mRadioButton_BaseColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    /**
     * Flag maps hold Boolean values stored exactly as passed, without going through parseColor.
     */
    private Map<String, Boolean> mRadioButton_FocusFilled_notchecked_notfocused_enabled = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_notchecked_notfocused_notenabled = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_checked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_checked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_checked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_checked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_checked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_checked_notfocused_enabled = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_checked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_checked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_checked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_checked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_checked_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_checked_notfocused_notenabled = new HashMap<String, Boolean>();

    /**
     * getter/setters for RadioButton colors
     */
    public int getRadioButton_BaseColor_notchecked_notfocused_enabled(final String theme) {
        
        // The lookup matches the theme string exactly, so "default" or "Dark " with a trailing
        // space is a different key. A null theme is a legal HashMap key and simply finds no entry
        // unless one was stored under null.
        Integer color = mRadioButton_BaseColor_notchecked_notfocused_enabled.get(theme);
        // The fallback is one level only. For example, with entries for "Default" and "Dark",
        // asking for "Dark" returns its own value, while "Light" gets the "Default" value. A theme
        // never falls back to another named theme.
        if (color == null) {
            color = mRadioButton_BaseColor_notchecked_notfocused_enabled.get("Default");
        }
        // Returning int unboxes the Integer. If neither the theme nor "Default" has an entry, this
        // throws a NullPointerException instead of returning a color. A "Default" entry must
        // therefore be set for this property before any getter runs.
        return color;
        
    }

    /**
     * A later call for the same theme replaces the earlier value. Setting "Default" changes the
     * result for every theme that has no entry of its own. parseColor runs before put, so if it
     * throws, the map keeps its previous value.
     */
    public void setRadioButton_BaseColor_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_BaseColor_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_FocusColor_notchecked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_FocusColor_notchecked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_FocusColor_notchecked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_FocusColor_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_FocusColor_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterColor_notchecked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterColor_notchecked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterColor_notchecked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterColor_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterColor_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterBorderColor_notchecked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterBorderColor_notchecked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterBorderColor_notchecked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterBorderColor_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterBorderColor_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterHighlight_notchecked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterHighlight_notchecked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterHighlight_notchecked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterHighlight_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterHighlight_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    /**
     * This uses the same fallback as the color getters. Unboxing to boolean throws a
     * NullPointerException when neither this theme nor "Default" has a flag, so a missing flag
     * never silently reads as false.
     */
    public boolean isRadioButton_FocusFilled_notchecked_notfocused_enabled(final String theme) {

        Boolean isFilled = mRadioButton_FocusFilled_notchecked_notfocused_enabled.get(theme);
        if (isFilled == null) {
            isFilled = mRadioButton_FocusFilled_notchecked_notfocused_enabled.get("Default");
        }
        return isFilled;

    }

    /**
     * The primitive argument is boxed on put, so this map never holds a null value and only a
     * missing key triggers the fallback.
     */
    public void setRadioButton_FocusFilled_notchecked_notfocused_enabled(final String theme, final boolean active) {
        mRadioButton_FocusFilled_notchecked_notfocused_enabled.put(theme, active);
    }

    /**
     * The not-enabled colors come from their own maps and never fall back to the enabled ones.
     * Each needs its own "Default" entry.
     */
    public int getRadioButton_BaseColor_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_BaseColor_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_BaseColor_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_BaseColor_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_BaseColor_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_FocusColor_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_FocusColor_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_FocusColor_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_FocusColor_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_FocusColor_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterColor_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterColor_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterColor_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterColor_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterColor_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterBorderColor_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterBorderColor_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterHighlight_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterHighlight_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterHighlight_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterHighlight_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterHighlight_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    /**
     * This reads the not-enabled flag map, which is separate from the enabled one, so the two
     * flags can differ for the same theme.
     */
    public boolean isRadioButton_FocusFilled_notchecked_notfocused_notenabled(final String theme) {

        Boolean isFilled = mRadioButton_FocusFilled_notchecked_notfocused_notenabled.get(theme);
        if (isFilled == null) {
            isFilled = mRadioButton_FocusFilled_notchecked_notfocused_notenabled.get("Default");
        }
        return isFilled;

    }

    public void setRadioButton_FocusFilled_notchecked_notfocused_notenabled(final String theme, final boolean active) {
        mRadioButton_FocusFilled_notchecked_notfocused_notenabled.put(theme, active);
    }

    /**
     * Checked states are independent of not-checked states. A theme that sets only not-checked
     * colors still falls back to "Default" here.
     */
    public int getRadioButton_BaseColor_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_BaseColor_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_BaseColor_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_BaseColor_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_BaseColor_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_FocusColor_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_FocusColor_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_FocusColor_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_FocusColor_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_FocusColor_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterColor_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterColor_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterColor_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterColor_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterColor_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterBorderColor_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterBorderColor_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterBorderColor_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterBorderColor_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterBorderColor_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterHighlight_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterHighlight_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterHighlight_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterHighlight_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterHighlight_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    /**
     * This reads the checked, enabled flag. Setting the not-checked flag for a theme leaves this
     * one on its own entry or on "Default".
     */
    public boolean isRadioButton_FocusFilled_checked_notfocused_enabled(final String theme) {

        Boolean isFilled = mRadioButton_FocusFilled_checked_notfocused_enabled.get(theme);
        if (isFilled == null) {
            isFilled = mRadioButton_FocusFilled_checked_notfocused_enabled.get("Default");
        }
        return isFilled;

    }

    public void setRadioButton_FocusFilled_checked_notfocused_enabled(final String theme, final boolean active) {
        mRadioButton_FocusFilled_checked_notfocused_enabled.put(theme, active);
    }

    public int getRadioButton_BaseColor_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_BaseColor_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_BaseColor_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_BaseColor_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_BaseColor_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_FocusColor_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_FocusColor_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_FocusColor_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_FocusColor_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_FocusColor_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterColor_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterColor_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterColor_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterColor_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterColor_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterBorderColor_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterBorderColor_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterBorderColor_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterBorderColor_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterBorderColor_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterHighlight_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterHighlight_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterHighlight_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterHighlight_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterHighlight_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public boolean isRadioButton_FocusFilled_checked_notfocused_notenabled(final String theme) {

        Boolean isFilled = mRadioButton_FocusFilled_checked_notfocused_notenabled.get(theme);
        if (isFilled == null) {
            isFilled = mRadioButton_FocusFilled_checked_notfocused_notenabled.get("Default");
        }
        return isFilled;

    }

    public void setRadioButton_FocusFilled_checked_notfocused_notenabled(final String theme, final boolean active) {
        mRadioButton_FocusFilled_checked_notfocused_notenabled.put(theme, active);
    }

    /**
     * getter/setters for CheckBox colors
     */
    public int getCheckBox_BorderColor_focused_enabled(final String theme) {

        // Check box getters follow the same rule. The theme's own entry wins, then "Default", and
        // unboxing throws if both are absent.
        Integer color = mCheckBox_BorderColor_focused_enabled.get(theme);
        if (color == null) {
            color = mCheckBox_BorderColor_focused_enabled.get("Default");
        }
        return color;

    }

    /**
     * Overwrites any earlier border color stored for this theme in this state.
     */
    public void setCheckBox_BorderColor_focused_enabled(final String theme, final String color) {

        mCheckBox_BorderColor_focused_enabled.put(theme, parseColor(color));
    }

    public int getCheckBox_BorderColor_focused_notenabled(final String theme) {

        Integer color = mCheckBox_BorderColor_focused_notenabled.get(theme);
        if (color == null) {
            color = mCheckBox_BorderColor_focused_notenabled.get("Default");
        }
        return color;

    }

    public void setCheckBox_BorderColor_focused_notenabled(final String theme, final String color) {

        mCheckBox_BorderColor_focused_notenabled.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_focused_enabled_hi(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_focused_enabled_hi.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_focused_enabled_hi.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_focused_enabled_hi(final String theme, final String color) {

        mCheckBox_CheckMarkColor_focused_enabled_hi.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_focused_enabled_lo(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_focused_enabled_lo.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_focused_enabled_lo.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_focused_enabled_lo(final String theme, final String color) {

        mCheckBox_CheckMarkColor_focused_enabled_lo.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_focused_notenabled_hi(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_focused_notenabled_hi.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_focused_notenabled_hi.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_focused_notenabled_hi(final String theme, final String color) {

        mCheckBox_CheckMarkColor_focused_notenabled_hi.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_focused_notenabled_lo(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_focused_notenabled_lo.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_focused_notenabled_lo.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_focused_notenabled_lo(final String theme, final String color) {

        mCheckBox_CheckMarkColor_focused_notenabled_lo.put(theme, parseColor(color));
    }

    /**
     * The pressed, checked base color is looked up without reference to focus or enabled state,
     * with only the theme and its "Default" fallback.
     */
    public int getCheckBox_BaseColor_pressed_checked(final String theme) {

        Integer color = mCheckBox_BaseColor_pressed_checked.get(theme);
        if (color == null) {
            color = mCheckBox_BaseColor_pressed_checked.get("Default");
        }
        return color;

    }

    public void setCheckBox_BaseColor_pressed_checked(final String theme, final String color) {

        mCheckBox_BaseColor_pressed_checked.put(theme, parseColor(color));
    }

    /**
     * This map is also the storage for the pressed, enabled focus color, so values written through
     * either name are visible through both.
     */
    public int getCheckBox_FocusColor_focused_enabled(final String theme) {

        Integer color = mCheckBox_FocusColor_focused_enabled.get(theme);
        if (color == null) {
            color = mCheckBox_FocusColor_focused_enabled.get("Default");
        }
        return color;

    }

    public void setCheckBox_FocusColor_focused_enabled(final String theme, final String color) {

        mCheckBox_FocusColor_focused_enabled.put(theme, parseColor(color));
    }

    // The pressed state shares the focused-enabled focus color map.
    public int getCheckBox_FocusColor_pressed_enabled(final String theme) {

        Integer color = mCheckBox_FocusColor_focused_enabled.get(theme);
        if (color == null) {
            color = mCheckBox_FocusColor_focused_enabled.get("Default");
        }
        return color;

    }

    /**
     * This writes into the focused, enabled map, so it also changes what
     * getCheckBox_FocusColor_focused_enabled returns for this theme. Whichever of the two setters
     * runs last wins.
     */
    public void setCheckBox_FocusColor_pressed_enabled(final String theme, final String color) {

        mCheckBox_FocusColor_focused_enabled.put(theme, parseColor(color));
    }

    /**
     * The not-enabled focus color has its own map and does not share values with the enabled or
     * pressed focus color.
     */
    public int getCheckBox_FocusColor_focused_notenabled(final String theme) {

        Integer color = mCheckBox_FocusColor_focused_notenabled.get(theme);
        if (color == null) {
            color = mCheckBox_FocusColor_focused_notenabled.get("Default");
        }
        return color;

    }

    public void setCheckBox_FocusColor_focused_notenabled(final String theme, final String color) {

        mCheckBox_FocusColor_focused_notenabled.put(theme, parseColor(color));
    }

    /**
     * The pressed check mark colors are kept apart from the focused ones, so a theme's focused hi
     * value is not used here.
     */
    public int getCheckBox_CheckMarkColor_pressed_hi(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_pressed_hi.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_pressed_hi.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_pressed_hi(final String theme, final String color) {

        mCheckBox_CheckMarkColor_pressed_hi.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_pressed_lo(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_pressed_lo.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_pressed_lo.get("Default");
        }
        return color;

    }

}

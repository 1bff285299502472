package com.sap.maf.uicontrols;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the colors, font types and sizes of the UI controls per display mode.
 * Getters fall back to the "Default" entry when the given display mode has no value.
 */
public class MAFColorPalette {
    /**
     * Every map below is keyed by display mode name. The entry under "Default" is the fallback for
     * the display-mode getters, so it must be set before any getter that returns int or float
     * reads that map. Setting the same mode again replaces its earlier value.
     */
    private Map<String, Integer> mGroupButton_separator_color = new HashMap<String, Integer>();
    private Map<String, Integer> mOptionMenu_TextColor = new HashMap<String, Integer>();
    /**
     * This is one value shared by all display modes, not a per-mode map. It starts as "Default",
     * and the setter stores whatever it is given, null included.
     */
    private String mOptionMenu_flavor = "Default";
    private Map<String, Integer> mRadioButton_FontColor = new HashMap<String, Integer>();
    private Map<String, Typeface> mRadioButton_FontType = new HashMap<String, Typeface>();
    private Map<String, Float> mRadioButton_FontSize = new HashMap<String, Float>();
    private Map<String, Integer> mProgressBar_ProgressColor = new HashMap<String, Integer>();
    private Map<String, Integer> mProgressBar_SecondaryProgressColor = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_BackgroundColor_default = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_BackgroundColor_focused = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_IndicatorColor = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_SeparatorColor = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_TextColor_default = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_TextColor_pressed = new HashMap<String, Integer>();
    private Map<String, Typeface> mTab_FontType = new HashMap<String, Typeface>();
    private Map<String, Float> mTab_FontSize = new HashMap<String, Float>();
    private Map<String, Integer> mListView_Color_Pressed = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_Color_Selected = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_Color_Focused = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_Color_WindowFocused = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_Color_Default = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_TextColor_Pressed = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_TextColor_Selected = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_TextColor_Focused = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_TextColor_WindowFocused = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_TextColor_Default = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_DividerColor = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_DividerHeight = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_SectionColor = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_SectionTextColor = new HashMap<String, Integer>();
    private Map<String, Float> mListView_SectionTextSize = new HashMap<String, Float>();
    private Map<String, Integer> mListView_SegmentedSectionColor = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_SegmentedSectionTextColor = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_SegmentedSectionLineColor = new HashMap<String, Integer>();
    private Map<String, Integer> mListView_SegmentedSectionLineThickness = new HashMap<String, Integer>();
    private Map<String, Integer> mActionBar_BackgroundColor = new HashMap<String, Integer>();
    private Map<String, Integer> mActionBar_BackgroundColor_Pressed = new HashMap<String, Integer>();
    private Map<String, Integer> mActionBar_BackgroundShadowColor_Def = new HashMap<String, Integer>();
    private Map<String, Integer> mActionBar_BackgroundShadowColor_Ctx = new HashMap<String, Integer>();
    private Map<String, Integer> mActionBar_SeparatorColor = new HashMap<String, Integer>();
    private Map<String, Integer> mActionBar_TextColor = new HashMap<String, Integer>();
    private Map<String, Float> mActionBar_FontSize = new HashMap<String, Float>();
    private Map<String, Integer> mNumberPicker_NotCurrentTextColor = new HashMap<String, Integer>();
    private Map<String, Integer> mNumberPicker_CurrentTextColor = new HashMap<String, Integer>();
    private Map<String, Float> mNumberPicker_FontSize = new HashMap<String, Float>();
    private Map<String, Typeface> mNumberPicker_FontType = new HashMap<String, Typeface>();
    /**
     * The font style maps hold raw strings, and their getters do not fall back to "Default" (see
     * getNumberPicker_FontStyle).
     */
    private Map<String, String> mNumberPicker_FontStyle = new HashMap<String, String>();
    private Map<String, Integer> mDateTimeField_Title_FontColor = new HashMap<String, Integer>();
    private Map<String, Float> mDateTimeField_Title_FontSize = new HashMap<String, Float>();
    private Map<String, Typeface> mDateTimeField_Title_FontType = new HashMap<String, Typeface>();
    private Map<String, String> mDateTimeField_Title_FontStyle = new HashMap<String, String>();

    /**
     * Returns the value for displayMode, else the "Default" value. The return type is int, so when
     * neither entry exists the null Integer is unboxed and a NullPointerException is thrown. A
     * null displayMode is a legal HashMap key and falls back the same way unless a value was
     * stored under null.
     */
    public int getProgressBar_SecondaryProgressColor(String displayMode) {
        Integer progressBarSecondaryProgressColor = mProgressBar_SecondaryProgressColor.get(displayMode);
        if (progressBarSecondaryProgressColor == null) {
            progressBarSecondaryProgressColor = mProgressBar_SecondaryProgressColor.get("Default");
        }
        return progressBarSecondaryProgressColor;
    }

    /**
     * The color string goes through parseColor before it is stored, so the map holds int colors
     * and the getter returns them unchanged. The value is stored under displayMode only, and other
     * modes keep reading "Default".
     */
    public void setProgressBar_SecondaryProgressColor(String displayMode, String color) {
        mProgressBar_SecondaryProgressColor.put(displayMode, parseColor(color));
    }

    /**
     * Same fallback and unboxing rule as getProgressBar_SecondaryProgressColor: it throws
     * NullPointerException when both displayMode and "Default" are missing.
     */
    public int getProgressBar_ProgressColor(String displayMode) {
        Integer progressBarProgressColor = mProgressBar_ProgressColor.get(displayMode);
        if (progressBarProgressColor == null) {
            progressBarProgressColor = mProgressBar_ProgressColor.get("Default");
        }
        return progressBarProgressColor;
    }

    public void setProgressBar_ProgressColor(String displayMode, String color) {
        mProgressBar_ProgressColor.put(displayMode, parseColor(color));
    }

    /**
     * Use getTab_BackgroundColor_default(String displayMode) instead
     *
     * @return the tab BackgroundColor
     */

    @Deprecated
    public int getTab_BackgroundColor_default() {
        // Reads only the "Default" entry and has no further fallback. If nothing was stored there,
        // unboxing into int throws NullPointerException.
        return mTab_BackgroundColor_default.get("Default");
    }

    /**
     * Returns the Background color for the tab in default state based on the given displayMode
     */


    public int getTab_BackgroundColor_default(String displayMode) {
        // Example: with "Default" set to one color and a mode "A" set to another, a call with "A"
        // returns A's color and a call with any other mode returns the "Default" color.
        return getValueOrDefault(mTab_BackgroundColor_default, displayMode);
    }

    /**
     * Use setTab_BackgroundColor_default(String displayMode, String color) instead
     * Sets the Background color for the given color
     *
     * @param color color to set for the Background
     */
    @Deprecated
    public void setTab_BackgroundColor_default(String color) {
        // Writing "Default" changes the fallback for every display mode that has no entry of its
        // own, not only one mode.
        mTab_BackgroundColor_default.put("Default", parseColor(color));
    }

    /**
     * Sets the Background color for the given color
     *
     * @param color color to set for the Background
     */
    public void setTab_BackgroundColor_default(String displayMode, String color) {
        mTab_BackgroundColor_default.put(displayMode, parseColor(color));
    }

    /**
     * Use getTab_BackgroundColor_focused(String displayMode) instead
     * Returns the Background color for the tab in focused state of the default display mode
     */
    @Deprecated
    public int getTab_BackgroundColor_focused() {
        // Reads "Default" only. It throws NullPointerException on unboxing if the focused
        // background was never set for "Default".
        return mTab_BackgroundColor_focused.get("Default");
    }

    /**
     * Returns the Background color for the tab in focused state based on the given displayMode
     */

    public int getTab_BackgroundColor_focused(String displayMode) {
        // Falls back to "Default". It throws only when both entries are missing.
        return getValueOrDefault(mTab_BackgroundColor_focused, displayMode);
    }

    /**
     * Use setTab_BackgroundColor_focused(String displayMode, String color) instead
     * Sets the Background color for the given color
     *
     * @param color color to set for the Background
     */
    @Deprecated
    public void setTab_BackgroundColor_focused(String color) {
        // Changes the fallback seen by every display mode without its own focused background
        // entry.
        mTab_BackgroundColor_focused.put("Default", parseColor(color));
    }

    /**
     * Sets the Background color for the given color
     *
     * @param color color to set for the Background
     */
    public void setTab_BackgroundColor_focused(String displayMode, String color) {
        mTab_BackgroundColor_focused.put(displayMode, parseColor(color));
    }

    /**
     * Use getTab_IndicatorColor(String displayMode) instead
     *
     * @return the tab Indicator Color
     */

    @Deprecated
    public int getTab_IndicatorColor() {
        // Reads "Default" only and does no fallback. An unset entry throws on unboxing.
        return mTab_IndicatorColor.get("Default");
    }

    /**
     * Returns the Indicator color based on the given displayMode
     */


    public int getTab_IndicatorColor(String displayMode) {
        return getValueOrDefault(mTab_IndicatorColor, displayMode);
    }

    /**
     * Use setTab_IndicatorColor(String displayMode, String color) instead
     * Sets the Indicator color for the given color
     *
     * @param color color to set for the Indicator
     */

    @Deprecated
    public void setTab_IndicatorColor(String color) {
        // The "Default" entry is the one every mode without its own indicator color falls back to.
        mTab_IndicatorColor.put("Default", parseColor(color));
    }

    /**
     * Sets the Indicator color for the given displayMode and color
     *
     * @param displayMode Define which display mode the tab color must use
     * @param color       color to set for the Indicator
     */

    public void setTab_IndicatorColor(String displayMode, String color) {
        mTab_IndicatorColor.put(displayMode, parseColor(color));
    }

    /**
     * Use getTab_TextColor_default(String displayMode) instead
     *
     * @return the default text color for the tab
     */
    @Deprecated
    public int getTab_TextColor_default() {
        // Reads "Default" only. An unset entry throws NullPointerException on unboxing.
        return mTab_TextColor_default.get("Default");
    }

    /**
     * Returns the text color based on the given displayMode
     */


    public int getTab_TextColor_default(String displayMode) {
        return getValueOrDefault(mTab_TextColor_default, displayMode);
    }

    /**
     * Use setTab_TextColor_default(String displayMode, String color) instead
     * Sets the default text color for the given color
     *
     * @param color color to set for the text
     */
    @Deprecated
    public void setTab_TextColor_default(String color) {
        // Writes the shared fallback, so it affects all modes without their own default text
        // color.
        mTab_TextColor_default.put("Default", parseColor(color));
    }

    /**
     * Sets the text color for the given displayMode and color
     *
     * @param color color to set for the text
     */

    public void setTab_TextColor_default(String displayMode, String color) {
        mTab_TextColor_default.put(displayMode, parseColor(color));
    }

    /**
     * Use getTab_TextColor_pressed(String displayMode) instead
     *
     * @return the tab pressed color text
     */

    @Deprecated
    public int getTab_TextColor_pressed() {
        // Reads "Default" only. An unset entry throws NullPointerException on unboxing.
        return mTab_TextColor_pressed.get("Default");
    }

    /**
     * Returns the pressed text color based on the given displayMode
     */


    public int getTab_TextColor_pressed(String displayMode) {
        return getValueOrDefault(mTab_TextColor_pressed, displayMode);
    }

    /**
     * Use setTab_TextColor_pressed(String displayMode, String color) instead
     * Sets the pressed text color for the given color
     *
     * @param color color to set for the pressed text
     */

    @Deprecated
    public void setTab_TextColor_pressed(String color) {
        // Writes the shared fallback for the pressed text color of all modes lacking their own
        // entry.
        mTab_TextColor_pressed.put("Default", parseColor(color));
    }

    /**
     * Sets the pressed text color for the given displayMode and color
     *
     * @param color color to set for the pressed text
     */

    public void setTab_TextColor_pressed(String displayMode, String color) {
        mTab_TextColor_pressed.put(displayMode, parseColor(color));
    }

    /**
     * Use getTab_FontType(String displayMode) instead
     * Returns the font type of the default display mode
     */

    @Deprecated
    public Typeface getTab_FontType() {
        // Reads "Default" only. Because Typeface is an object, an unset entry returns null instead
        // of throwing.
        return mTab_FontType.get("Default");
    }

    /**
     * Typeface is returned as an object, so unlike the int and float getters nothing is thrown.
     * When neither displayMode nor "Default" has an entry, the result is null and callers must
     * handle it.
     */
    public Typeface getTab_FontType(String displayMode) {
        Typeface typeface = mTab_FontType.get(displayMode);
        if (typeface == null) {
            typeface = mTab_FontType.get("Default");
        }
        return typeface;
    }

    /**
     * Use setTab_FontType(String displayMode, Typeface fontType) instead
     * Sets the font type for the given fontType
     *
     * @param fontType Type to set for the default display mode
     */
    @Deprecated
    public void setTab_FontType(Typeface fontType) {
        // Passing null stores null under "Default". A null value reads as missing, so
        // getTab_FontType(mode) then returns null for every mode without its own entry.
        mTab_FontType.put("Default", fontType);
    }

    /**
     * Sets the Type for the given fontType
     *
     * @param fontType Type to set for the given displayMode
     */

    public void setTab_FontType(String displayMode, Typeface fontType) {
        // A null fontType stored here behaves like no entry, and the getter moves on to "Default".
        mTab_FontType.put(displayMode, fontType);
    }

    /**
     * Use getTab_FontSize(String displayMode) instead
     * Returns the font size of the default display mode
     */
    @Deprecated
    public float getTab_FontSize() {
        // The float return unboxes the "Default" entry and throws NullPointerException if it was
        // never set.
        return mTab_FontSize.get("Default");
    }

    /**
     * Example: "Default" = 14f and "A" = 16f give 16f for "A" and 14f for "B". With no "Default"
     * entry, "B" throws NullPointerException on unboxing.
     */
    public float getTab_FontSize(String displayMode) {
        Float tabFontSize = mTab_FontSize.get(displayMode);
        if (tabFontSize == null) {
            tabFontSize = mTab_FontSize.get("Default");
        }
        return tabFontSize;
    }

    /**
     * Use setTab_FontSize(String displayMode, float fontSize) instead
     * Sets the font size for the given fontSize
     *
     * @param fontSize Size to set for the default display mode
     */
    @Deprecated
    public void setTab_FontSize(float fontSize) {
        mTab_FontSize.put("Default", fontSize);
    }

    /**
     * Sets the font size for the given fontSize
     *
     * @param fontSize Size to set for the given displayMode
     */

    public void setTab_FontSize(String displayMode, float fontSize) {
        // The primitive float parameter is autoboxed, so this setter can never store null.
        mTab_FontSize.put(displayMode, fontSize);
    }

    /**
     * Returns the Font color based on the given displayMode
     */

    public int getRadioButton_FontColor(String displayMode) {
        // This is an inline copy of getValueOrDefault. A change to the fallback rule must be made
        // here as well.
        Integer radioButtonTextColor = mRadioButton_FontColor.get(displayMode);
        if (radioButtonTextColor == null) {
            radioButtonTextColor = mRadioButton_FontColor.get("Default");
        }
        return radioButtonTextColor;
    }

    /**
     * Sets the Font color for the given displayMode and color
     *
     * @param color color to set for the Font
     */

    public void setRadioButton_FontColor(String displayMode, String color) {
        mRadioButton_FontColor.put(displayMode, parseColor(color));
    }

    /**
     * Return the font type based on the given displayMode
     */


    public Typeface getRadioButton_FontType(String displayMode) {
        // Returns null, not an exception, when both displayMode and "Default" are missing.
        Typeface typeface = mRadioButton_FontType.get(displayMode);
        if (typeface == null) {
            typeface = mRadioButton_FontType.get("Default");
        }
        return typeface;
    }

    /**
     * Sets the TypeFace for the given typeFace
     *
     * @param typeFace TypeFace to set for the given displayMode
     */


    public void setRadioButton_FontType(String displayMode, Typeface typeFace) {
        // A null typeFace is stored, but the getter treats it as missing and falls back to
        // "Default".
        mRadioButton_FontType.put(displayMode, typeFace);
    }

    /**
     * Return the font size based on the given displayMode
     */

    public float getRadioButton_FontSize(String displayMode) {
        // Throws NullPointerException on unboxing when neither displayMode nor "Default" has a
        // size.
        Float radioButtonFontSize = mRadioButton_FontSize.get(displayMode);
        if (radioButtonFontSize == null) {
            radioButtonFontSize = mRadioButton_FontSize.get("Default");
        }
        return radioButtonFontSize;
    }

    /**
     * Sets the Font size for the given displayMode and size
     *
     * @param size size to set for the Font
     */

    public void setRadioButton_FontSize(String displayMode, float size) {
        mRadioButton_FontSize.put(displayMode, size);
    }


    /**
     * Return the separator color of the GroupButton
     */

    public int getGroupButton_separator_color(String displayMode) {
        // Same fallback as getValueOrDefault. It throws when both entries are missing.
        Integer groupButtonColor = mGroupButton_separator_color.get(displayMode);
        if (groupButtonColor == null) {
            groupButtonColor = mGroupButton_separator_color.get("Default");
        }
        return groupButtonColor;
    }

    /**
     * Sets the separator color of the GroupButton for the given displayMode and color
     *
     * @param color color to set for the Group Button
     */

    public void setGroupButton_separator_color(String displayMode, String color) {
        mGroupButton_separator_color.put(displayMode, parseColor(color));
    }

    /**
     * This is the shared fallback for Integer maps. A stored null counts as missing, since
     * HashMap.get returns null either way, so the "Default" entry is used. When that is also
     * missing, unboxing into int throws NullPointerException.
     */
    private int getValueOrDefault(Map<String, Integer> map, String displayMode) {
        Integer obtainedValue = map.get(displayMode);
        if (obtainedValue == null) {
            obtainedValue = map.get("Default");
        }
        return obtainedValue;
    }

    /**
     * Same rule for Float maps. Unboxing into float throws NullPointerException when both entries
     * are missing.
     */
    private float getFloatValueOrDefault(Map<String, Float> map, String displayMode) {
        Float obtainedValue = map.get(displayMode);
        if (obtainedValue == null) {
            obtainedValue = map.get("Default");
        }
        return obtainedValue;
    }

    /**
     * Same lookup for Typeface maps, but it returns null instead of throwing when both entries are
     * missing.
     */
    private Typeface getTypefaceValueOrDefault(Map<String, Typeface> map, String displayMode) {
        Typeface obtainedValue = map.get(displayMode);
        if (obtainedValue == null) {
            obtainedValue = map.get("Default");
        }
        return obtainedValue;
    }

    /**
     * Gets the listView row color when in pressed state.
     *
     * @param displayMode
     * @return color set as integer.
     */

    public int getListView_Color_Pressed(String displayMode) {
        // All ListView color getters share getValueOrDefault, so each state needs either its own
        // mode entry or a "Default" entry before it is read.
        return getValueOrDefault(mListView_Color_Pressed, displayMode);
    }

    /**
     * Sets the listView row color when in pressed state.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_Color_Pressed(String displayMode, String color) {
        mListView_Color_Pressed.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView row color when in selected state.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_Color_Selected(String displayMode) {
        return getValueOrDefault(mListView_Color_Selected, displayMode);
    }

    /**
     * Sets the listView row color when in selected state.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_Color_Selected(String displayMode, String color) {
        mListView_Color_Selected.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView row color when in focused state.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_Color_Focused(String displayMode) {
        return getValueOrDefault(mListView_Color_Focused, displayMode);
    }

    /**
     * Sets the listView row color when in focused state.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_Color_Focused(String displayMode, String color) {
        mListView_Color_Focused.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView row color when in window focused state.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_Color_WindowFocused(String displayMode) {
        return getValueOrDefault(mListView_Color_WindowFocused, displayMode);
    }

    /**
     * Sets the listView row color when in window focused state.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_Color_WindowFocused(String displayMode, String color) {
        mListView_Color_WindowFocused.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView default color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_Color_Default(String displayMode) {
        return getValueOrDefault(mListView_Color_Default, displayMode);
    }

    /**
     * Sets the listView default color.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_Color_Default(String displayMode, String color) {
        mListView_Color_Default.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView row cell text color when in pressed state.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_TextColor_Pressed(String displayMode) {
        return getValueOrDefault(mListView_TextColor_Pressed, displayMode);
    }

    /**
     * Sets the listView row cell text color when in pressed state.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_TextColor_Pressed(String displayMode, String color) {
        mListView_TextColor_Pressed.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView row cell text color when in selected state.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_TextColor_Selected(String displayMode) {
        return getValueOrDefault(mListView_TextColor_Selected, displayMode);
    }

    /**
     * Sets the listView row cell text color when in selected state.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_TextColor_Selected(String displayMode, String color) {
        mListView_TextColor_Selected.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView row cell text color when in focused state.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_TextColor_Focused(String displayMode) {
        return getValueOrDefault(mListView_TextColor_Focused, displayMode);
    }

    /**
     * Sets the listView row cell text color when in focused state.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_TextColor_Focused(String displayMode, String color) {
        mListView_TextColor_Focused.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView row cell text color when in window focused state.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_TextColor_WindowFocused(String displayMode) {
        return getValueOrDefault(mListView_TextColor_WindowFocused, displayMode);
    }

    /**
     * Sets the listView row cell text color when in window focused state.
     *
     * @param displayMode
     * @param color
     */
    public void setListView_TextColor_WindowFocused(String displayMode, String color) {
        mListView_TextColor_WindowFocused.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView default text color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_TextColor_Default(String displayMode) {
        return getValueOrDefault(mListView_TextColor_Default, displayMode);
    }

    /**
     * Sets the listView default text color.
     *
     * @param displayMode
     * @param color
     */

    public void setListView_TextColor_Default(String displayMode, String color) {
        mListView_TextColor_Default.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView section text size configured for given displayMode or default, if not found for the given one.
     *
     * @param displayMode
     * @return size set as float.
     */
    public float getListView_SectionTextSize(String displayMode) {
        // This is an inline copy of getFloatValueOrDefault. It throws NullPointerException when
        // neither displayMode nor "Default" has a size.
        Float listViewSectionTextSize = mListView_SectionTextSize.get(displayMode);
        if (listViewSectionTextSize == null) {
            listViewSectionTextSize = mListView_SectionTextSize.get("Default");
        }
        return listViewSectionTextSize;
    }

    /**
     * Sets the listView section text size.
     *
     * @param displayMode
     * @param size
     */

    public void setListView_SectionTextSize(String displayMode, Float size) {
        // size is a boxed Float, so null can be stored. The getter then treats it as missing and
        // falls back to "Default".
        mListView_SectionTextSize.put(displayMode, size);
    }

    /**
     * Gets the listView default divider color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_DividerColor(String displayMode) {
        return getValueOrDefault(mListView_DividerColor, displayMode);
    }

    /**
     * Sets the listView default dividor color.
     *
     * @param color
     */
    public void setListView_DividerColor(String displayMode, String color) {
        mListView_DividerColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView default divider height.
     *
     * @param displayMode
     * @return height set as integer.
     */
    public int getListView_DividerHeight(String displayMode) {
        // Divider height uses the same Integer fallback helper as the colors. It is stored as
        // given by setListView_DividerHeight, with no parsing.
        return getValueOrDefault(mListView_DividerHeight, displayMode);
    }

    /**
     * Sets the listView section color.
     *
     * @param color
     */
    public void setListView_SectionColor(String displayMode, String color) {
        mListView_SectionColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView section color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_SectionColor(String displayMode) {
        return getValueOrDefault(mListView_SectionColor, displayMode);
    }

    /**
     * Sets the listView section text color.
     *
     * @param color
     */
    public void setListView_SectionTextColor(String displayMode, String color) {
        mListView_SectionTextColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView section text color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_SectionTextColor(String displayMode) {
        return getValueOrDefault(mListView_SectionTextColor, displayMode);
    }

    /**
     * Sets the listView segmented section color.
     *
     * @param color
     */

    public void setListView_SegmentedSectionColor(String displayMode, String color) {
        mListView_SegmentedSectionColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView segmented section color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_SegmentedSectionColor(String displayMode) {
        return getValueOrDefault(mListView_SegmentedSectionColor, displayMode);
    }

    /**
     * Sets the listView segmented section text color.
     *
     * @param color
     */

    public void setListView_SegmentedSectionTextColor(String displayMode, String color) {
        mListView_SegmentedSectionTextColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView segmented section text color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_SegmentedSectionTextColor(String displayMode) {
        return getValueOrDefault(mListView_SegmentedSectionTextColor, displayMode);
    }

    /**
     * Sets the listView segmented section line color.
     *
     * @param color
     */

    public void setListView_SegmentedSectionLineColor(String displayMode, String color) {
        mListView_SegmentedSectionLineColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the listView segmented section line color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getListView_SegmentedSectionLineColor(String displayMode) {
        return getValueOrDefault(mListView_SegmentedSectionLineColor, displayMode);
    }

    /**
     * Use setListView_SegmentedSectionLineThickness(String displayMode, Integer value)
     *
     * @param value
     * @deprecated
     */
    @Deprecated
    public void setListView_SegmentedSectionLineThickness(String displayMode, String value) {
        mListView_SegmentedSectionLineThickness.put(displayMode, parseColor(value));
    }

    /**
     * Sets the listView segmented section line thickness.
     *
     * @param value
     */

    public void setListView_SegmentedSectionLineThickness(String displayMode, Integer value) {
        // The value is stored as given, with no parsing. A null behaves like no entry, and the
        // getter then falls back to "Default".
        mListView_SegmentedSectionLineThickness.put(displayMode, value);
    }

    /**
     * Gets the listView segmented section line thickness.
     *
     * @param displayMode
     * @return thickness size as integer.
     */
    public int getListView_SegmentedSectionLineThickness(String displayMode) {
        // Throws NullPointerException on unboxing when neither displayMode nor "Default" has a
        // thickness.
        return getValueOrDefault(mListView_SegmentedSectionLineThickness, displayMode);
    }

    /**
     * Sets the listView divider height.
     *
     * @param height
     */

    public void setListView_DividerHeight(String displayMode, Integer height) {
        // The height is stored as given. A null behaves like no entry, so the getter uses
        // "Default".
        mListView_DividerHeight.put(displayMode, height);
    }

    /**
     * Deprecated
     * <p/>
     * Gets the tab separator color.
     *
     * @return color set as integer.
     */
    @Deprecated
    public int getTab_SeparatorColor() {
        // Reads "Default" only. An unset entry throws NullPointerException on unboxing.
        return mTab_SeparatorColor.get("Default");
    }

    /**
     * Gets the tab separator color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getTab_SeparatorColor(String displayMode) {
        return getValueOrDefault(mTab_SeparatorColor, displayMode);
    }

    /**
     * Deprecated
     * <p/>
     * Sets the tab separator color.
     *
     * @param color
     */
    @Deprecated
    public void setTab_SeparatorColor(String color) {
        // Writes the shared fallback for the separator color of every mode lacking its own entry.
        mTab_SeparatorColor.put("Default", parseColor(color));
    }

    /**
     * Sets the tab separator color for the given displayMode and color
     *
     * @param color color to set for the seperator
     */
    public void setTab_SeparatorColor(String displayMode, String color) {
        mTab_SeparatorColor.put(displayMode, parseColor(color));
    }


    /**
     * Deprecated
     * Gets the OptionMenu text color.
     *
     * @return color set as integer.
     */
    @Deprecated
    public int getOptionMenu_TextColor() {
        // This is the same as a direct "Default" lookup. The fallback step never changes the key,
        // because the key already is "Default".
        return getValueOrDefault(mOptionMenu_TextColor, "Default");
    }

    /**
     * Deprecated
     * Sets the OptionMenu text color.
     *
     * @param color
     */
    @Deprecated
    public void setOptionMenu_TextColor(String color) {
        // Delegates, so the deprecated and current setters share one storage path under "Default".
        setOptionMenu_TextColor("Default", color);
    }

    /**
     * Gets the OptionMenu text color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getOptionMenu_TextColor(String displayMode) {
        return getValueOrDefault(mOptionMenu_TextColor, displayMode);
    }

    /**
     * Sets the OptionMenu text color.
     *
     * @param displayMode
     * @param color
     */

    public void setOptionMenu_TextColor(String displayMode, String color) {
        mOptionMenu_TextColor.put(displayMode, parseColor(color));
    }

    /**
     * Returns the name of the style to use in the Option Menu.
     *
     * @return the name of the Option Menu style.
     */
    public String getOptionMenu_flavor() {
        // This value does not depend on a display mode. One flavor applies to all modes.
        return mOptionMenu_flavor;
    }

    /**
     * Sets the current style name to use in the Option Menu.
     */
    public void setOptionMenu_flavor(String mOptionMenu_flavor) {
        this.mOptionMenu_flavor = mOptionMenu_flavor;
    }

    /* --------------------------- Number Picker ---------------------- */

    public int getNumberPicker_NotCurrentTextColor(String displayMode) {
        // Throws NullPointerException on unboxing when neither displayMode nor "Default" has a
        // color.
        return getValueOrDefault(mNumberPicker_NotCurrentTextColor, displayMode);
    }

    /**
     * Sets the NumberPicker text color, when intermediary values.
     *
     * @param displayMode
     * @param color
     */
    public void setNumberPicker_NotCurrentTextColor(String displayMode, String color) {
        mNumberPicker_NotCurrentTextColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the NumberPicker current text color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getNumberPicker_CurrentTextColor(String displayMode) {
        return getValueOrDefault(mNumberPicker_CurrentTextColor, displayMode);
    }

    /**
     * Sets the NumberPicker current text color.
     *
     * @param displayMode
     * @param color
     */
    public void setNumberPicker_CurrentTextColor(String displayMode, String color) {
        mNumberPicker_CurrentTextColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the NumberPicker text font size.
     *
     * @param displayMode
     */
    public float getNumberPicker_FontSize(String displayMode) {
        // Unboxing into float throws NullPointerException when neither displayMode nor "Default"
        // has a size.
        return getFloatValueOrDefault(mNumberPicker_FontSize, displayMode);
    }

    /**
     * Sets the NumberPicker font size.
     */

    public void setNumberPicker_FontSize(String displayMode, Float size) {
        // A null size is stored, but it reads as missing, so the getter falls back to "Default".
        mNumberPicker_FontSize.put(displayMode, size);
    }

    /**
     * Gets the NumberPicker Font Type.
     *
     * @param displayMode
     */
    public Typeface getNumberPicker_FontType(String displayMode) {
        // Returns null when neither displayMode nor "Default" has a typeface.
        return getTypefaceValueOrDefault(mNumberPicker_FontType, displayMode);
    }

    /**
     * Sets the NumberPicker Font Type.
     *
     * @param typeface
     */
    public void setNumberPicker_FontType(String displayMode, Typeface typeface) {
        mNumberPicker_FontType.put(displayMode, typeface);
    }

    /**
     * Gets the NumberPicker Font Style.
     *
     * @param displayMode
     * @return Style set as String.
     */
    public String getNumberPicker_FontStyle(String displayMode) {
        // There is no "Default" fallback here. It returns null when this displayMode has no entry,
        // even if "Default" has one, so callers must handle null.
        String fontStyle = mNumberPicker_FontStyle.get(displayMode);
        return fontStyle;

    }

    /**
     * Sets the NumberPicker Font Style.
     *
     * @param style
     */

    public void setNumberPicker_FontStyle(String displayMode, String style) {
        mNumberPicker_FontStyle.put(displayMode, style);
    }

    /**
     * Gets the DateTimeField title Font Color.
     *
     * @param displayMode
     * @return Font Color set as integer.
     */
    public int getDateTimeField_Title_FontColor(String displayMode) {
        // Throws NullPointerException on unboxing when neither displayMode nor "Default" has a
        // color.
        return getValueOrDefault(mDateTimeField_Title_FontColor, displayMode);
    }

    /**
     * Sets the DateTimeField title Font Color.
     *
     * @param displayMode
     * @param color
     */

    public void setDateTimeField_Title_FontColor(String displayMode, String color) {
        mDateTimeField_Title_FontColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the DateTimeField title font size.
     *
     * @param displayMode
     */
    public float getDateTimeField_Title_FontSize(String displayMode) {
        // Unboxing into float throws NullPointerException when both entries are missing.
        return getFloatValueOrDefault(mDateTimeField_Title_FontSize, displayMode);
    }

    /**
     * Sets the DateTimeField title font size.
     *
     * @param size
     */

    public void setDateTimeField_Title_FontSize(String displayMode, Float size) {
        // A null size behaves like no entry, and the getter then uses "Default".
        mDateTimeField_Title_FontSize.put(displayMode, size);
    }

    /**
     * Gets the DateTimeField title Font Type.
     *
     * @param displayMode
     */
    public Typeface getDateTimeField_Title_FontType(String displayMode) {
        // Returns null when neither displayMode nor "Default" has a typeface.
        return getTypefaceValueOrDefault(mDateTimeField_Title_FontType, displayMode);
    }

    /**
     * Sets the DateTimeField title Font Type.
     *
     * @param typeface
     */

    public void setDateTimeField_Title_FontType(String displayMode, Typeface typeface) {
        mDateTimeField_Title_FontType.put(displayMode, typeface);
    }

    /**
     * Gets the DateTimeField title Font Style.
     *
     * @param displayMode
     * @return Style set as String.
     */
    public String getDateTimeField_Title_FontStyle(String displayMode) {
        // There is no "Default" fallback here. It returns null for any displayMode without its own
        // entry.
        String fontStyle = mDateTimeField_Title_FontStyle.get(displayMode);
        return fontStyle;

    }

    /**
     * Sets the DateTimeField title Font Style.
     *
     * @param style
     */
    public void setDateTimeField_Title_FontStyle(String displayMode, String style) {
        mDateTimeField_Title_FontStyle.put(displayMode, style);
    }

    /* --------------------------- ActionBar --------------------------- */

    /**
     * Gets the action bar background color.
     *
     * @param displayMode
     * @return background color set as integer.
     */
    public int getActionBar_BackgroundColor(String displayMode) {
        // The ActionBar getters inline the same fallback as getValueOrDefault. Any change to the
        // fallback rule must be repeated in each of them.
        Integer actionBarBackgroundColor = mActionBar_BackgroundColor.get(displayMode);
        if (actionBarBackgroundColor == null) {
            actionBarBackgroundColor = mActionBar_BackgroundColor.get("Default");
        }
        return actionBarBackgroundColor;
    }

    /**
     * Sets the action bar background color for the given color
     *
     * @param color, color to set for the Action Bar
     */
    public void setActionBar_BackgroundColor(String displayMode, String color) {
        mActionBar_BackgroundColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the action bar background color when selected or pressed.
     *
     * @param displayMode
     * @return background color set as integer.
     */
    public int getActionBar_BackgroundColor_Pressed(String displayMode) {
        // Throws NullPointerException on unboxing when neither displayMode nor "Default" has a
        // pressed color.
        Integer actionBarBackgroundColorPressed = mActionBar_BackgroundColor_Pressed.get(displayMode);
        if (actionBarBackgroundColorPressed == null) {
            actionBarBackgroundColorPressed = mActionBar_BackgroundColor_Pressed.get("Default");
        }
        return actionBarBackgroundColorPressed;
    }

    /**
     * Sets the action bar background color for the given color
     *
     * @param color, color to set for the Action Bar background
     */
    public void setActionBar_BackgroundColor_Pressed(String displayMode, String color) {
        mActionBar_BackgroundColor_Pressed.put(displayMode, parseColor(color));
    }

    /**
     * Gets the shadow color for the action bar background.
     *
     * @param displayMode
     * @return background color set as integer.
     */
    public int getActionBar_BackgroundShadowColor_Def(String displayMode) {
        // Throws NullPointerException on unboxing when both entries are missing.
        Integer actionBarBackgroundShadowColorDef = mActionBar_BackgroundShadowColor_Def.get(displayMode);
        if (actionBarBackgroundShadowColorDef == null) {
            actionBarBackgroundShadowColorDef = mActionBar_BackgroundShadowColor_Def.get("Default");
        }
        return actionBarBackgroundShadowColorDef;
    }

    /**
     * Sets the shadow color for the action bar background for the given color
     *
     * @param color, color to set for the Action Bar shadow
     */
    public void setActionBar_BackgroundShadowColor_Def(String displayMode, String color) {
        mActionBar_BackgroundShadowColor_Def.put(displayMode, parseColor(color));
    }

    /**
     * Gets the shadow color for the action bar background when selected or pressed.
     *
     * @param displayMode
     * @return background color set as integer.
     */
    public int getActionBar_BackgroundShadowColor_Ctx(String displayMode) {
        // Throws NullPointerException on unboxing when both entries are missing.
        Integer actionBarBackgroundShadowColorCtx = mActionBar_BackgroundShadowColor_Ctx.get(displayMode);
        if (actionBarBackgroundShadowColorCtx == null) {
            actionBarBackgroundShadowColorCtx = mActionBar_BackgroundShadowColor_Ctx.get("Default");
        }
        return actionBarBackgroundShadowColorCtx;
    }

    /**
     * Sets the shadow attribute for the action bar background for the given color
     *
     * @param color, color to set for the Action Bar shadow
     */
    public void setActionBar_BackgroundShadowColor_Ctx(String displayMode, String color) {
        mActionBar_BackgroundShadowColor_Ctx.put(displayMode, parseColor(color));
    }

    /**
     * Gets the action bar separator color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getActionBar_SeparatorColor(String displayMode) {
        Integer actionBarSeparatorColor = mActionBar_SeparatorColor.get(displayMode);
        if (actionBarSeparatorColor == null) {
            actionBarSeparatorColor = mActionBar_SeparatorColor.get("Default");
        }
        return actionBarSeparatorColor;
    }

    /**
     * Sets the action bar separator color.
     *
     * @param color
     */
    public void setActionBar_SeparatorColor(String displayMode, String color) {
        mActionBar_SeparatorColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the action bar text color.
     *
     * @param displayMode
     * @return color set as integer.
     */
    public int getActionBar_TextColor(String displayMode) {
        Integer actionBarTextColor = mActionBar_TextColor.get(displayMode);
        if (actionBarTextColor == null) {
            actionBarTextColor = mActionBar_TextColor.get("Default");
        }
        return actionBarTextColor;
    }

    /**
     * Sets the action bar text color.
     *
     * @param color
     */

    public void setActionBar_TextColor(String displayMode, String color) {
        mActionBar_TextColor.put(displayMode, parseColor(color));
    }

    /**
     * Gets the ActionBar text font size.
     *
     * @param displayMode
     */
    public float getActionBar_FontSize(String displayMode) {
        // Float fallback to "Default". Unboxing throws NullPointerException when neither
        // displayMode nor "Default" has a size.
        Float actionBarFontSize = mActionBar_FontSize.get(displayMode);
        if (actionBarFontSize == null) {
            actionBarFontSize = mActionBar_FontSize.get("Default");
        }
        return actionBarFontSize;

    }

}

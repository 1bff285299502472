package com.sap.maf.uicontrols;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds style values per control and state, each in its own map keyed by a theme context string.
 * Themed getters look up the given key first and fall back to the entry stored under "Default", so
 * "Default" is the shared base for every theme without its own entry. The maps are plain HashMaps
 * with no locking, so callers that share one instance across threads must synchronize reads and
 * writes themselves.
 */
public class MAFColorPalette {

	/**
	 * Style strings are stored exactly as given, with no check of their content.
	 */
	private Map<String, String> mButton_FontStyle = new HashMap<String, String>();
	/**
	 * The four Button_Light maps cover each combination of checked and enabled. A lookup in one
	 * never consults another, so each map needs its own "Default" entry.
	 */
	private Map<String, Integer> mButton_Light_notchecked_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Light_checked_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Light_notchecked_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Light_checked_notenabled = new HashMap<String, Integer>();
	
	// Colors
	private Map<String, Integer> mCheckBox_CheckMarkColor_pressed_lo = new HashMap<String, Integer>();
	/**
	 * The three shadow maps are written by the setCheckBox_CenterShadowColor_* methods and read by
	 * the getCheckBox_CheckMarkShadowColor_* methods. The differing names refer to the same
	 * storage.
	 */
	private Map<String, Integer> mCheckBox_CheckMarkShadowColor_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mCheckBox_CheckMarkShadowColor_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mCheckBox_CheckMarkShadowColor_pressed = new HashMap<String, Integer>();
	/**
	 * Typeface references are kept as passed in; this class neither creates nor alters them.
	 */
	private Map<String, Typeface> mCheckBox_FontType = new HashMap<String, Typeface>();
	/**
	 * Sizes are stored as given, with no unit conversion or range check.
	 */
	private Map<String, Float> mCheckBox_FontSize = new HashMap<String, Float>();
	private Map<String, Integer> mCheckBox_FontColor = new HashMap<String, Integer>();
	private Map<String, String> mCheckBox_FontStyle = new HashMap<String, String>();
	private Map<String, Integer> mCheckBox_FontColor_notenabled = new HashMap<String, Integer>();
	
	// EditText
	private Map<String, String> mEditText_FontStyle = new HashMap<String, String>();

	// Spinner text colors
	private Map<String, Integer> mSpinnerTextColor_notfocused_enabled = new HashMap<String, Integer>();
	/**
	 * Each spinner text-color map covers one state. The pressed map is not split by focus or
	 * enablement.
	 */
	private Map<String, Integer> mSpinnerTextColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerTextColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerTextColor_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerTextColor_focused_notenabled = new HashMap<String, Integer>();

	// RadioButton
	private Map<String, String> mRadioButton_FontStyle = new HashMap<String, String>();

	/**
	 * Background color of the dialog.
	 * 
	 */
	private Map<String, Integer> mDialog_BackgroundColor = new HashMap<String, Integer>();

	/**
	 * Text color of the title of the dialog.
	 * 
	 */
	private Map<String, Integer> mDialog_TitleTextColor = new HashMap<String, Integer>();
	/**
	 * Font type of the title of the dialog.
	 * 
	 */
	private Map<String, Typeface> mDialog_TitleTextType = new HashMap<String, Typeface>();
	/**
	 * Font size of the title of the dialog.
	 * 
	 */
	private Map<String, Float> mDialog_TitleTextSize = new HashMap<String, Float>();
	/**
	 * Text color of the dialog message.
	 * 
	 */
	private Map<String, Integer> mDialog_ContentTextColor = new HashMap<String, Integer>();

	/**
	 * Color of the Dialog separator line.
	 * 
	 */
	private Map<String, Integer> mDialog_SeparatorLineColor = new HashMap<String, Integer>();


	/**
	 * Color of the Dialog button separator line.
	 * 
	 */
	private Map<String, Integer> mDialog_ButtonSeparatorLineColor = new HashMap<String, Integer>();

	/** Background color. */
	private Map<String, Integer> mBackground_Color = new HashMap<String, Integer>();


	// Font color
	private Map<String, Integer> mTextView_FontColor = new HashMap<String, Integer>();
	// Font type
	private Map<String, Typeface> mTextView_FontType = new HashMap<String, Typeface>();
	// Font size
	private Map<String, Float> mTextView_FontSize = new HashMap<String, Float>();

	// Font style
	private Map<String, String> mTextView_FontStyle = new HashMap<String, String>();
	// Background color
	private Map<String, Integer> mTextView_BackgroundColor = new HashMap<String, Integer>();


	/** The text horizontal alignment. */
	private Map<String, Integer> mTextView_TextHorizontalAlignment = new HashMap<String, Integer>();

	/** The text vertical alignment. */
	private Map<String, Integer> mTextView_TextVerticalAlignment = new HashMap<String, Integer>();

	/** Toast Background Color */
	private Map<String, Integer> mToast_BackgroundColor = new HashMap<String, Integer>();

	/** Toast Text Color */
	private Map<String, Integer> mToast_TextColor = new HashMap<String, Integer>();

	/** Toast Border Color */
	private Map<String, Integer> mToast_BorderColor = new HashMap<String, Integer>();

	/** Toast Font Type */
	private Map<String, Typeface> mToast_FontType = new HashMap<String, Typeface>();

	/** Toast Font Style */
	private Map<String, String> mToast_FontStyle = new HashMap<String, String>();

	/** Toast Font Size */
	private Map<String, Float> mToast_FontSize = new HashMap<String, Float>();

	/**
	 * Progress Bar Background colour */
	private Map<String, Integer> mProgressBar_BackgroundColor = new HashMap<String, Integer>();

	/** Font style for MAFTabPanel Tabs text. */
	private Map<String, String> mTab_FontStyle = new HashMap<String, String>();
	

	/**
	 * Sets the Check Mark Color when it is pressed.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string
	 */
	public void setCheckBox_CheckMarkColor_pressed_lo(String theme,
			String theValue) {
		// If parseColor throws, put never runs and any earlier entry for this theme is kept.
		mCheckBox_CheckMarkColor_pressed_lo.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Check Mark Shadow Color when the CheckBox is in enabled state.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 */
	public int getCheckBox_CheckMarkShadowColor_enabled(String theme) {
		// A missing theme falls back to "Default". Because the other branch is an int, the
		// conditional has type int and the fallback Integer is unboxed. If "Default" was never set
		// either, this throws NullPointerException instead of returning null.
		Integer value = mCheckBox_CheckMarkShadowColor_enabled.get(theme);
		return value == null ? mCheckBox_CheckMarkShadowColor_enabled
				.get("Default") : (int) value;
	}

	/**
	 * Sets the Check Mark Shadow Color when the CheckBox is in notenabled state.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string
	 */
	public void setCheckBox_CenterShadowColor_notenabled(String theme,
			String theValue) {
		// Writes the map that getCheckBox_CheckMarkShadowColor_notenabled reads. Passing "Default"
		// as theme replaces the fallback for all themes.
		mCheckBox_CheckMarkShadowColor_notenabled.put(theme,
				parseColor(theValue));
	}

	/**
	 * Returns the Check Mark Shadow Color when the CheckBox is in notenabled
	 * state.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 */
	public int getCheckBox_CheckMarkShadowColor_notenabled(String theme) {
		// With neither this theme nor "Default" present, unboxing throws NullPointerException.
		Integer value = mCheckBox_CheckMarkShadowColor_notenabled.get(theme);
		return value == null ? mCheckBox_CheckMarkShadowColor_notenabled
				.get("Default") : (int) value;
	}

	/**
	 * Sets the Check Mark Shadow Color when the CheckBox is in pressed state.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setCheckBox_CenterShadowColor_pressed(String theme,
			String theValue) {
		// Backs getCheckBox_CheckMarkShadowColor_pressed.
		mCheckBox_CheckMarkShadowColor_pressed.put(theme,
				parseColor(theValue));
	}

	/**
	 * Returns the Check Mark Shadow Color when the CheckBox is in pressed state.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 */
	public int getCheckBox_CheckMarkShadowColor_pressed(String theme) {
		// Falls back to "Default", and throws NullPointerException when neither entry exists.
		Integer value = mCheckBox_CheckMarkShadowColor_pressed.get(theme);
		return value == null ? mCheckBox_CheckMarkShadowColor_pressed
				.get("Default") : (int) value;
	}

	/**
	 * Sets the Check Mark Shadow Color when the CheckBox is in enabled state.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setCheckBox_CenterShadowColor_enabled(String theme,
			String theValue) {
		// Backs getCheckBox_CheckMarkShadowColor_enabled.
		mCheckBox_CheckMarkShadowColor_enabled.put(theme,
				parseColor(theValue));
	}


	/**
	 * Returns the CheckBox color.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 * @return int - CheckBox color.
	 */
	public int getCheckBox_FontColor(String theme) {
		// Needs an entry for this theme or for "Default". With neither, unboxing throws
		// NullPointerException.
		Integer value = mCheckBox_FontColor.get(theme);
		return value == null ? mCheckBox_FontColor.get("Default")
				: (int) value;
	}

	/**
	 * Sets the CheckBox color.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string
	 * 
	 */
	public void setCheckBox_FontColor(String theme, String theValue) {
		// Overwrites any earlier color for this theme. HashMap accepts a null key, so a null theme
		// gets its own entry rather than landing under "Default".
		mCheckBox_FontColor.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the CheckBox font color when not enabled.
	 * 
	 * @param theme
	 *            theme - context of the theme attribute.
	 * 
	 */
	public int getCheckBox_FontColor_notenabled(String theme) {
		// Same int unboxing rule: a missing "Default" entry ends in NullPointerException.
		Integer value = mCheckBox_FontColor_notenabled.get(theme);
		return value == null ? mCheckBox_FontColor_notenabled.get("Default")
				: (int) value;
	}

	/**
	 * Sets the CheckBox font color when not enabled.
	 * 
	 * @param theme
	 *            context of the theme attribute.
	 * @param theValue
	 *            color as string
	 */
	public void setCheckBox_FontColor_notenabled(String theme, String theValue) {
		mCheckBox_FontColor_notenabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the checkbox font type.
	 * 
	 * @param theme
	 *            theme - context of the theme attribute.
	 * 
	 */

	public Typeface getCheckBox_FontType(String theme) {
		// The result stays an object, so a missing theme with no "Default" entry yields null
		// rather than an exception.
		Typeface value = mCheckBox_FontType.get(theme);
		return value == null ? mCheckBox_FontType.get("Default") : value;
	}

	/**
	 * Sets the checkbox font type.
	 * 
	 * @param theme
	 *            -theme - context of the theme attribute.
	 * @param theValue
	 *            - Typeface
	 */

	public void setCheckBox_FontType(String theme, Typeface theValue) {
		// Storing null leaves an entry the getter treats as absent, so reads then return the
		// "Default" typeface.
		mCheckBox_FontType.put(theme, theValue);
	}

	/**
	 * Returns the checkbox font size.
	 * 
	 * @param theme
	 *            theme - context of the theme attribute.
	 * @return float.
	 */

	public float getCheckBox_FontSize(String theme) {
		// The Float is unboxed into the float return type. With no entry for the theme and none
		// under "Default", this throws NullPointerException.
		Float value = mCheckBox_FontSize.get(theme);
		return value == null ? mCheckBox_FontSize.get("Default") : value;
	}

	/**
	 * Sets the checkbox font size.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * @param theValue
	 *            - float
	 */
	public void setCheckBox_FontSize(String theme, float theValue) {
		// A primitive float cannot be null, so every entry stored here overrides "Default" for its
		// theme.
		mCheckBox_FontSize.put(theme, theValue);
	}

	/**
	 * Returns the background color of a dialog.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public int getDialog_BackgroundColor() {
		// Reads only the "Default" entry, which is also the fallback used by the themed variant.
		return getValueOrDefault(mDialog_BackgroundColor, "Default");
	}

	/**
	 * Returns the background color of a dialog.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 */
	public int getDialog_BackgroundColor(String themeContext) {
		// Passing "Default" gives the same result as the deprecated no-argument form.
		return getValueOrDefault(mDialog_BackgroundColor, themeContext);
	}

	/**
	 * Sets the background color of a dialog.
	 * 
	 * @param theValue
	 *            - color as string.
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public void setDialog_BackgroundColor(String theValue) {
		// Writing "Default" changes the color seen by every theme without its own entry, not just
		// one theme.
		mDialog_BackgroundColor.put("Default", parseColor(theValue));
	}

	/**
	 * Sets the background color of a dialog.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue     - color as string.
	 * 
	 */
	public void setDialog_BackgroundColor(String themeContext, String theValue) {
		// An entry for themeContext overrides "Default" for that key only.
		mDialog_BackgroundColor.put(themeContext, parseColor(theValue));
	}

	/**
	 * Returns the color of the dialog's message title.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public int getDialog_TitleTextColor() {
		// Same call as the themed getter with "Default" as the key.
		return getValueOrDefault(mDialog_TitleTextColor, "Default");
	}

	/**
	 * Returns the color of the dialog's message title.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * 
	 */
	public int getDialog_TitleTextColor(String themeContext) {
		return getValueOrDefault(mDialog_TitleTextColor, themeContext);
	}

	/**
	 * Sets the color of the dialog's message title.
	 * 
	 * @param theValue
	 *            - color as string.
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setDialog_TitleTextColor(String theValue) {
		// Replaces the shared fallback used for all themes without their own title color.
		mDialog_TitleTextColor.put("Default", parseColor(theValue));
	}

	/**
	 * Sets the color of the dialog's message title.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue     - color as string.
	 */
	public void setDialog_TitleTextColor(String themeContext, String theValue) {
		mDialog_TitleTextColor.put(themeContext, parseColor(theValue));
	}

	/**
	 * Returns the text color of dialog message.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public int getDialog_ContentTextColor() {
		// Same call as the themed getter with "Default" as the key.
		return getValueOrDefault(mDialog_ContentTextColor, "Default");
	}

	/**
	 * Returns the text color of dialog message.
	 * 
	 * @param themeContext - theme - context of the theme attribute.
	 * 
	 */
	public int getDialog_ContentTextColor(String themeContext) {
		return getValueOrDefault(mDialog_ContentTextColor, themeContext);
	}

	/**
	 * Sets the text color of dialog message.
	 * 
	 * @param theValue
	 *            - color as string.
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setDialog_ContentTextColor(String theValue) {
		// Replaces the shared fallback for the message text color.
		mDialog_ContentTextColor.put("Default", parseColor(theValue));
	}

	/**
	 * Sets the text color of dialog message.
	 * 
	 * @param themeContext
	 *            theme - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setDialog_ContentTextColor(String themeContext, String theValue) {
		mDialog_ContentTextColor.put(themeContext, parseColor(theValue));
	}

	/**
	 * Returns the color of the dialog separator line.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public int getDialog_SeparatorLineColor() {
		// Same call as the themed getter with "Default" as the key.
		return getValueOrDefault(mDialog_SeparatorLineColor, "Default");
	}

	/**
	 * Returns the color of the dialog separator line.
	 * 
	 * @param themeContext - theme - context of the theme attribute.
	 * 
	 */
	public int getDialog_SeparatorLineColor(String themeContext) {
		return getValueOrDefault(mDialog_SeparatorLineColor, themeContext);
	}

	/**
	 * Sets the color of the dialog separator line.
	 * 
	 * @param theValue
	 *            - color as string.
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setDialog_SeparatorLineColor(String theValue) {
		// Replaces the shared fallback for the separator line color.
		mDialog_SeparatorLineColor.put("Default", parseColor(theValue));
	}

	/**
	 * Sets the color of the dialog separator line.
	 * 
	 * @param themeContext
	 *            theme - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setDialog_SeparatorLineColor(String themeContext, String theValue) {
		mDialog_SeparatorLineColor.put(themeContext, parseColor(theValue));
	}

	/**
	 * Returns the color of the dialog button separator line.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public int getDialog_ButtonSeparatorLineColor() {
		// Every read and write of this map uses the "Default" key.
		return getValueOrDefault(mDialog_ButtonSeparatorLineColor, "Default");
	}

	/**
	 * Sets the color of the dialog button separator line.
	 * 
	 * @param theValue
	 *            - color as string.
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setDialog_ButtonSeparatorLineColor(String theValue) {
		mDialog_ButtonSeparatorLineColor.put("Default", parseColor(theValue));
	}

	/**
	 * Returns the text type of the dialog's message title.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public Typeface getDialog_TitleTextType() {
		// Returns null when no "Default" typeface was set; it does not throw.
		return mDialog_TitleTextType.get("Default");
	}

	/**
	 * Returns the text type of the dialog's message title.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * 
	 */
	public Typeface getDialog_TitleTextType(String themeContext) {
		// Null-safe fallback: with neither entry, the result is null.
		Typeface value = mDialog_TitleTextType.get(themeContext);
		return value == null ? mDialog_TitleTextType.get("Default") : value;
	}

	/**
	 * Sets the text type of the dialog's message title.
	 * 
	 * @param theValue
	 *            - Typeface.
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setDialog_TitleTextType(Typeface theValue) {
		// This is the same "Default" entry that themed lookups fall back to.
		mDialog_TitleTextType.put("Default", theValue);
	}

	/**
	 * Sets the text type of the dialog's message title.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue     - Typeface.
	 */
	public void setDialog_TitleTextType(String themeContext, Typeface theValue) {
		mDialog_TitleTextType.put(themeContext, theValue);
	}

	/**
	 * Returns the text size of the dialog's message title.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public Float getDialog_TitleTextSize() {
		// Returns the boxed Float, so a missing "Default" entry gives null. Callers that unbox it
		// will throw NullPointerException.
		return mDialog_TitleTextSize.get("Default");
	}

	/**
	 * Returns the text size of the dialog's message title.
	 * 
	 * @param themeContext - theme - context of the theme attribute.
	 * 
	 */
	public Float getDialog_TitleTextSize(String themeContext) {
		// Unlike the float getters for CheckBox, TextView and Toast, this returns Float, so null
		// passes through when neither entry exists.
		Float value = mDialog_TitleTextSize.get(themeContext);
		return value == null ? mDialog_TitleTextSize.get("Default") : value;
	}

	/**
	 * Sets the text size of the dialog's message title.
	 * 
	 * @param theValue
	 *            - float.
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setDialog_TitleTextSize(Float theValue) {
		// A null value stores an entry that themed lookups treat as absent.
		mDialog_TitleTextSize.put("Default", theValue);
	}

	/**
	 * Sets the text size of the dialog's message title.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue     - float.
	 */
	public void setDialog_TitleTextSize(String themeContext, Float theValue) {
		// A null theValue makes this theme fall back to "Default" on read.
		mDialog_TitleTextSize.put(themeContext, theValue);
	}

	/**
	 * Returns the Button_Light_notchecked_enabled.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getButton_Light_notchecked_enabled(String theme) {
		// Each Button_Light getter falls back only within its own map. Unboxing throws
		// NullPointerException if neither key is set.
		Integer value = mButton_Light_notchecked_enabled.get(theme);
		return value == null ? mButton_Light_notchecked_enabled.get("Default")
				: (int) value;
	}

	/**
	 * Sets the Button_Light_notchecked_enabled.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setButton_Light_notchecked_enabled(String theme, String theValue) {
		// Parses before storing, so a throwing parseColor leaves the map unchanged.
		mButton_Light_notchecked_enabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Button_Light_checked_enabled.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getButton_Light_checked_enabled(String theme) {
		// Same fallback and unboxing rule as the other Button_Light getters.
		Integer value = mButton_Light_checked_enabled.get(theme);
		return value == null ? mButton_Light_checked_enabled.get("Default")
				: (int) value;
	}

	/**
	 * Sets the Button_Light_checked_enabled.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setButton_Light_checked_enabled(String theme, String theValue) {
		mButton_Light_checked_enabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Button_Light_notchecked_notenabled.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getButton_Light_notchecked_notenabled(String theme) {
		Integer value = mButton_Light_notchecked_notenabled.get(theme);
		return value == null ? mButton_Light_notchecked_notenabled
				.get("Default") : (int) value;
	}

	/**
	 * Sets the Button_Light_notchecked_notenabled.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setButton_Light_notchecked_notenabled(String theme,
			String theValue) {
		mButton_Light_notchecked_notenabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Button_Light_checked_notenabled.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getButton_Light_checked_notenabled(String theme) {
		Integer value = mButton_Light_checked_notenabled.get(theme);
		return value == null ? mButton_Light_checked_notenabled.get("Default")
				: (int) value;
	}

	/**
	 * Sets the Button_Light_checked_notenabled.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setButton_Light_checked_notenabled(String theme,
			String theValue) {
		mButton_Light_checked_notenabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the background color.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public int getBackground_Color() {
		// Unboxes the "Default" entry directly and throws NullPointerException when it was never
		// set.
		return mBackground_Color.get("Default");
	}

	/**
	 * Returns the background color.
	 * 
	 * @param themeContext - theme - context of the theme attribute.
	 * 
	 */
	public int getBackground_Color(String themeContext) {
		// Equivalent to the deprecated form when themeContext is "Default".
		return getValueOrDefault(mBackground_Color, themeContext);
	}

	/**
	 * Sets the background color.
	 * 
	 * @param theValue
	 *            - color as string.
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setBackground_Color(String theValue) {
		// Changes the background seen by every theme without its own entry.
		mBackground_Color.put("Default", parseColor(theValue));
	}

	/**
	 * Sets the background color.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue
	 *            - color as string
	 */
	public void setBackground_Color(String themeContext, String theValue) {
		mBackground_Color.put(themeContext, parseColor(theValue));
	}

	/**
	 * Returns the text color.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 * @return int - TextView color.
	 */
	public int getTextView_FontColor(String theme) {
		Integer value = mTextView_FontColor.get(theme);
		// The Integer/int conditional unboxes the fallback, so a missing "Default" throws
		// NullPointerException.
		return value == null ? mTextView_FontColor.get("Default") : (int) value;
	}

	/**
	 * Sets the text color of the TextView.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string.
	 */
	public void setTextView_FontColor(String theme, String theValue) {
		mTextView_FontColor.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the text type of the TextView.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public Typeface getTextView_FontType(String theme) {
		// Returns null when neither key holds a typeface.
		Typeface value = mTextView_FontType.get(theme);
		return value == null ? mTextView_FontType.get("Default") : value;
	}

	/**
	 * Sets the text Font Style of the TextView.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - font style
	 */
	public void setTextView_FontStyle(String theme, String theValue) {
		// Stored unchanged. A null value makes reads fall back to "Default".
		mTextView_FontStyle.put(theme, theValue);
	}

	/**
	 * Returns the text Font Style of the TextView.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public String getTextView_FontStyle(String theme) {
		// Returns null when neither key is set. Callers get no exception here.
		String value = mTextView_FontStyle.get(theme);
		return value == null ? mTextView_FontStyle.get("Default") : value;
	}

	/**
	 * Sets the Font Style of the Button.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - font style
	 */
	public void setButton_FontStyle(String theme, String theValue) {
		// Stored unchanged. A null value makes reads fall back to "Default".
		mButton_FontStyle.put(theme, theValue);
	}

	/**
	 * Returns the Font Style of the Button.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public String getButton_FontStyle(String theme) {
		// Returns null when neither key is set.
		String value = mButton_FontStyle.get(theme);
		return value == null ? mButton_FontStyle.get("Default") : value;
	}

	/**
	 * Sets the Font Style of the EditText.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - font style
	 */
	public void setEditText_FontStyle(String theme, String theValue) {
		mEditText_FontStyle.put(theme, theValue);
	}

	/**
	 * Returns the Font Style of the EditText.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public String getEditText_FontStyle(String theme) {
		// Returns null when neither key is set.
		String value = mEditText_FontStyle.get(theme);
		return value == null ? mEditText_FontStyle.get("Default") : value;
	}

	/**
	 * Sets the Font Style of the CheckBox.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - font style
	 */
	public void setCheckBox_FontStyle(String theme, String theValue) {
		mCheckBox_FontStyle.put(theme, theValue);
	}

	/**
	 * Returns the Font Style of the CheckBox.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public String getCheckBox_FontStyle(String theme) {
		String value = mCheckBox_FontStyle.get(theme);
		// Returns null when neither key is set.
		return value == null ? mCheckBox_FontStyle.get("Default") : value;
	}

	/**
	 * Sets the Font Style of the RadioButton.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - font style
	 */
	public void setRadioButton_FontStyle(String theme, String theValue) {
		mRadioButton_FontStyle.put(theme, theValue);
	}

	/**
	 * Returns the Font Style of the RadioButton.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public String getRadioButton_FontStyle(String theme) {
		String value = mRadioButton_FontStyle.get(theme);
		// Returns null when neither key is set.
		return value == null ? mRadioButton_FontStyle.get("Default") : value;
	}

	/**
	 * Sets the Font Style of the MAFTabPanel Tab.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * @param theValue
	 *            - font style
	 */
	@Deprecated
	public void setTab_FontStyle(String theValue) {
		// Sets the fallback that getTab_FontStyle(String) returns for themes without their own
		// entry.
		mTab_FontStyle.put("Default", theValue);
	}

	/**
	 * Sets the Font Style of the MAFTabPanel Tab.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue     - font style
	 */
	public void setTab_FontStyle(String themeContext, String theValue) {
		mTab_FontStyle.put(themeContext, theValue);
	}

	/**
	 * Returns the Font Style for MAFTabPanel Tabs text.
	 * 
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public String getTab_FontStyle() {
		// Returns null when "Default" was never set.
		return mTab_FontStyle.get("Default");
	}

	/**
	 * Returns the Font Style for MAFTabPanel Tabs text.
	 * 
	 * @param themeContext
	 *            - theme - context of the theme attribute.
	 */
	public String getTab_FontStyle(String themeContext) {
		// Returns null when neither key is set.
		String value = mTab_FontStyle.get(themeContext);
		return value == null ? mTab_FontStyle.get("Default") : value;
	}
	
	/**
	 * Sets the text type of the TextView.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - Typeface.
	 */
	public void setTextView_FontType(String theme, Typeface theValue) {
		// Storing null makes reads for this theme fall back to "Default".
		mTextView_FontType.put(theme, theValue);
	}

	/**
	 * Returns the text size.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 * @return float - TextView text size.
	 */

	public float getTextView_FontSize(String theme) {
		// Unboxing into float throws NullPointerException when neither key holds a size.
		Float value = mTextView_FontSize.get(theme);
		return value == null ? mTextView_FontSize.get("Default") : value;
	}

	/**
	 * Sets the text size of the TextView.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - float
	 */

	public void setTextView_FontSize(String theme, float theValue) {
		mTextView_FontSize.put(theme, theValue);
	}

	/**
	 * Returns the background color of the textview.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 * @return int - TextView background color.
	 */
	public int getTextView_BackgroundColor(String theme) {
		// The fallback is unboxed, so a missing "Default" throws NullPointerException.
		Integer value = mTextView_BackgroundColor.get(theme);
		return value == null ? mTextView_BackgroundColor.get("Default")
				: (int) value;
	}

	/**
	 * Sets the background color of the textview.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as integer
	 */
	public void setTextView_BackgroundColor(String theme, int theValue) {
		// Takes an already resolved int, so no parsing happens, unlike the string color setters.
		mTextView_BackgroundColor.put(theme, theValue);
	}

	/**
	 * Returns the text horizontal alignment.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */

	public int getTextView_HorizontalAlignment(String theme) {
		// The fallback is unboxed, so a missing "Default" throws NullPointerException.
		Integer value = mTextView_TextHorizontalAlignment.get(theme);
		return value == null ? mTextView_TextHorizontalAlignment.get("Default")
				: (int) value;
	}

	/**
	 * Sets the text horizontal alignment.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - Alignment
	 */

	public void setTextView_HorizontalAlignment(String theme, int theValue) {
		// The int is stored without a range check. Its meaning depends on the constants the caller
		// uses.
		mTextView_TextHorizontalAlignment.put(theme, theValue);
	}

	/**
	 * Returns the text vertical alignment.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */

	public int getTextView_VerticalAlignment(String theme) {
		Integer value = mTextView_TextVerticalAlignment.get(theme);
		return value == null ? mTextView_TextVerticalAlignment.get("Default")
				: (int) value;
	}

	/**
	 * Sets the text vertical alignment.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - Alignment
	 */

	public void setTextView_VerticalAlignment(String theme, int theValue) {
		// The int is stored without a range check.
		mTextView_TextVerticalAlignment.put(theme, theValue);
	}

	/**
	 * Returns the Toast Background color.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * 
	 */
	@Deprecated
	public int getToast_BackgroundColor() {
		// Unboxes the "Default" entry directly and throws NullPointerException when it was never
		// set.
		return mToast_BackgroundColor.get("Default");
	}

	/**
	 * Returns the Toast Background color.
	 * 
	 * @param themeContext  theme - context of the theme attribute.
	 * 
	 */
	public int getToast_BackgroundColor(String themeContext) {
		// Equivalent to the deprecated form when themeContext is "Default".
		return getValueOrDefault(mToast_BackgroundColor, themeContext);
	}

	/**
	 * Sets the Toast Background color.
	 * 
	 * @param theValue
	 *            - color as string
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setToast_BackgroundColor(String theValue) {
		// Changes the toast background for every theme without its own entry.
		mToast_BackgroundColor.put("Default", parseColor(theValue));
	}

	/**
	 * Sets the Toast Background color.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue     - color as string
	 */
	public void setToast_BackgroundColor(String themeContext, String theValue) {
		mToast_BackgroundColor.put(themeContext, parseColor(theValue));
	}

	/**
	 * Returns the toast message text color.
	 * 
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public int getToast_TextColor() {
		// Throws NullPointerException on unboxing when "Default" was never set.
		return mToast_TextColor.get("Default");
	}

	/**
	 * Returns the toast message text color.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 */
	public int getToast_TextColor(String themeContext) {
		return getValueOrDefault(mToast_TextColor, themeContext);
	}

	/**
	 * Sets the toast message text color.
	 * 
	 * @param theValue
	 *            - color as string
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setToast_TextColor(String theValue) {
		// Replaces the shared fallback for toast text color.
		mToast_TextColor.put("Default", parseColor(theValue));
	}

	/**
	 * Sets the toast message text color.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue     - color as string
	 */
	public void setToast_TextColor(String themeContext, String theValue) {
		mToast_TextColor.put(themeContext, parseColor(theValue));
	}

	/**
	 * Returns the toast message border color.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * @return int ( Integer Value of the color)
	 */
	@Deprecated
	public int getToast_BorderColor() {
		// Throws NullPointerException on unboxing when "Default" was never set.
		return mToast_BorderColor.get("Default");
	}

	/**
	 * Returns the toast message border color.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * 
	 */
	public int getToast_BorderColor(String themeContext) {
		return getValueOrDefault(mToast_BorderColor, themeContext);
	}

	/**
	 * Sets the Toast Border color.
	 * 
	 * @param theValue
	 *            - color as string
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setToast_BorderColor(String theValue) {
		mToast_BorderColor.put("Default", parseColor(theValue));
	}

	/**
	 * Sets the Toast Border color.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 * @param theValue     - color as string
	 */
	public void setToast_BorderColor(String themeContext, String theValue) {
		mToast_BorderColor.put(themeContext, parseColor(theValue));
	}

	/**
	 * Returns the toast message Font type.
	 * 
	 * @deprecated use the variant that takes a theme context
	 * @return Typeface.
	 */
	@Deprecated
	public Typeface getToast_FontType() {
		// Returns null when no "Default" typeface was set.
		return mToast_FontType.get("Default");
	}

	/**
	 * Returns the toast message Font type.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 * @return Typeface- Toast TextView font type.
	 */
	public Typeface getToast_FontType(String theme) {
		// Returns null when neither key holds a typeface.
		Typeface value = mToast_FontType.get(theme);
		return value == null ? mToast_FontType.get("Default") : value;
	}

	/**
	 * Sets the toast message Font type.
	 * 
	 * @param theValue
	 *            - Typeface
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setToast_FontType(Typeface theValue) {
		mToast_FontType.put("Default", theValue);
	}

	/**
	 * Sets the toast message Font type.
	 * 
	 * @param themeContext
	 *            theme - context of the theme attribute.
	 * @param theValue
	 *            - Typeface
	 */
	public void setToast_FontType(String themeContext, Typeface theValue) {
		mToast_FontType.put(themeContext, theValue);
	}

	/**
	 * Sets the toast message Font style.
	 * 
	 * @param theValue
	 *            - font style
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setToast_FontStyle(String theValue) {
		mToast_FontStyle.put("Default", theValue);
	}

	/**
	 * Sets the toast message Font style.
	 * 
	 * @param themeContext
	 *            theme - context of the theme attribute.
	 * @param theValue
	 *            - font style
	 */
	public void setToast_FontStyle(String themeContext, String theValue) {
		mToast_FontStyle.put(themeContext, theValue);
	}

	/**
	 * Returns the toast message Font style.
	 * 
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public String getToast_FontStyle() {
		// Returns null when "Default" was never set.
		return mToast_FontStyle.get("Default");
	}

	/**
	 * Returns the toast message Font style.
	 * 
	 * @param theme
	 *            theme - context of the theme attribute
	 */
	public String getToast_FontStyle(String theme) {
		String value = mToast_FontStyle.get(theme);
		return value == null ? mToast_FontStyle.get("Default") : value;
	}

	/**
	 * Returns the toast message font size.
	 * 
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public float getToast_FontSize() {
		// Unboxes into float, so a missing "Default" throws NullPointerException.
		return mToast_FontSize.get("Default");
	}

	/**
	 * Returns the toast message font size.
	 * 
	 * @param theme
	 *            theme - context of the theme attribute.
	 */
	public float getToast_FontSize(String theme) {
		// Unboxing into float throws NullPointerException when neither key holds a size.
		Float value = mToast_FontSize.get(theme);
		return value == null ? mToast_FontSize.get("Default") : value;
	}

	/**
	 * Sets the toast message font size.
	 * 
	 * @param theValue
	 *            - float
	 * @deprecated use the variant that takes a theme context
	 */
	@Deprecated
	public void setToast_FontSize(float theValue) {
		// Replaces the shared fallback size for all themes without their own entry.
		mToast_FontSize.put("Default", theValue);
	}

	/**
	 * Sets the toast message font size.
	 * 
	 * @param theme
	 *            theme - context of the theme attribute.
	 * @param theValue
	 *            - float
	 */
	public void setToast_FontSize(String theme, float theValue) {
		mToast_FontSize.put(theme, theValue);
	}

	/**
	 * Returns the Spinner Text Color for state not focused + enabled.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getSpinnerTextColor_notfocused_enabled(String theme) {
		Integer value = mSpinnerTextColor_notfocused_enabled.get(theme);
		// Fallback is unboxed to int and throws NullPointerException when "Default" is absent.
		return value == null ? mSpinnerTextColor_notfocused_enabled
				.get("Default") : (int) value;
	}

	/**
	 * Sets the Spinner Text Color for state not focused + enabled.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color value
	 */
	public void setSpinnerTextColor_notfocused_enabled(String theme,
			String theValue) {
		mSpinnerTextColor_notfocused_enabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Spinner Text Color for state focused + enabled.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getSpinnerTextColor_focused_enabled(String theme) {
		Integer value = mSpinnerTextColor_focused_enabled.get(theme);
		return value == null ? mSpinnerTextColor_focused_enabled.get("Default")
				: (int) value;
	}

	/**
	 * Sets the Spinner Text Color for state focused + enabled.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color value
	 */
	public void setSpinnerTextColor_focused_enabled(String theme,
			String theValue) {
		mSpinnerTextColor_focused_enabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Spinner Text Color for state pressed
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getSpinnerTextColor_pressed(String theme) {
		Integer value = mSpinnerTextColor_pressed.get(theme);
		// Pressed has one map for all focus and enable states.
		return value == null ? mSpinnerTextColor_pressed.get("Default")
				: (int) value;
	}

	/**
	 * Sets the Spinner Text Color for state pressed
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color value
	 */
	public void setSpinnerTextColor_pressed(String theme, String theValue) {
		mSpinnerTextColor_pressed.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Spinner Text Color for state not focused + not enabled.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getSpinnerTextColor_notfocused_notenabled(String theme) {
		Integer value = mSpinnerTextColor_notfocused_notenabled.get(theme);
		return value == null ? mSpinnerTextColor_notfocused_notenabled
				.get("Default") : (int) value;
	}

	/**
	 * Sets the Spinner Text Color for state not focused + not enabled.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color value
	 */
	public void setSpinnerTextColor_notfocused_notenabled(String theme,
			String theValue) {
		mSpinnerTextColor_notfocused_notenabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Spinner Text Color for state focused + not enabled.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 */
	public int getSpinnerTextColor_focused_notenabled(String theme) {
		Integer value = mSpinnerTextColor_focused_notenabled.get(theme);
		return value == null ? mSpinnerTextColor_focused_notenabled
				.get("Default") : (int) value;
	}

	/**
	 * Sets the Spinner Text Color for state focused + not enabled.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color value
	 */
	public void setSpinnerTextColor_focused_notenabled(String theme,
			String theValue) {
		mSpinnerTextColor_focused_notenabled.put(theme, parseColor(theValue));
	}

	/**
	 * Returns the Progress Bar Background color.
	 * 
	 * @param theme
	 *            - theme - context of the theme attribute.
	 * 
	 * @return int - Progress Bar background color.
	 */
	public int getProgressBar_BackgroundColor(String theme) {
		// Fallback is unboxed to int and throws NullPointerException when "Default" is absent.
		Integer value = mProgressBar_BackgroundColor.get(theme);
		return value == null ? mProgressBar_BackgroundColor.get("Default")
				: (int) value;
	}

	/**
	 * Sets the Progress Bar Background color.
	 * 
	 * @param theme
	 *            - context of the theme attribute.
	 * @param theValue
	 *            - color as string
	 */
	public void setProgressBar_BackgroundColor(String theme, String theValue) {
		// If parseColor throws, the map is left unchanged.
		mProgressBar_BackgroundColor.put(theme, parseColor(theValue));
	}
}

package com.sap.maf.uicontrols;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds styling values per theme name. Each property has its own map keyed by theme, and the key
 * "Default" is the fallback when a theme has no entry. Keys are compared as exact strings, so
 * "default" or "Dark " are separate themes that never match the fallback key. The maps are plain
 * HashMaps with no synchronization, so reads and writes on different threads need outside locking.
 */
public class MAFColorPalette {
	/**
	 * Colour maps hold the int returned by parseColor for the string passed to the setter. The
	 * string itself is not kept.
	 */
	private Map<String, Integer> mEditText_TextColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_notfocused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditText_TextColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditText_TextColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_pressed = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextColor_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderColor_notfocused_notenabled = new HashMap<String, Integer>();
	/**
	 * Border widths are stored as given, without parsing or range checks. A zero or negative width
	 * reads back unchanged.
	 */
	private Map<String, Integer> mEditTextBorderWidth_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_TextColor_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_notfocused_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderWidth_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_TextColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_focused_notenabled = new HashMap<String, Integer>();

	private Map<String, Float> mEditText_FontSize = new HashMap<String, Float>();

	private Map<String, Typeface> mEditText_FontType = new HashMap<String, Typeface>();

	private Map<String, Integer> mTitleBar_backgroundColor = new HashMap<String, Integer>();

	private Map<String, Integer> mTitleBar_FontColor = new HashMap<String, Integer>();

	private Map<String, Float> mTitleBar_FontSize = new HashMap<String, Float>();

	private Map<String, Typeface> mTitleBar_FontType = new HashMap<String, Typeface>();

	private Map<String, Integer> mOptionMenuColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mOptionMenuColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mOptionMenuColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mOptionMenuColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mOptionMenuColor_notfocused_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mSpinnerColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerTriangleColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerFillColor_notfocused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mSpinnerColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerTriangleColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerFillColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mSpinnerColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerTriangleColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerFillColor_pressed = new HashMap<String, Integer>();

	private Map<String, Integer> mSpinnerColor_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerTriangleColor_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerFillColor_notfocused_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mSpinnerColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mSpinnerTriangleColor_focused_notenabled = new HashMap<String, Integer>();

	/**
	 * parseColor runs before the put, so if it throws, the map keeps its previous entry for this
	 * theme.
	 */
	public void setEditTextColor_notfocused_notenabled(String theme, String color) {
		this.mEditTextColor_notfocused_notenabled.put(theme, parseColor(color));
	}

	/**
	 * Looks up the theme's own entry first and uses the "Default" entry only when the theme has
	 * none. The return type is a primitive int, so if neither key is present, unboxing the null
	 * result throws a NullPointerException. A "Default" entry has to be stored before any theme is
	 * read. Every Integer and Float getter in this class follows the same pattern and rule.
	 */
	public int getEditTextBorderColor_notfocused_notenabled(String theme) {
		// A null theme is a legal HashMap key. A value stored under null is returned for null;
		// otherwise null falls back to "Default" like any unknown theme.
		Integer value = this.mEditTextBorderColor_notfocused_notenabled.get(theme);
		if (value == null) {
			value = this.mEditTextBorderColor_notfocused_notenabled.get("Default");
		}

		return value;
	}

	public void setEditTextBorderColor_notfocused_notenabled(String theme, String color) {
		this.mEditTextBorderColor_notfocused_notenabled.put(theme, parseColor(color));
	}

	/**
	 * Example: with "Default" set to 2 and nothing set for "Dark", this returns 2 for "Dark".
	 * After setEditTextBorderWidth_notfocused_notenabled("Dark", 4) it returns 4, and "Light"
	 * still returns 2.
	 */
	public int getEditTextBorderWidth_notfocused_notenabled(String theme) {
		Integer value = this.mEditTextBorderWidth_notfocused_notenabled.get(theme);
		if (value == null) {
			value = this.mEditTextBorderWidth_notfocused_notenabled.get("Default");
		}

		return value;
	}

	/**
	 * Storing again under the same theme replaces the earlier width, since each map holds one
	 * entry per theme.
	 */
	public void setEditTextBorderWidth_notfocused_notenabled(String theme, int bordersize) {
		this.mEditTextBorderWidth_notfocused_notenabled.put(theme, bordersize);
	}

	public int getEditTextColor_focused_notenabled(String theme) {
		Integer value = this.mEditTextColor_focused_notenabled.get(theme);
		if (value == null) {
			value = this.mEditTextColor_focused_notenabled.get("Default");
		}

		return value;
	}

	public void setEditTextColor_focused_notenabled(String theme, String color) {
		this.mEditTextColor_focused_notenabled.put(theme, parseColor(color));
	}

	public int getEditTextBorderColor_focused_notenabled(String theme) {
		Integer value = this.mEditTextBorderColor_focused_notenabled.get(theme);
		if (value == null) {
			value = this.mEditTextBorderColor_focused_notenabled.get("Default");
		}

		return value;
	}

	public void setEditTextBorderColor_focused_notenabled(String theme, String color) {
		this.mEditTextBorderColor_focused_notenabled.put(theme, parseColor(color));
	}

	public int getEditTextBorderWidth_focused_notenabled(String theme) {
		Integer value = this.mEditTextBorderWidth_focused_notenabled.get(theme);
		if (value == null) {
			value = this.mEditTextBorderWidth_focused_notenabled.get("Default");
		}

		return value;
	}

	public void setEditTextBorderWidth_focused_notenabled(String theme, int bordersize) {
		this.mEditTextBorderWidth_focused_notenabled.put(theme, bordersize);
	}

	/**
	 * The font size is returned exactly as stored. No unit conversion or scaling happens here.
	 */
	public float getEditText_FontSize(String theme) {
		Float value = this.mEditText_FontSize.get(theme);
		if (value == null) {
			value = this.mEditText_FontSize.get("Default");
		}
		return value;
	}

	public void setEditText_FontSize(String theme, float EditText_FontSize) {
		this.mEditText_FontSize.put(theme, EditText_FontSize);
	}

	/**
	 * This returns a Typeface object, not a primitive. When neither the theme nor "Default" has an
	 * entry, the caller gets null rather than an exception.
	 */
	public Typeface getEditText_FontType(String theme) {
		Typeface value = this.mEditText_FontType.get(theme);
		if (value == null) {
			value = this.mEditText_FontType.get("Default");
		}
		return value;
	}

	/**
	 * A null Typeface can be stored here. The getter treats it like a missing entry, so that theme
	 * then reads back the "Default" typeface.
	 */
	public void setEditText_FontType(String theme, Typeface EditText_FontType) {
		this.mEditText_FontType.put(theme, EditText_FontType);
	}

	public int getEditText_TextColor_notfocused_enabled(String theme) {
		Integer value = this.mEditText_TextColor_notfocused_enabled.get(theme);
		if (value == null) {
			value = this.mEditText_TextColor_notfocused_enabled.get("Default");
		}
		return value;
	}

	public void setEditText_TextColor_notfocused_enabled(String theme, String color) {
		this.mEditText_TextColor_notfocused_enabled.put(theme, parseColor(color));
	}

	public int getEditText_TextColor_focused_enabled(String theme) {
		Integer value = this.mEditText_TextColor_focused_enabled.get(theme);
		if (value == null) {
			value = this.mEditText_TextColor_focused_enabled.get("Default");
		}
		return value;
	}

	public void setEditText_TextColor_focused_enabled(String theme, String color) {
		this.mEditText_TextColor_focused_enabled.put(theme, parseColor(color));
	}

	public int getEditText_TextColor_pressed(String theme) {
		Integer value = this.mEditText_TextColor_pressed.get(theme);
		if (value == null) {
			value = this.mEditText_TextColor_pressed.get("Default");
		}
		return value;
	}

	public void setEditText_TextColor_pressed(String theme, String color) {
		this.mEditText_TextColor_pressed.put(theme, parseColor(color));
	}

	public int getEditText_TextColor_notfocused_notenabled(String theme) {
		Integer value = this.mEditText_TextColor_notfocused_notenabled.get(theme);
		if (value == null) {
			value = this.mEditText_TextColor_notfocused_notenabled.get("Default");
		}
		return value;
	}

	public void setEditText_TextColor_notfocused_notenabled(String theme, String color) {
		this.mEditText_TextColor_notfocused_notenabled.put(theme, parseColor(color));
	}

	public int getEditText_TextColor_focused_notenabled(String theme) {
		Integer value = this.mEditText_TextColor_focused_notenabled.get(theme);
		if (value == null) {
			value = this.mEditText_TextColor_focused_notenabled.get("Default");
		}
		return value;
	}

	public void setEditText_TextColor_focused_notenabled(String theme, String color) {
		this.mEditText_TextColor_focused_notenabled.put(theme, parseColor(color));
	}

	public int getEditText_HintTextColor_notfocused_enabled(String theme) {
		Integer value = this.mEditText_HintTextColor_notfocused_enabled.get(theme);

		if (value == null) {
			value = this.mEditText_HintTextColor_notfocused_enabled
					.get("Default");
		}
		return value;
	}

	public void setEditText_HintTextColor_notfocused_enabled(String theme, String color) {
		this.mEditText_HintTextColor_notfocused_enabled.put(theme, parseColor(color));
	}

	public int getEditText_HintTextColor_focused_enabled(String theme) {
		Integer value = this.mEditText_HintTextColor_focused_enabled.get(theme);
		if (value == null) {
			value = this.mEditText_HintTextColor_focused_enabled
					.get("Default");
		}
		return value;
	}

	public void setEditText_HintTextColor_focused_enabled(String theme, String color) {
		this.mEditText_HintTextColor_focused_enabled.put(theme, parseColor(color));
	}

	public int getEditText_HintTextColor_pressed(String theme) {
		Integer value = this.mEditText_HintTextColor_pressed.get(theme);
		if (value == null) {
			value = this.mEditText_HintTextColor_pressed
					.get("Default");
		}
		return value;
	}

	public void setEditText_HintTextColor_pressed(String theme, String color) {
		this.mEditText_HintTextColor_pressed.put(theme, parseColor(color));
	}

	public int getEditText_HintTextColor_notfocused_notenabled(String theme) {
		Integer value = this.mEditText_HintTextColor_notfocused_notenabled.get(theme);
		if (value == null) {
			value = this.mEditText_HintTextColor_notfocused_notenabled
					.get("Default");
		}
		return value;
	}

	public void setEditText_HintTextColor_notfocused_notenabled(String theme, String color) {
		this.mEditText_HintTextColor_notfocused_notenabled.put(theme, parseColor(color));
	}

	public int getEditText_HintTextColor_focused_notenabled(String theme) {
		Integer value =  this.mEditText_HintTextColor_focused_notenabled.get(theme);
		if ( value == null) {
			value = this.mEditText_HintTextColor_focused_notenabled.get("Default");
		}
		return value;
	}

	public void setEditText_HintTextColor_focused_notenabled(String theme, String color) {
		this.mEditText_HintTextColor_focused_notenabled.put(theme, parseColor(color));
	}

	/**
	 * Reads only the "Default" entry through getValueOrDefault, which is the same as calling the
	 * theme overload with "Default".
	 */
	@Deprecated
	public int getTitleBar_backgroundColor() {
		return getValueOrDefault(this.mTitleBar_backgroundColor, "Default");
	}

	public int getTitleBar_backgroundColor(String theme) {
		return getValueOrDefault(this.mTitleBar_backgroundColor, theme);
	}

	/**
	 * Writes the "Default" entry, so it sets the fallback for every theme without its own
	 * background colour, not the colour of one theme.
	 */
	@Deprecated
	public void setTitleBar_backgroundColor(String color) {
		this.mTitleBar_backgroundColor.put("Default", parseColor(color));
	}

	public void setTitleBar_backgroundColor(String theme, String color) {
		this.mTitleBar_backgroundColor.put(theme, parseColor(color));
	}

	@Deprecated
	public int getTitleBar_FontColor() {
		return getValueOrDefault(this.mTitleBar_FontColor, "Default");
	}

	public int getTitleBar_FontColor(String theme) {
		return getValueOrDefault(this.mTitleBar_FontColor, theme);
	}

	@Deprecated
	public void setTitleBar_FontColor(String color) {
		this.mTitleBar_FontColor.put("Default", parseColor(color));
	}

	public void setTitleBar_FontColor(String theme, String color) {
		this.mTitleBar_FontColor.put(theme, parseColor(color));
	}

	/**
	 * Reads "Default" directly, with no theme lookup. If no default size was ever set, unboxing
	 * throws a NullPointerException.
	 */
	@Deprecated
	public float getTitleBar_FontSize() {
		return this.mTitleBar_FontSize.get("Default");
	}

	public float getTitleBar_FontSize(String theme) {
		Float value = this.mTitleBar_FontSize.get(theme);
		if (value == null) {
			value = this.mTitleBar_FontSize.get("Default");
		}
		return value;
	}

	/**
	 * Stores under "Default", so the theme overloads and this deprecated form share one entry.
	 * Whichever call runs last wins.
	 */
	@Deprecated
	public void setTitleBar_FontSize(float TitleBar_FontSize) {
		this.mTitleBar_FontSize.put("Default", TitleBar_FontSize);
	}

	/**
	 * The size is taken as a boxed Float, so null can be stored. HashMap keeps the null value, but
	 * the getter treats a null result as absent, so a null entry for a theme reads back as the
	 * "Default" size.
	 */
	public void setTitleBar_FontSize(String theme, Float TitleBar_FontSize) {
		this.mTitleBar_FontSize.put(theme, TitleBar_FontSize);
	}

	@Deprecated
	public Typeface getTitleBar_FontType() {
		return this.mTitleBar_FontType.get("Default");
	}

	public Typeface getTitleBar_FontType(String theme) {
		Typeface value = this.mTitleBar_FontType.get(theme);
		if (value == null) {
			value = this.mTitleBar_FontType.get("Default");
		}
		return value;
	}

	/**
	 * Writes the "Default" entry, which is the fallback for every theme that has no typeface of
	 * its own. Changing it here changes what all such themes read.
	 */
	@Deprecated
	public void setTitleBar_FontType(Typeface TitleBar_FontType) {
		this.mTitleBar_FontType.put("Default", TitleBar_FontType);
	}

	public void setTitleBar_FontType(String theme, Typeface TitleBar_FontType) {
		this.mTitleBar_FontType.put(theme, TitleBar_FontType);
	}

	/**
	 * The deprecated option menu accessors all target the "Default" entry. The setters delegate to
	 * their theme overloads, so both forms store values the same way.
	 */
	@Deprecated
	public int getOptionMenuColor_pressed_enabled() {
		return getValueOrDefault(this.mOptionMenuColor_pressed, "Default");
	}

	@Deprecated
	public void setOptionMenuColor_pressed_enabled(String color) {
		setOptionMenuColor_pressed_enabled("Default", color);
	}

	@Deprecated
	public int getOptionMenuColor_focused_enabled() {
		return getValueOrDefault(this.mOptionMenuColor_focused_enabled, "Default");
	}

	@Deprecated
	public void setOptionMenuColor_focused_enabled(String color) {
		setOptionMenuColor_focused_enabled("Default", color);
	}

	@Deprecated
	public int getOptionMenuColor_focused_notenabled() {
		return getValueOrDefault(this.mOptionMenuColor_focused_notenabled, "Default");
	}

	@Deprecated
	public void setOptionMenuColor_focused_notenabled(String color) {
		setOptionMenuColor_focused_notenabled("Default", color);
	}

	@Deprecated
	public int getOptionMenuColor_notfocused_enabled() {
		return getValueOrDefault(this.mOptionMenuColor_notfocused_enabled, "Default");
	}

	@Deprecated
	public void setOptionMenuColor_notfocused_enabled(String color) {
		setOptionMenuColor_notfocused_enabled("Default", color);
	}

	@Deprecated
	public int getOptionMenuColor_notfocused_notenabled() {
		return getValueOrDefault(this.mOptionMenuColor_notfocused_notenabled, "Default");
	}

	@Deprecated
	public void setOptionMenuColor_notfocused_notenabled(String color) {
		setOptionMenuColor_notfocused_notenabled("Default", color);
	}

	/**
	 * Reads the single per-theme pressed map. There is no separate pressed colour for the disabled
	 * state.
	 */
	public int getOptionMenuColor_pressed_enabled(String theme) {
		return getValueOrDefault(this.mOptionMenuColor_pressed, theme);
	}

	public void setOptionMenuColor_pressed_enabled(String theme, String color) {
		this.mOptionMenuColor_pressed.put(theme, parseColor(color));
	}

	public int getOptionMenuColor_focused_enabled(String theme) {
		return getValueOrDefault(this.mOptionMenuColor_focused_enabled, theme);
	}

	public void setOptionMenuColor_focused_enabled(String theme, String color) {
		this.mOptionMenuColor_focused_enabled.put(theme, parseColor(color));
	}

	public int getOptionMenuColor_focused_notenabled(String theme) {
		return getValueOrDefault(this.mOptionMenuColor_focused_notenabled, theme);
	}

	public void setOptionMenuColor_focused_notenabled(String theme, String color) {
		this.mOptionMenuColor_focused_notenabled.put(theme, parseColor(color));
	}

	public int getOptionMenuColor_notfocused_enabled(String theme) {
		return getValueOrDefault(this.mOptionMenuColor_notfocused_enabled, theme);
	}

	public void setOptionMenuColor_notfocused_enabled(String theme, String color) {
		this.mOptionMenuColor_notfocused_enabled.put(theme, parseColor(color));
	}

	public int getOptionMenuColor_notfocused_notenabled(String theme) {
		return getValueOrDefault(this.mOptionMenuColor_notfocused_notenabled, theme);
	}

	public void setOptionMenuColor_notfocused_notenabled(String theme, String color) {
		this.mOptionMenuColor_notfocused_notenabled.put(theme, parseColor(color));
	}

	/**
	 * Each spinner state has separate colour, triangle and fill maps, each with its own "Default"
	 * fallback. Setting "Default" in one of them does not cover the others; each needs its own
	 * entry before its getter is read.
	 */
	public int getSpinnerColor_notfocused_enabled(String theme) {
		Integer value = this.mSpinnerColor_notfocused_enabled.get(theme);
		if (  value == null ) {
			value =  this.mSpinnerColor_notfocused_enabled.get("Default");
		}
		return value;
	}

	public void setSpinnerColor_notfocused_enabled(String theme, String color) {
		this.mSpinnerColor_notfocused_enabled.put(theme, parseColor(color));
	}

	public int getSpinnerTriangleColor_notfocused_enabled(String theme) {
		Integer value =  this.mSpinnerTriangleColor_notfocused_enabled.get(theme);
		if (value == null) {
			value = this.mSpinnerTriangleColor_notfocused_enabled.get("Default");
		}
		return value;
	}

	public void setSpinnerTriangleColor_notfocused_enabled(String theme, String color) {
		this.mSpinnerTriangleColor_notfocused_enabled.put(theme, parseColor(color));
	}

	public int getSpinnerFillColor_notfocused_enabled(String theme) {
		Integer value = this.mSpinnerFillColor_notfocused_enabled.get(theme);
		if (value == null) {
			value = this.mSpinnerFillColor_notfocused_enabled.get("Default");
		}
		return value;
	}

	public void setSpinnerFillColor_notfocused_enabled(String theme, String color) {
		this.mSpinnerFillColor_notfocused_enabled.put(theme, parseColor(color));
	}

	public int getSpinnerColor_focused_enabled(String theme) {
		Integer value = this.mSpinnerColor_focused_enabled.get(theme);
		if (value == null) {
			value = this.mSpinnerColor_focused_enabled.get("Default");
		}
		return value;
	}

	public void setSpinnerColor_focused_enabled(String theme, String color) {
		this.mSpinnerColor_focused_enabled.put(theme, parseColor(color));
	}

	public int getSpinnerTriangleColor_focused_enabled(String theme) {
		Integer value = this.mSpinnerTriangleColor_focused_enabled.get(theme);
		if (value == null) {
			value = this.mSpinnerTriangleColor_focused_enabled.get("Default");
		}
		return value;
	}

	public void setSpinnerTriangleColor_focused_enabled(String theme, String color) {
		this.mSpinnerTriangleColor_focused_enabled.put(theme, parseColor(color));
	}

	public int getSpinnerFillColor_focused_enabled(String theme) {
		Integer value = this.mSpinnerFillColor_focused_enabled.get(theme);
		if ( value == null ) {
			value = this.mSpinnerFillColor_focused_enabled.get("Default");
		}
		return value;
	}

	public void setSpinnerFillColor_focused_enabled(String theme, String color) {
		this.mSpinnerFillColor_focused_enabled.put(theme, parseColor(color));
	}

	public int getSpinnerColor_pressed(String theme) {
		Integer value = this.mSpinnerColor_pressed.get(theme);
		if ( value == null ) {
			value = this.mSpinnerColor_pressed.get("Default");
		}
		return value;
	}

	public void setSpinnerColor_pressed(String theme, String color) {
		this.mSpinnerColor_pressed.put(theme, parseColor(color));
	}

	public int getSpinnerTriangleColor_pressed(String theme) {
		Integer value = this.mSpinnerTriangleColor_pressed.get(theme);
		if ( value == null ) {
			value = this.mSpinnerTriangleColor_pressed.get("Default");
		}
		return value;
	}

	public void setSpinnerTriangleColor_pressed(String theme, String color) {
		this.mSpinnerTriangleColor_pressed.put(theme, parseColor(color));
	}

	public int getSpinnerFillColor_pressed(String theme) {
		Integer value =  this.mSpinnerFillColor_pressed.get(theme);
		if ( value == null ) {
			value = this.mSpinnerFillColor_pressed.get("Default");
		}
		return value;
	}

	public void setSpinnerFillColor_pressed(String theme, String color) {
		this.mSpinnerFillColor_pressed.put(theme, parseColor(color));
	}

	public int getSpinnerColor_notfocused_notenabled(String theme) {
		Integer value = this.mSpinnerColor_notfocused_notenabled.get(theme);
		if ( value == null) {
			value = this.mSpinnerColor_notfocused_notenabled.get("Default");
		}
		return value;
	}

	public void setSpinnerColor_notfocused_notenabled(String theme, String color) {
		this.mSpinnerColor_notfocused_notenabled.put(theme, parseColor(color));
	}

	public int getSpinnerTriangleColor_notfocused_notenabled(String theme) {
		Integer value =  this.mSpinnerTriangleColor_notfocused_notenabled.get(theme);
		if ( value == null) {
			value = this.mSpinnerTriangleColor_notfocused_notenabled.get("Default");
		}
		return value;
	}

	public void setSpinnerTriangleColor_notfocused_notenabled(String theme, String color) {
		this.mSpinnerTriangleColor_notfocused_notenabled.put(theme, parseColor(color));
	}

	public int getSpinnerFillColor_notfocused_notenabled(String theme) {
		Integer value = this.mSpinnerFillColor_notfocused_notenabled.get(theme);
		if (value == null ) {
			value = this.mSpinnerFillColor_notfocused_notenabled.get("Default");
		}
		return value;
	}

	public void setSpinnerFillColor_notfocused_notenabled(String theme, String color) {
		this.mSpinnerFillColor_notfocused_notenabled.put(theme, parseColor(color));
	}

	public int getSpinnerColor_focused_notenabled(String theme) {
		Integer value =  this.mSpinnerColor_focused_notenabled.get(theme);
		if (value == null) {
			value = this.mSpinnerColor_focused_notenabled.get("Default");
		}
		return value;
	}

	public void setSpinnerColor_focused_notenabled(String theme, String color) {
		this.mSpinnerColor_focused_notenabled.put(theme, parseColor(color));
	}

	public int getSpinnerTriangleColor_focused_notenabled(String theme) {
		Integer value = this.mSpinnerTriangleColor_focused_notenabled.get(theme);
		if (value == null) {
			value = this.mSpinnerTriangleColor_focused_notenabled.get("Default");
		}
		return value;
	}

	public void setSpinnerTriangleColor_focused_notenabled(String theme, String color) {
		this.mSpinnerTriangleColor_focused_notenabled.put(theme, parseColor(color));
	}
}

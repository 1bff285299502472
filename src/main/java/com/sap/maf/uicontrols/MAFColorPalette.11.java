package com.sap.maf.uicontrols;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-state maps of colors and focus-fill flags for spinner and radio button styles,
 * keyed by platform, with getters and setters for each entry. A getter falls back to the
 * "Default" entry when the platform has no entry of its own.
 */
public class MAFColorPalette {
	
	/**
	 * Each map holds one property for one state and is keyed by platform name. The "Default" key
	 * holds the fallback. HashMap accepts a null key, so a null platform is stored and looked up
	 * like any other name.
	 */
	private Map<String, Integer> mSpinnerFillColor_focused_notenabled = new HashMap<String, Integer>();
	
	/**
	 * Each radio button state has six maps: five colors and one focus-fill flag. States never fall
	 * back to one another. A missing entry only falls back to "Default" within the same map, so
	 * each state that is used needs its own "Default" entries.
	 */
	private Map<String, Integer> mRadioButton_BaseColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_pressed_checked = new HashMap<String, Boolean>();
    
    /**
     * The pressed and not checked maps are separate from the pressed and checked maps above.
     * Setting a value in one group leaves the other group unchanged.
     */
    private Map<String, Integer> mRadioButton_BaseColor_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_pressed_notchecked = new HashMap<String, Boolean>();
    
    /**
     * The checked, focused and enabled maps are independent of both pressed groups. A platform set
     * only under a pressed state still needs entries here, or a "Default" entry, before these
     * getters are called.
     */
    private Map<String, Integer> mRadioButton_BaseColor_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_checked_focused_enabled = new HashMap<String, Boolean>();
    
    /**
     * The checked, focused and not enabled maps differ from the enabled group above only in state.
     * No lookup reads across the two groups.
     */
    private Map<String, Integer> mRadioButton_BaseColor_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_checked_focused_notenabled = new HashMap<String, Boolean>();
    
    /**
     * The not checked, focused and not enabled maps are read only by the getters in the matching
     * group below.
     */
    private Map<String, Integer> mRadioButton_BaseColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_notchecked_focused_notenabled = new HashMap<String, Boolean>();

    /**
     * The not checked, focused and enabled maps are separate from the not enabled group above,
     * although the names differ only in the last part.
     */
    private Map<String, Integer> mRadioButton_BaseColor_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_notchecked_focused_enabled = new HashMap<String, Boolean>();

	/**
	 * Looks up the platform's own entry first and falls back to the "Default" entry only when the
	 * platform has none. Keys match exactly, so "default" or a platform name in another case does
	 * not reach the fallback. If neither entry exists, the null Integer is unboxed to int on
	 * return and a NullPointerException is thrown, so a "Default" entry must be set before asking
	 * for a platform that has no entry of its own.
	 */
	public int getSpinnerFillColor_focused_notenabled(String platform) {
		Integer result = mSpinnerFillColor_focused_notenabled.get(platform);
		if (result != null) {
			return result;
		}
		// Reached only when the platform has no entry. A stored color of 0 is a non-null Integer
		// and is returned above, so a 0 value never triggers this fallback.
		result = mSpinnerFillColor_focused_notenabled.get("Default");
		return result;
	}

	/**
	 * Replaces any earlier value for the same platform. Passing "Default" as the platform sets the
	 * fallback for every platform that has no entry of its own. The string is converted once here
	 * by parseColor, so the getter returns the stored int and never parses again.
	 */
	public void setSpinnerFillColor_focused_notenabled(String platform, String value) {
		mSpinnerFillColor_focused_notenabled.put(platform, parseColor(value));
	}
	
	// Methods for radiobutton theming
	public int getRadioButton_BaseColor_pressed_checked(String platform) {
        // This uses the same lookup as the spinner getter: the platform entry first, then
        // "Default", then a NullPointerException on unboxing if both are absent.
        Integer result = mRadioButton_BaseColor_pressed_checked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_BaseColor_pressed_checked.get("Default");
        return result;
    }

    public void setRadioButton_BaseColor_pressed_checked(String platform, String value) {
        // Overwrites any earlier color for this platform in this state only. The same property in
        // other states keeps its own entries.
        mRadioButton_BaseColor_pressed_checked.put(platform, parseColor(value));
    }

    public int getRadioButton_FocusColor_pressed_checked(String platform) {
        Integer result = mRadioButton_FocusColor_pressed_checked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusColor_pressed_checked.get("Default");
        return result;
    }

    public void setRadioButton_FocusColor_pressed_checked(String platform, String value) {
        mRadioButton_FocusColor_pressed_checked.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterColor_pressed_checked(String platform) {
        Integer result = mRadioButton_CenterColor_pressed_checked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterColor_pressed_checked.get("Default");
        return result;
    }

    public void setRadioButton_CenterColor_pressed_checked(String platform, String value) {
        mRadioButton_CenterColor_pressed_checked.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterBorderColor_pressed_checked(String platform) {
        Integer result = mRadioButton_CenterBorderColor_pressed_checked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterBorderColor_pressed_checked.get("Default");
        return result;
    }

    public void setRadioButton_CenterBorderColor_pressed_checked(String platform, String value) {
        mRadioButton_CenterBorderColor_pressed_checked.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterHighlight_pressed_checked(String platform) {
        Integer result = mRadioButton_CenterHighlight_pressed_checked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterHighlight_pressed_checked.get("Default");
        return result;
    }

    public void setRadioButton_CenterHighlight_pressed_checked(String platform, String value) {
        mRadioButton_CenterHighlight_pressed_checked.put(platform, parseColor(value));
    }

    /**
     * A stored false is a non-null Boolean, so it is returned as is and does not fall through to
     * "Default". Only a platform with no entry at all uses the fallback. If neither entry exists,
     * unboxing the null Boolean on return throws a NullPointerException.
     */
    public boolean isRadioButton_FocusFilled_pressed_checked(String platform) {
        Boolean result = mRadioButton_FocusFilled_pressed_checked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusFilled_pressed_checked.get("Default");
        return result;
    }

    /**
     * Stores the flag as given, with no parsing. For example, with "Default" set to true, setting
     * false for one platform makes that platform return false while every other platform still
     * gets true.
     */
    public void setRadioButton_FocusFilled_pressed_checked(String platform, boolean value) {
        mRadioButton_FocusFilled_pressed_checked.put(platform, value);
    }

    public int getRadioButton_BaseColor_pressed_notchecked(String platform) {
        // Falls back to "Default" from this pressed and not checked map only, never from the
        // pressed and checked map.
        Integer result = mRadioButton_BaseColor_pressed_notchecked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_BaseColor_pressed_notchecked.get("Default");
        return result;
    }

    public void setRadioButton_BaseColor_pressed_notchecked(String platform, String value) {
        mRadioButton_BaseColor_pressed_notchecked.put(platform, parseColor(value));
    }

    public int getRadioButton_FocusColor_pressed_notchecked(String platform) {
        Integer result = mRadioButton_FocusColor_pressed_notchecked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusColor_pressed_notchecked.get("Default");
        return result;
    }

    public void setRadioButton_FocusColor_pressed_notchecked(String platform, String value) {
        mRadioButton_FocusColor_pressed_notchecked.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterColor_pressed_notchecked(String platform) {
        Integer result = mRadioButton_CenterColor_pressed_notchecked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterColor_pressed_notchecked.get("Default");
        return result;
    }

    public void setRadioButton_CenterColor_pressed_notchecked(String platform, String value) {
        mRadioButton_CenterColor_pressed_notchecked.put(platform, parseColor(value));
    }
    
    public int getRadioButton_CenterBorderColor_pressed_notchecked(String platform) {
        Integer result = mRadioButton_CenterBorderColor_pressed_notchecked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterBorderColor_pressed_notchecked.get("Default");
        return result;
    }

    public void setRadioButton_CenterBorderColor_pressed_notchecked(String platform, String value) {
        mRadioButton_CenterBorderColor_pressed_notchecked.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterHighlight_pressed_notchecked(String platform) {
        Integer result = mRadioButton_CenterHighlight_pressed_notchecked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterHighlight_pressed_notchecked.get("Default");
        return result;
    }

    public void setRadioButton_CenterHighlight_pressed_notchecked(String platform, String value) {
        mRadioButton_CenterHighlight_pressed_notchecked.put(platform, parseColor(value));
    }

    /**
     * A stored false is returned here without consulting "Default". With no entry for the platform
     * and none under "Default", unboxing throws a NullPointerException.
     */
    public boolean isRadioButton_FocusFilled_pressed_notchecked(String platform) {
        Boolean result = mRadioButton_FocusFilled_pressed_notchecked.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusFilled_pressed_notchecked.get("Default");
        return result;
    }

    /**
     * A later call for the same platform replaces the earlier flag.
     */
    public void setRadioButton_FocusFilled_pressed_notchecked(String platform, boolean value) {
        mRadioButton_FocusFilled_pressed_notchecked.put(platform, value);
    }
    
    
    // FOR CHECKED AND FOCUSED AND ENABLED
    public int getRadioButton_BaseColor_checked_focused_enabled(String platform) {
        // Falls back to the "Default" entry of this checked, focused and enabled map only.
        Integer result = mRadioButton_BaseColor_checked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_BaseColor_checked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_BaseColor_checked_focused_enabled(String platform, String value) {
        mRadioButton_BaseColor_checked_focused_enabled.put(platform, parseColor(value));
    }

    public int getRadioButton_FocusColor_checked_focused_enabled(String platform) {
        Integer result = mRadioButton_FocusColor_checked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusColor_checked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_FocusColor_checked_focused_enabled(String platform, String value) {
        mRadioButton_FocusColor_checked_focused_enabled.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterColor_checked_focused_enabled(String platform) {
        Integer result = mRadioButton_CenterColor_checked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterColor_checked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterColor_checked_focused_enabled(String platform, String value) {
        mRadioButton_CenterColor_checked_focused_enabled.put(platform, parseColor(value));
    }
    
    public int getRadioButton_CenterBorderColor_checked_focused_enabled(String platform) {
        Integer result = mRadioButton_CenterBorderColor_checked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterBorderColor_checked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterBorderColor_checked_focused_enabled(String platform, String value) {
        mRadioButton_CenterBorderColor_checked_focused_enabled.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterHighlight_checked_focused_enabled(String platform) {
        Integer result = mRadioButton_CenterHighlight_checked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterHighlight_checked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterHighlight_checked_focused_enabled(String platform, String value) {
        mRadioButton_CenterHighlight_checked_focused_enabled.put(platform, parseColor(value));
    }

    /**
     * The null check separates "no entry" from false, so an explicit false for the platform wins
     * over a "Default" of true.
     */
    public boolean isRadioButton_FocusFilled_checked_focused_enabled(String platform) {
        Boolean result = mRadioButton_FocusFilled_checked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusFilled_checked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_FocusFilled_checked_focused_enabled(String platform, boolean value) {
        mRadioButton_FocusFilled_checked_focused_enabled.put(platform, value);
    }
    
    
    // FOR CHECKED AND FOCUSED BUT NOT ENABLED
    public int getRadioButton_BaseColor_checked_focused_notenabled(String platform) {
        // Falls back to "Default" in this map only. A value set under the enabled state is never
        // used here.
        Integer result = mRadioButton_BaseColor_checked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_BaseColor_checked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_BaseColor_checked_focused_notenabled(String platform, String value) {
        mRadioButton_BaseColor_checked_focused_notenabled.put(platform, parseColor(value));
    }

    public int getRadioButton_FocusColor_checked_focused_notenabled(String platform) {
        Integer result = mRadioButton_FocusColor_checked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusColor_checked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_FocusColor_checked_focused_notenabled(String platform, String value) {
        mRadioButton_FocusColor_checked_focused_notenabled.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterColor_checked_focused_notenabled(String platform) {
        Integer result = mRadioButton_CenterColor_checked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterColor_checked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterColor_checked_focused_notenabled(String platform, String value) {
        mRadioButton_CenterColor_checked_focused_notenabled.put(platform, parseColor(value));
    }
    
    public int getRadioButton_CenterBorderColor_checked_focused_notenabled(String platform) {
        Integer result = mRadioButton_CenterBorderColor_checked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterBorderColor_checked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterBorderColor_checked_focused_notenabled(String platform, String value) {
        mRadioButton_CenterBorderColor_checked_focused_notenabled.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterHighlight_checked_focused_notenabled(String platform) {
        Integer result = mRadioButton_CenterHighlight_checked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterHighlight_checked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterHighlight_checked_focused_notenabled(String platform, String value) {
        mRadioButton_CenterHighlight_checked_focused_notenabled.put(platform, parseColor(value));
    }

    /**
     * An explicit false is returned without the fallback. With neither entry present, unboxing
     * throws a NullPointerException.
     */
    public boolean isRadioButton_FocusFilled_checked_focused_notenabled(String platform) {
        Boolean result = mRadioButton_FocusFilled_checked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusFilled_checked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_FocusFilled_checked_focused_notenabled(String platform, boolean value) {
        mRadioButton_FocusFilled_checked_focused_notenabled.put(platform, value);
    }
    
    
    // FOR NOT CHECKED AND FOCUSED BUT NOT ENABLED
    public int getRadioButton_BaseColor_notchecked_focused_notenabled(String platform) {
        // Falls back to this map's "Default" entry, not to the checked or enabled groups.
        Integer result = mRadioButton_BaseColor_notchecked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_BaseColor_notchecked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_BaseColor_notchecked_focused_notenabled(String platform, String value) {
        mRadioButton_BaseColor_notchecked_focused_notenabled.put(platform, parseColor(value));
    }

    public int getRadioButton_FocusColor_notchecked_focused_notenabled(String platform) {
        Integer result = mRadioButton_FocusColor_notchecked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusColor_notchecked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_FocusColor_notchecked_focused_notenabled(String platform, String value) {
        mRadioButton_FocusColor_notchecked_focused_notenabled.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterColor_notchecked_focused_notenabled(String platform) {
        Integer result = mRadioButton_CenterColor_notchecked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterColor_notchecked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterColor_notchecked_focused_notenabled(String platform, String value) {
        mRadioButton_CenterColor_notchecked_focused_notenabled.put(platform, parseColor(value));
    }
    
    public int getRadioButton_CenterBorderColor_notchecked_focused_notenabled(String platform) {
        Integer result = mRadioButton_CenterBorderColor_notchecked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterBorderColor_notchecked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterBorderColor_notchecked_focused_notenabled(String platform, String value) {
        mRadioButton_CenterBorderColor_notchecked_focused_notenabled.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterHighlight_notchecked_focused_notenabled(String platform) {
        Integer result = mRadioButton_CenterHighlight_notchecked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterHighlight_notchecked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterHighlight_notchecked_focused_notenabled(String platform, String value) {
        mRadioButton_CenterHighlight_notchecked_focused_notenabled.put(platform, parseColor(value));
    }

    /**
     * The flag is returned from the platform entry even when it is false. "Default" is read only
     * when the platform key is absent.
     */
    public boolean isRadioButton_FocusFilled_notchecked_focused_notenabled(String platform) {
        Boolean result = mRadioButton_FocusFilled_notchecked_focused_notenabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusFilled_notchecked_focused_notenabled.get("Default");
        return result;
    }

    public void setRadioButton_FocusFilled_notchecked_focused_notenabled(String platform, boolean value) {
        mRadioButton_FocusFilled_notchecked_focused_notenabled.put(platform, value);
    }
    // FOR NOT CHECKED AND FOCUSED BUT NOT ENABLED END

    // FOR NOT CHECKED AND FOCUSED AND ENABLED
    public int getRadioButton_BaseColor_notchecked_focused_enabled(String platform) {
        // Falls back to "Default" within this map only. If both entries are absent, unboxing null
        // throws a NullPointerException.
        Integer result = mRadioButton_BaseColor_notchecked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_BaseColor_notchecked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_BaseColor_notchecked_focused_enabled(String platform, String value) {
        mRadioButton_BaseColor_notchecked_focused_enabled.put(platform, parseColor(value));
    }

    public int getRadioButton_FocusColor_notchecked_focused_enabled(String platform) {
        Integer result = mRadioButton_FocusColor_notchecked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusColor_notchecked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_FocusColor_notchecked_focused_enabled(String platform, String value) {
        mRadioButton_FocusColor_notchecked_focused_enabled.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterColor_notchecked_focused_enabled(String platform) {
        Integer result = mRadioButton_CenterColor_notchecked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterColor_notchecked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterColor_notchecked_focused_enabled(String platform, String value) {
        mRadioButton_CenterColor_notchecked_focused_enabled.put(platform, parseColor(value));
    }
    
    public int getRadioButton_CenterBorderColor_notchecked_focused_enabled(String platform) {
        Integer result = mRadioButton_CenterBorderColor_notchecked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterBorderColor_notchecked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterBorderColor_notchecked_focused_enabled(String platform, String value) {
        mRadioButton_CenterBorderColor_notchecked_focused_enabled.put(platform, parseColor(value));
    }

    public int getRadioButton_CenterHighlight_notchecked_focused_enabled(String platform) {
        Integer result = mRadioButton_CenterHighlight_notchecked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_CenterHighlight_notchecked_focused_enabled.get("Default");
        return result;
    }

    public void setRadioButton_CenterHighlight_notchecked_focused_enabled(String platform, String value) {
        mRadioButton_CenterHighlight_notchecked_focused_enabled.put(platform, parseColor(value));
    }

    /**
     * An explicit false for the platform overrides "Default". With no entry anywhere, unboxing
     * throws a NullPointerException.
     */
    public boolean isRadioButton_FocusFilled_notchecked_focused_enabled(String platform) {
        Boolean result = mRadioButton_FocusFilled_notchecked_focused_enabled.get(platform);
        if (result != null) {
            return result;
        }
        result = mRadioButton_FocusFilled_notchecked_focused_enabled.get("Default");
        return result;
    }

    /**
     * Stores the flag unparsed and replaces any earlier flag for the same platform.
     */
    public void setRadioButton_FocusFilled_notchecked_focused_enabled(String platform, boolean value) {
        mRadioButton_FocusFilled_notchecked_focused_enabled.put(platform, value);
    }
    // FOR NOT CHECKED AND FOCUSED AND ENABLED END
    
}

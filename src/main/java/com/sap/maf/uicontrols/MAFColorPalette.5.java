package com.sap.maf.uicontrols;

import android.graphics.Typeface;
import android.view.Gravity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Holds the style values parsed from style maps.
 * <p/>
 * Each value is stored per palette name; a style map without a palette name
 * is stored under "Default".
 */
public class MAFColorPalette {

    // Controls
    private Map<String, Integer> mCheckBox_BorderColor_focused_enabled = new HashMap<String, Integer>();
    /**
     * Every map is keyed by palette name. A later style map for the same palette replaces only the
     * keys it sets and leaves the rest.
     */
    private Map<String, Integer> mCheckBox_BorderColor_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_focused_notenabled_hi = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_focused_notenabled_lo = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_focused_enabled_hi = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_CheckMarkColor_focused_enabled_lo = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_FocusColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mCheckBox_BaseColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Typeface> mCheckBox_FontType = new HashMap<String, Typeface>();
    private Map<String, Integer> mCheckBox_FontColor = new HashMap<String, Integer>();
    private Map<String, String> mCheckBox_FontStyle = new HashMap<String, String>();
    private Map<String, Integer> mCheckBox_FontColor_notenabled = new HashMap<String, Integer>();

    private Map<String, Integer> mBackground_Color = new HashMap<String, Integer>();

    /**
     * Text view values come only from the "independent" state. An alignment key always stores a
     * Gravity constant, with LEFT and TOP as fallbacks.
     */
    private Map<String, Integer> mTextView_FontColor = new HashMap<String, Integer>();
    private Map<String, Typeface> mTextView_FontType = new HashMap<String, Typeface>();
    private Map<String, Float> mTextView_FontSize = new HashMap<String, Float>();
    private Map<String, String> mTextView_FontStyle = new HashMap<String, String>();
    private Map<String, Integer> mTextView_BackgroundColor = new HashMap<String, Integer>();
    private Map<String, Integer> mTextView_TextHorizontalAlignment = new HashMap<String, Integer>();
    private Map<String, Integer> mTextView_TextVerticalAlignment = new HashMap<String, Integer>();
    
    /**
     * The "independent" state fills every tab map except the focused background and the pressed
     * text color, which come from their own states.
     */
    private Map<String, Integer> mTab_BackgroundColor_default = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_BackgroundColor_focused = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_IndicatorColor = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_SeparatorColor = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_TextColor_default = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_TextColor_pressed = new HashMap<String, Integer>();
    private Map<String, Typeface> mTab_FontType = new HashMap<String, Typeface>();
    private Map<String, String> mTab_FontStyle = new HashMap<String, String>();
    private Map<String, Float> mTab_FontSize = new HashMap<String, Float>();
    

    /**
     * This method will process and update the TextView palette values with provided TextViewProperties.
     *
     * @param fullPaletteitemName
     * @param textBoxProperties
     */
    private void processTextViewProperties(String fullPaletteitemName, HashMap<String, HashMap<String, String>> textBoxProperties) {
        Iterator<String> propertyIterator;
        Iterator<String> paletteItemIterator = textBoxProperties.keySet().iterator();
        HashMap<String, String> properties;
        String propertyKey;
        String propertyValue;
        String textboxState;
        // The second element from getParts is taken as the palette name. A null falls back to
        // "Default", as the class rule states.
        String textViewPalette = MAFColorPalette.getParts(fullPaletteitemName)[1];
        if (textViewPalette == null) textViewPalette = "Default";
        float floatTextFontValue;

        // HashMap iteration order is unspecified. If two keys differ only in case, such as
        // "fontsize" and "FontSize", both match, and which value wins is not fixed.
        while (paletteItemIterator.hasNext()) {
            textboxState = paletteItemIterator.next();
            properties = textBoxProperties.get(textboxState);
            propertyIterator = properties.keySet().iterator();

            // Only the "independent" state is read for text views. Every other state in the style
            // map is ignored.
            if (textboxState.equalsIgnoreCase("independent")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    if (propertyKey.equalsIgnoreCase("fontstyle")) {
                        // Style values are matched case-insensitively and stored lower-case. Any
                        // other value becomes "normal", and a null value throws
                        // NullPointerException.
                        if (properties.get(propertyKey).equalsIgnoreCase("bold")) {
                        	mTextView_FontStyle.put(textViewPalette, "bold");
                        }
                        else if (properties.get(propertyKey).equalsIgnoreCase("italic")) {
                        	mTextView_FontStyle.put(textViewPalette, "italic");
                        }
                        else if (properties.get(propertyKey).equalsIgnoreCase("underlined")) {
                        	mTextView_FontStyle.put(textViewPalette, "underlined");
                        }
                        else {
                        	mTextView_FontStyle.put(textViewPalette, "normal");
                        }
                    }
                    // This starts a new if chain rather than continuing the font style one. A key
                    // can match only one name, so each key is still stored once.
                    if (propertyKey.equalsIgnoreCase("fonttype")) {
                        // The value is used as a family name. A null result leaves any earlier
                        // typeface for this palette in place.
                        Typeface font = Typeface.create(properties.get(propertyKey), Typeface.NORMAL);
                        if (font != null) {
                        	mTextView_FontType.put(textViewPalette, font);
                        }
                    }
                    else if (propertyKey.equalsIgnoreCase("foreground")) {
                        mTextView_FontColor.put(textViewPalette, parseColor(properties.get(propertyKey)));
                    }
                    else if (propertyKey.equalsIgnoreCase("fontsize")) {
                        propertyValue = properties.get(propertyKey);
                        // Float.valueOf throws NumberFormatException for text it cannot parse, for
                        // example "14px". The exception leaves this method, and the properties
                        // stored before it stay in place. "14" stores 14.0f.
                        floatTextFontValue = Float.valueOf(propertyValue);
                        mTextView_FontSize.put(textViewPalette, floatTextFontValue);
                    }
					else if (propertyKey.equalsIgnoreCase("textBgcolor")) {
						mTextView_BackgroundColor.put(textViewPalette, parseColor(properties.get(propertyKey)));
					}
					else if (propertyKey.equalsIgnoreCase("HorizontalAlignment")) {
						propertyValue = properties.get(propertyKey);
						// Values are matched case-sensitively here, unlike the keys. "Right",
						// "CENTER" or any unknown value falls through to Gravity.LEFT.
						if (propertyValue.equals("right"))
							mTextView_TextHorizontalAlignment.put(textViewPalette, Gravity.RIGHT);
						else
							if (propertyValue.equals("center"))
								mTextView_TextHorizontalAlignment.put(textViewPalette, Gravity.CENTER_HORIZONTAL);
							else
								mTextView_TextHorizontalAlignment.put(textViewPalette, Gravity.LEFT);
					}
					else if (propertyKey.equalsIgnoreCase("VerticalAlignment")) {
						propertyValue = properties.get(propertyKey);
						// Also case-sensitive: anything other than exactly "center" or "bottom",
						// including "Center", yields Gravity.TOP.
						if (propertyValue.equals("center"))
							mTextView_TextVerticalAlignment.put(textViewPalette, Gravity.CENTER_VERTICAL);
						else
							if (propertyValue.equals("bottom"))
								mTextView_TextVerticalAlignment.put(textViewPalette, Gravity.BOTTOM);
							else
								mTextView_TextVerticalAlignment.put(textViewPalette, Gravity.TOP);
					}
                }
            }
        }
    }

	/**
     * This method will process and update the Tab palette values with provided TabProperties.
     *
     * @param fullPaletteitemName
     * @param tabProperties
     */
    private void processTabProperties(String fullPaletteitemName, HashMap<String, HashMap<String, String>> tabProperties) {
        Iterator<String> propertyIterator;
        Iterator<String> paletteItemIterator = tabProperties.keySet().iterator();
        HashMap<String, String> properties;
        String propertyKey;
        String tabState;
        String tabPalette = MAFColorPalette.getParts(fullPaletteitemName)[1];
        if (tabPalette == null) tabPalette = "Default";
        Float size;

        while (paletteItemIterator.hasNext()) {
            tabState = paletteItemIterator.next();
            properties = tabProperties.get(tabState);
            propertyIterator = properties.keySet().iterator();

            // Only "pressed", "focused_enabled" and "independent" are read. Within each state,
            // keys other than those listed are skipped.
            if (tabState.equalsIgnoreCase("pressed")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    if (propertyKey.equalsIgnoreCase("foreground")) {
                        mTab_TextColor_pressed.put(tabPalette, parseColor(properties.get(propertyKey)));
                    }
                }
            }
            else if (tabState.equalsIgnoreCase("focused_enabled")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    // In "focused_enabled" the "background" key sets the focused background. In
                    // "independent" the same key sets the default background.
                    if (propertyKey.equalsIgnoreCase("background")) {
                    	mTab_BackgroundColor_focused.put(tabPalette, parseColor(properties.get(propertyKey)));
                    }
                }
            }
            else if (tabState.equalsIgnoreCase("independent")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    if (propertyKey.equalsIgnoreCase("fontstyle")) {
                        if (properties.get(propertyKey).equalsIgnoreCase("bold")) {
                        	mTab_FontStyle.put(tabPalette, "bold");
                        }
                        else if (properties.get(propertyKey).equalsIgnoreCase("italic")) {
                        	mTab_FontStyle.put(tabPalette, "italic");
                        }
                        else if (properties.get(propertyKey).equalsIgnoreCase("underlined")) {
                        	mTab_FontStyle.put(tabPalette, "underlined");
                        }
                        else {
                        	mTab_FontStyle.put(tabPalette, "normal");
                        }
                    }
                    if (propertyKey.equalsIgnoreCase("fonttype")) {
                        Typeface font = Typeface.create(properties.get(propertyKey), Typeface.NORMAL);
                        if (font != null) {
                        	mTab_FontType.put(tabPalette, font);
                        }
                    }
                    else if (propertyKey.equalsIgnoreCase("foreground")) {
                        mTab_TextColor_default.put(tabPalette, parseColor(properties.get(propertyKey)));
                    }
                    else if (propertyKey.equalsIgnoreCase("fontsize")) {
                        
                        // A null from getFloat leaves the tab font size unset, so an earlier size
                        // for this palette is kept.
                        size = getFloat(properties.get(propertyKey));
                        if (size != null) {
                            mTab_FontSize.put(tabPalette, size.floatValue());
                        }
                    }
					else if (propertyKey.equalsIgnoreCase("background")) {
						mTab_BackgroundColor_default.put(tabPalette, parseColor(properties.get(propertyKey)));
					}
					else if (propertyKey.equalsIgnoreCase("solidcolor")) {
						mTab_IndicatorColor.put(tabPalette, parseColor(properties.get(propertyKey)));
					}
					else if (propertyKey.equalsIgnoreCase("border")) {
						mTab_SeparatorColor.put(tabPalette, parseColor(properties.get(propertyKey)));
					}
                }
            }
        }
    }
    /**
     * This method will process and update the Window palette values with provided WindowProperties.
     *
     * @param fullPaletteitemName
     * @param windowProperties
     */
    private void processWindowProperties(String fullPaletteitemName, HashMap<String, HashMap<String, String>> windowProperties) {
        Iterator<String> propertyIterator;
        Iterator<String> paletteItemIterator = windowProperties.keySet().iterator();
        HashMap<String, String> properties;
        String propertyKey;
        String windowState;
        String windowPalette;

        while (paletteItemIterator.hasNext()) {
            windowState = paletteItemIterator.next();
            properties = windowProperties.get(windowState);
            propertyIterator = properties.keySet().iterator();
            // The palette name depends only on fullPaletteitemName, so each pass through the loop
            // gets the same value.
            windowPalette = MAFColorPalette.getParts(fullPaletteitemName)[1];
            if (windowPalette == null) windowPalette = "Default";

            // Only the "independent" state's "background" key is read. It fills the window
            // background color for this palette.
            if (windowState.equalsIgnoreCase("independent")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    if (propertyKey.equalsIgnoreCase("background")) {
                        mBackground_Color.put(windowPalette, parseColor(properties.get(propertyKey)));
                    }
                }
            }
        }
    }
    
    /**
     * This method will process and update the CheckBox palette values with provided CheckBoxProperties.
     *
     * @param fullPaletteitemName
     * @param checkBoxProperties
     */
    private void processCheckBoxProperties(String fullPaletteitemName, HashMap<String, HashMap<String, String>> checkBoxProperties) {
        Iterator<String> propertyIterator;
        Iterator<String> paletteItemIterator = checkBoxProperties.keySet().iterator();
        HashMap<String, String> properties;
        String propertyKey;
        String checkBoxState;
        String checkBoxPalette = MAFColorPalette.getParts(fullPaletteitemName)[1];
        if (checkBoxPalette == null) checkBoxPalette = "Default";
        Float size;

        while (paletteItemIterator.hasNext()) {
            checkBoxState = paletteItemIterator.next();
            properties = checkBoxProperties.get(checkBoxState);
            propertyIterator = properties.keySet().iterator();

            // States not named in this chain are skipped, and so are keys each branch does not
            // list.
            if (checkBoxState.equalsIgnoreCase("checked_focused_enabled")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    if (propertyKey.equalsIgnoreCase("border")) {
                        // Keys cross names here: "border" fills the focus color, "solidcolor" the
                        // border color, "hintcolor" the high check-mark color and "bg_top_shadow"
                        // the low one. Renaming a key or a map on one side alone breaks the
                        // pairing.
                        mCheckBox_FocusColor_focused_enabled.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                    else if (propertyKey.equalsIgnoreCase("hintcolor")) {
                        mCheckBox_CheckMarkColor_focused_enabled_hi.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                    else if (propertyKey.equalsIgnoreCase("solidcolor")) {
                        mCheckBox_BorderColor_focused_enabled.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                    else if (propertyKey.equalsIgnoreCase("bg_top_shadow")) {
                        mCheckBox_CheckMarkColor_focused_enabled_lo.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                }
            }
            else if (checkBoxState.equalsIgnoreCase("checked_focused_notenabled")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    // This state has no "border" key, so it stores no focus color of its own. Only
                    // the other three keys are read.
                    if (propertyKey.equalsIgnoreCase("hintcolor")) {
                        mCheckBox_CheckMarkColor_focused_notenabled_hi.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                    else if (propertyKey.equalsIgnoreCase("solidcolor")) {
                        mCheckBox_BorderColor_focused_notenabled.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                    else if (propertyKey.equalsIgnoreCase("bg_top_shadow")) {
                        mCheckBox_CheckMarkColor_focused_notenabled_lo.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                }
            }
            else if (checkBoxState.equalsIgnoreCase("checked_pressed")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    if (propertyKey.equalsIgnoreCase("background")) {
                        mCheckBox_BaseColor_pressed_checked.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                }
            }
            else if (checkBoxState.equalsIgnoreCase("notenabled")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    if (propertyKey.equalsIgnoreCase("foreground")) {
                    	mCheckBox_FontColor_notenabled.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                }
            }
            else if (checkBoxState.equalsIgnoreCase("independent")) {
                while (propertyIterator.hasNext()) {
                    propertyKey = propertyIterator.next();
                    if (propertyKey.equalsIgnoreCase("fontstyle")) {
                        if (properties.get(propertyKey).equalsIgnoreCase("bold")) {
                        	mCheckBox_FontStyle.put(checkBoxPalette, "bold");
                        }
                        else if (properties.get(propertyKey).equalsIgnoreCase("italic")) {
                        	mCheckBox_FontStyle.put(checkBoxPalette, "italic");
                        }
                        else if (properties.get(propertyKey).equalsIgnoreCase("underlined")) {
                        	mCheckBox_FontStyle.put(checkBoxPalette, "underlined");
                        }
                        else {
                        	mCheckBox_FontStyle.put(checkBoxPalette, "normal");
                        }
                    }
                    if (propertyKey.equalsIgnoreCase("fonttype")) {
                        Typeface font = Typeface.create(properties.get(propertyKey), Typeface.NORMAL);
                        if (font != null) {
                        	mCheckBox_FontType.put(checkBoxPalette, font);
                        }
                    }
                    else if (propertyKey.equalsIgnoreCase("foreground")) {
                        mCheckBox_FontColor.put(checkBoxPalette, parseColor(properties.get(propertyKey)));
                    }
                    else if (propertyKey.equalsIgnoreCase("fontsize")) {
                        // As for tabs, a null from getFloat stores nothing, and an earlier size
                        // stays.
                        size = getFloat(properties.get(propertyKey));
                        if (size != null) {
                            setCheckBox_FontSize(checkBoxPalette, size.floatValue());
                        }
                    }
                }
            }
        }
    }
}

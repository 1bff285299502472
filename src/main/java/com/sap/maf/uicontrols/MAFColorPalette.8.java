package com.sap.maf.uicontrols;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds colors and fonts for buttons, light buttons, group buttons and dialogs, one map per
 * property and state. Every map is keyed by the style identifier taken from the class name, or
 * "Default".
 */
public class MAFColorPalette {
	private Map<String, Integer> mButton_Color_notfocused_enabled_start = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_notfocused_enabled_end = new HashMap<String, Integer>();
	
	private Map<String, Integer> mButton_TextColor_notfocused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_notfocused_notenabled_start = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_notfocused_notenabled_end = new HashMap<String, Integer>();
	
	private Map<String, Integer> mButton_TextColor_notfocused_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_pressed_start = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_pressed_end = new HashMap<String, Integer>();
	
	private Map<String, Integer> mButton_Color_pressed_border = new HashMap<String, Integer>();
	
	private Map<String, Integer> mButton_TextColor_pressed = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_enabled_start = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_focused_enabled_end = new HashMap<String, Integer>();
	
	private Map<String, Integer> mButton_Color_focused_enabled_border = new HashMap<String, Integer>();
	
	private Map<String, Integer> mButton_TextColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_notenabled_start = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_focused_notenabled_end = new HashMap<String, Integer>();
	
	private Map<String, Integer> mButton_Color_focused_notenabled_border = new HashMap<String, Integer>();
	
	private Map<String, Integer> mButton_TextColor_focused_notenabled = new HashMap<String, Integer>();

	/**
	 * Filled from the bg_top_shadow, bg_bottom_shadow and bg_dark_bottom_shadow entries of the
	 * matching state, in that order.
	 */
	private Map<String, Integer> mButton_Color_notfocused_enabled_tShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_notfocused_enabled_bShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_notfocused_enabled_dbShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_notfocused_notenabled_tShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_notfocused_notenabled_bShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_notfocused_notenabled_dbShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_pressed_tShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_pressed_bShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_pressed_dbShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_enabled_tShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_focused_enabled_bShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_focused_enabled_dbShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_notenabled_tShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_focused_notenabled_bShadow = new HashMap<String, Integer>();
	private Map<String, Integer> mButton_Color_focused_notenabled_dbShadow = new HashMap<String, Integer>();

	/**
	 * Font style holds one of "bold", "italic", "underlined" or "normal"; size and typeface are
	 * stored only when they could be read.
	 */
	private Map<String, Float> mButton_FontSize = new HashMap<String, Float>();
	private Map<String, Typeface> mButton_FontType = new HashMap<String, Typeface>();
	private Map<String, String> mButton_FontStyle = new HashMap<String, String>();
	
	// Light button colors
	
	// for light button not checked, enabled
	private Map<String, Integer> mButton_Light_notchecked_enabled = new HashMap<String, Integer>();
	
	// for light button checked, enabled
	private Map<String, Integer> mButton_Light_checked_enabled = new HashMap<String, Integer>();
	
	// for light button not checked, not enabled
	private Map<String, Integer> mButton_Light_notchecked_notenabled = new HashMap<String, Integer>();
	
	// for light button checked, not enabled
	private Map<String, Integer> mButton_Light_checked_notenabled = new HashMap<String, Integer>();
	
	// for group button separator line color
	private Map<String, Integer> mGroupButton_separator_color = new HashMap<String, Integer>();
	
	/**
	 * Title and content colors are both written from the single "foreground" entry, so they stay
	 * equal for styles read here.
	 */
	private Map<String, Integer> mDialog_BackgroundColor = new HashMap<String, Integer>();
	
	private Map<String, Integer> mDialog_TitleTextColor = new HashMap<String, Integer>();
	
	private Map<String, Integer> mDialog_ContentTextColor = new HashMap<String, Integer>();
	
	private Map<String, Integer> mDialog_SeparatorLineColor = new HashMap<String, Integer>();
	
	// Reads button colors and fonts per state; the style name taken from the class name
	// keys the entries, "Default" when there is none.
	private void processButtonProperties(String className, HashMap<String, HashMap<String, String>> propertiesMap){
		// Every process method derives the style key the same way, so the values for one style
		// land under the same key in all maps.
		String styleIdentifier = MAFColorPalette.getParts(className)[1];
		if(styleIdentifier==null){
			styleIdentifier = "Default";
		}

		Set<String> keys = propertiesMap.keySet();
		Iterator<String> it = keys.iterator();
		// put replaces existing entries, so a later call for the same style overwrites only the
		// properties it names and keeps the others from earlier calls.
		while(it.hasNext()){
			String key = it.next();
			// Each inner map must be non-null, since its key set is read at once. Outer and inner
			// keys are matched ignoring case, and names not listed below are skipped without
			// error.
			HashMap<String, String> value = propertiesMap.get(key);
			Iterator<String> iter = value.keySet().iterator();
			if(key.equalsIgnoreCase("focused_enabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("background")){
						// Start and end both receive the same parsed background color, so after
						// this step the two ends hold one color for this style.
						mButton_Color_focused_enabled_start.put(styleIdentifier, parseColor(value.get(innerKey)));
						mButton_Color_focused_enabled_end.put(styleIdentifier, parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("border")){
						mButton_Color_focused_enabled_border.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_top_shadow")){
						mButton_Color_focused_enabled_tShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_bottom_shadow")){
						mButton_Color_focused_enabled_bShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_dark_bottom_shadow")){
						mButton_Color_focused_enabled_dbShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("foreground")){
						mButton_TextColor_focused_enabled.put(styleIdentifier,parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("focused_notenabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("background")){
						mButton_Color_focused_notenabled_start.put(styleIdentifier,parseColor(value.get(innerKey)));
						mButton_Color_focused_notenabled_end.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("border")){
						mButton_Color_focused_notenabled_border.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_top_shadow")){
						mButton_Color_focused_notenabled_tShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_bottom_shadow")){
						mButton_Color_focused_notenabled_bShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_dark_bottom_shadow")){
						mButton_Color_focused_notenabled_dbShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("foreground")){
						mButton_TextColor_focused_notenabled.put(styleIdentifier,parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("notfocused_enabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					// Not-focused states have no border branch, so a "border" entry under them is
					// ignored and no border map exists for these states.
					if(innerKey.equalsIgnoreCase("background")){
						mButton_Color_notfocused_enabled_start.put(styleIdentifier,parseColor(value.get(innerKey)));
						mButton_Color_notfocused_enabled_end.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_top_shadow")){
						mButton_Color_notfocused_enabled_tShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_bottom_shadow")){
						mButton_Color_notfocused_enabled_bShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_dark_bottom_shadow")){
						mButton_Color_notfocused_enabled_dbShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("foreground")){
						mButton_TextColor_notfocused_enabled.put(styleIdentifier,parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("notfocused_notenabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("background")){
						mButton_Color_notfocused_notenabled_start.put(styleIdentifier,parseColor(value.get(innerKey)));
						mButton_Color_notfocused_notenabled_end.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_top_shadow")){
						mButton_Color_notfocused_notenabled_tShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_bottom_shadow")){
						mButton_Color_notfocused_notenabled_bShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_dark_bottom_shadow")){
						mButton_Color_notfocused_notenabled_dbShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("foreground")){
						mButton_TextColor_notfocused_notenabled.put(styleIdentifier,parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("pressed")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("background")){
						mButton_Color_pressed_start.put(styleIdentifier,parseColor(value.get(innerKey)));
						mButton_Color_pressed_end.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("border")){
						mButton_Color_pressed_border.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_top_shadow")){
						mButton_Color_pressed_tShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_bottom_shadow")){
						mButton_Color_pressed_bShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("bg_dark_bottom_shadow")){
						mButton_Color_pressed_dbShadow.put(styleIdentifier,parseColor(value.get(innerKey)));
					}else if(innerKey.equalsIgnoreCase("foreground")){
						mButton_TextColor_pressed.put(styleIdentifier,parseColor(value.get(innerKey)));
					}
				}				
			}else if(key.equalsIgnoreCase("independent")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("fontstyle")){
						// The value must be non-null, or equalsIgnoreCase throws. Matching ignores
						// case and anything else falls back to "normal": for example "BOLD" is
						// stored as "bold" and "heavy" as "normal".
						if(value.get(innerKey).equalsIgnoreCase("bold")){
							mButton_FontStyle.put(styleIdentifier, "bold");
						}else if(value.get(innerKey).equalsIgnoreCase("italic")){
							mButton_FontStyle.put(styleIdentifier, "italic");
						}else if(value.get(innerKey).equalsIgnoreCase("underlined")){
							mButton_FontStyle.put(styleIdentifier, "underlined");
						}else{
							mButton_FontStyle.put(styleIdentifier, "normal");
						}
					}else if(innerKey.equalsIgnoreCase("fonttype")){
						// A null result stores nothing, so any typeface stored earlier for this
						// style stays in place.
						Typeface tf = Typeface.create(value.get(innerKey), Typeface.NORMAL);
						if(tf!=null){
							mButton_FontType.put(styleIdentifier, tf);
						}
					}else if(innerKey.equalsIgnoreCase("fontsize")){
						// A null from getFloat stores nothing, keeping any size stored earlier for
						// this style.
						Float fsize = getFloat(value.get(innerKey));
						if(fsize!=null){
							mButton_FontSize.put(styleIdentifier, fsize);
						}
					}else if(innerKey.equalsIgnoreCase("solidcolor")){
						mGroupButton_separator_color.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("checked_notfocused_enabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_checked_enabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("notchecked_notfocused_enabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_notchecked_enabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("checked_notfocused_notenabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_checked_notenabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("notchecked_notfocused_notenabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_notchecked_notenabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("checked_focused_notenabled")){
				// Focused and not-focused variants of a checked or notchecked state write the same
				// map, and the pressed variants fold into the enabled maps. The outer keys come
				// from a HashMap, which has no set iteration order, so when several variants are
				// present for one style, whichever is iterated last decides the stored color.
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_checked_notenabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("notchecked_focused_notenabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_notchecked_notenabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("checked_focused_enabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_checked_enabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("notchecked_focused_enabled")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_notchecked_enabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("checked_pressed")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_checked_enabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}else if(key.equalsIgnoreCase("notchecked_pressed")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("solidcolor")){
						mButton_Light_notchecked_enabled.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}
		}
	}
	
	/**
	 * Reads dialog colors from the "independent" group; every other outer key is ignored.
	 */
	private void processDialogProperties(String className, HashMap<String, HashMap<String, String>> propertiesMap){
		String styleIdentifier = MAFColorPalette.getParts(className)[1];
		if(styleIdentifier==null){
			styleIdentifier = "Default";
		}

		Set<String> keys = propertiesMap.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next();
			HashMap<String, String> value = propertiesMap.get(key);
			Iterator<String> iter = value.keySet().iterator();
			if(key.equalsIgnoreCase("independent")){
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("background")){
						mDialog_BackgroundColor.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
					// the foreground color is used for both content and title text
					if(innerKey.equalsIgnoreCase("foreground")){
						mDialog_ContentTextColor.put(styleIdentifier, parseColor(value.get(innerKey)));
						mDialog_TitleTextColor.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
					// These are separate ifs, but an inner key can equal at most one of the names,
					// so at most one branch runs per key.
					if(innerKey.equalsIgnoreCase("separator")){
						mDialog_SeparatorLineColor.put(styleIdentifier, parseColor(value.get(innerKey)));
					}
				}
			}
		}
	}
	
	/**
	 * Reads toast settings from the "independent" group only. Colors are passed on to the setters
	 * as raw strings, without parsing here, while font settings are checked the same way as for
	 * buttons first.
	 */
	private void processToastProperties(String className, HashMap<String, HashMap<String, String>> propertiesMap){
		String styleIdentifier = MAFColorPalette.getParts(className)[1];
		if(styleIdentifier==null){
			styleIdentifier = "Default";
		}

		Set<String> keys = propertiesMap.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next();
			if(key.equalsIgnoreCase("independent")){
				HashMap<String, String> value = propertiesMap.get(key);
				Iterator<String> iter = value.keySet().iterator();
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("background")){
						this.setToast_BackgroundColor(styleIdentifier, value.get(innerKey));
					}
					if(innerKey.equalsIgnoreCase("foreground")){
						this.setToast_TextColor(styleIdentifier, value.get(innerKey));
					}
					if(innerKey.equalsIgnoreCase("border")){
						this.setToast_BorderColor(styleIdentifier, value.get(innerKey));
					}
					// The font checks form their own chain after the color checks; the fontstyle
					// value must be non-null, and unknown styles become "normal".
					if(innerKey.equalsIgnoreCase("fontstyle")){
						if(value.get(innerKey).equalsIgnoreCase("bold")){
							setToast_FontStyle(styleIdentifier, "bold");
						}else if(value.get(innerKey).equalsIgnoreCase("italic")){
							setToast_FontStyle(styleIdentifier, "italic");
						}else if(value.get(innerKey).equalsIgnoreCase("underlined")){
							setToast_FontStyle(styleIdentifier, "underlined");
						}else{
							setToast_FontStyle(styleIdentifier, "normal");
						}
					}else if(innerKey.equalsIgnoreCase("fonttype")){
						Typeface tf = Typeface.create(value.get(innerKey), Typeface.NORMAL);
						if(tf!=null){
							setToast_FontType(styleIdentifier, tf);
						}
					}else if(innerKey.equalsIgnoreCase("fontsize")){
						Float fsize = getFloat(value.get(innerKey));
						if(fsize!=null){
							setToast_FontSize(styleIdentifier, fsize.floatValue());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads number-picker settings from the "independent" group only: "foreground" sets the
	 * current text color and "hintcolor" the not-current text color. Font entries follow the same
	 * rules as for buttons and toasts.
	 */
	private void processNumberPickerProperties(String className, HashMap<String, HashMap<String, String>> propertiesMap){
		String styleIdentifier = MAFColorPalette.getParts(className)[1];
		if(styleIdentifier==null){
			styleIdentifier = "Default";
		}

		Set<String> keys = propertiesMap.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next();
			if(key.equalsIgnoreCase("independent")){
				HashMap<String, String> value = propertiesMap.get(key);
				Iterator<String> iter = value.keySet().iterator();
				while(iter.hasNext()){
					String innerKey = iter.next();
					if(innerKey.equalsIgnoreCase("foreground")){
						this.setNumberPicker_CurrentTextColor(styleIdentifier, value.get(innerKey));
					}
					if(innerKey.equalsIgnoreCase("hintcolor")){
						this.setNumberPicker_NotCurrentTextColor(styleIdentifier, value.get(innerKey));
					}
					if(innerKey.equalsIgnoreCase("fontstyle")){
						if(value.get(innerKey).equalsIgnoreCase("bold")){
							setNumberPicker_FontStyle(styleIdentifier, "bold");
						}else if(value.get(innerKey).equalsIgnoreCase("italic")){
							setNumberPicker_FontStyle(styleIdentifier, "italic");
						}else if(value.get(innerKey).equalsIgnoreCase("underlined")){
							setNumberPicker_FontStyle(styleIdentifier, "underlined");
						}else{
							setNumberPicker_FontStyle(styleIdentifier, "normal");
						}
					}else if(innerKey.equalsIgnoreCase("fonttype")){
						Typeface tf = Typeface.create(value.get(innerKey), Typeface.NORMAL);
						if(tf!=null){
							setNumberPicker_FontType(styleIdentifier, tf);
						}
					}else if(innerKey.equalsIgnoreCase("fontsize")){
						Float fsize = getFloat(value.get(innerKey));
						if(fsize!=null){
							setNumberPicker_FontSize(styleIdentifier, fsize);
						}
					}
				}
			}
		}
	}
	
}

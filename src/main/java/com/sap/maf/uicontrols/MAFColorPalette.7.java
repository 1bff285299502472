package com.sap.maf.uicontrols;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds style values for edit texts, the title bar and option menus, filled from nested maps of
 * state to feature to string value. Every map is keyed by the entry name taken from the key, or
 * "Default" when there is none.
 */
public class MAFColorPalette {
	private static final String EDIT_TEXT_STATE_ENABLED = "enabled";
	private static final String EDIT_TEXT_STATE_NOTENABLED = "notenabled";
	private static final String EDIT_TEXT_STATE_FOCUSED = "focused";
	private static final String EDIT_TEXT_STATE_PRESSED = "pressed";
	/**
	 * Evaluates to "notfocused_enabled". The focused variants are built inline at the comparisons
	 * as "focused_enabled" and "focused_notenabled".
	 */
	private static final String EDIT_TEXT_STATE_ENABLED_NOTFOCUSED = "not" + EDIT_TEXT_STATE_FOCUSED + "_" + EDIT_TEXT_STATE_ENABLED;
	private static final String EDIT_TEXT_STATE_NOTENABLED_NOTFOCUSED = "not" + EDIT_TEXT_STATE_FOCUSED + "_" + EDIT_TEXT_STATE_NOTENABLED;
	private static final String EDIT_TEXT_STATE_INDEPENDENT = "independent";
	private static final String EDIT_TEXT_COLOR_BKGD = "background";
	private static final String EDIT_TEXT_COLOR_FRGD = "foreground";
	private static final String EDIT_TEXT_FONT_TYPE = "fonttype";
	private static final String EDIT_TEXT_FONT_SIZE = "fontsize";
	private static final String EDIT_TEXT_FONT_STYLE = "fontstyle";
	private static final String EDIT_TEXT_COLOR_BORDER = "border";
	private static final String EDIT_TEXT_COLOR_HINT_TEXT = "hintcolor";
	private static final String OPTION_MENU_STATE_ENABLED = EDIT_TEXT_STATE_ENABLED;
	private static final String OPTION_MENU_STATE_NOTENABLED = EDIT_TEXT_STATE_NOTENABLED;
	private static final String OPTION_MENU_STATE_FOCUSED = EDIT_TEXT_STATE_FOCUSED;
	private static final String OPTION_MENU_STATE_PRESSED = EDIT_TEXT_STATE_PRESSED;
	/**
	 * The option menu constants alias the edit text ones, so both controls accept the same state
	 * and feature names.
	 */
	private static final String OPTION_MENU_STATE_ENABLED_NOTFOCUSED = "not" + OPTION_MENU_STATE_FOCUSED + "_" + OPTION_MENU_STATE_ENABLED;
	private static final String OPTION_MENU_STATE_NOTENABLED_NOTFOCUSED = "not" + OPTION_MENU_STATE_FOCUSED + "_" + OPTION_MENU_STATE_NOTENABLED;
	private static final String OPTION_MENU_STATE_INDEPENDENT = EDIT_TEXT_STATE_INDEPENDENT; 
	private static final String OPTION_MENU_COLOR_BKGD = EDIT_TEXT_COLOR_BKGD;


	/**
	 * A later call with the same entry name overwrites the earlier value. Features absent from
	 * that call keep their old value.
	 */
	private Map<String, Integer> mEditTextColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_TextColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_TextColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderWidth_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_TextColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextColor_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_TextColor_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_TextColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditText_HintTextColor_focused_notenabled = new HashMap<String, Integer>();

	// MAF Font definition
	private Map<String, Float> mEditText_FontSize = new HashMap<String, Float>();
	private Map<String, Typeface> mEditText_FontType = new HashMap<String, Typeface>();
	private Map<String, String> mEditText_FontStyle = new HashMap<String, String>();


	private Map<String, Integer> mTitleBar_backgroundColor = new HashMap<String, Integer>();
	private Map<String, Integer> mTitleBar_FontColor = new HashMap<String, Integer>();
	private Map<String, Float> mTitleBar_FontSize = new HashMap<String, Float>();
	private Map<String, Typeface> mTitleBar_FontType = new HashMap<String, Typeface>();

	private Map<String, Integer> mOptionMenuColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mOptionMenuColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mOptionMenuColor_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mOptionMenuColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mOptionMenuColor_notfocused_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mOptionMenu_TextColor = new HashMap<String, Integer>();
	
	/**
	 * Reads the option menu properties per state into the option menu color maps.
	 * 
	 * @param key key whose second part names the entry, "Default" if absent
	 * @param properties features per state
	 */
	private void processOptionMenuProperties(String key,
			HashMap<String, HashMap<String, String>> properties){
		Iterator<String> states =  properties.keySet().iterator();
		// Only element 1 is used. A null there falls back to "Default", so unnamed keys all share
		// one entry.
		String part = getParts(key)[1];
		if(part == null){
			part = "Default";
		}

		while(states.hasNext()){
			String state = states.next();
			// The state name is matched case-insensitively. States matching none of the branches
			// are skipped without error.
			HashMap<String, String> features = (HashMap<String, String>)properties.get(state);
			Iterator<String> iter = features.keySet().iterator();
			// Only "background" is read in the state-specific branches. Other features there are
			// ignored.
			if(state.equalsIgnoreCase(OPTION_MENU_STATE_FOCUSED+"_" +OPTION_MENU_STATE_ENABLED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					String value = features.get(key1);
					// If the feature map holds the same name in two casings, both match. Which
					// value is kept then depends on HashMap iteration order.
					if(key1.equalsIgnoreCase(OPTION_MENU_COLOR_BKGD)){
						mOptionMenuColor_focused_enabled.put(part, parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(OPTION_MENU_STATE_FOCUSED+"_" +OPTION_MENU_STATE_NOTENABLED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					String value = features.get(key1);
					if(key1.equalsIgnoreCase(OPTION_MENU_COLOR_BKGD)){
						mOptionMenuColor_focused_notenabled.put(part, parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(OPTION_MENU_STATE_ENABLED_NOTFOCUSED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					String value = features.get(key1);
					if(key1.equalsIgnoreCase(OPTION_MENU_COLOR_BKGD)){
						mOptionMenuColor_notfocused_enabled.put(part, parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(OPTION_MENU_STATE_NOTENABLED_NOTFOCUSED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					String value = features.get(key1);
					if(key1.equalsIgnoreCase(OPTION_MENU_COLOR_BKGD)){
						mOptionMenuColor_notfocused_notenabled.put(part, parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(OPTION_MENU_STATE_PRESSED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					String value = features.get(key1);
					if(key1.equalsIgnoreCase(OPTION_MENU_COLOR_BKGD)){
						mOptionMenuColor_pressed.put(part, parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(OPTION_MENU_STATE_INDEPENDENT)){
				while(iter.hasNext()){
					String key1 = iter.next();
					String value = features.get(key1);
					if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_FRGD)){
						mOptionMenu_TextColor.put(part, parseColor(value));
					}
				}
			}
		}
	}
	
	/**
	 * Reads the state independent title bar properties into the title bar maps.
	 * 
	 * @param key key whose second part names the entry, "Default" if absent
	 * @param properties features per state
	 */
	private void processTitleBarProperties(String key,
			HashMap<String, HashMap<String, String>> properties){
		Iterator<String> states =  properties.keySet().iterator();
		
		String part = getParts(key)[1];
		if(part == null){
			part = "Default";
		}
		
		while(states.hasNext()){
			String state = states.next();
			HashMap<String, String> features = (HashMap<String, String>)properties.get(state);
			Iterator<String> iter = features.keySet().iterator();
			// Title bar features are read only from the "independent" state. Every other state is
			// ignored.
			if(state.equalsIgnoreCase(EDIT_TEXT_STATE_INDEPENDENT)){
				while(iter.hasNext()){
					String key1 = iter.next();
					if(key1.equalsIgnoreCase(EDIT_TEXT_FONT_TYPE)){
						String value = features.get(key1);
						// The title bar font is always created bold, whatever the configured
						// style.
						Typeface tf = Typeface.create(value, Typeface.BOLD);
						// A null typeface leaves any previously stored font for this entry in
						// place.
						if(tf != null){
							mTitleBar_FontType.put(part, tf);
						}						
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_FONT_SIZE)){
						String value = features.get(key1);
						Float fontSize = getFloat(value);
						// A null from getFloat skips the size, so an earlier size for this entry
						// survives.
						if(fontSize != null){
							mTitleBar_FontSize.put(part,fontSize);
						}						
					}else if(key1.equalsIgnoreCase(OPTION_MENU_COLOR_BKGD)){
						String value = features.get(key1);
						mTitleBar_backgroundColor.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_FRGD)){
						String value = features.get(key1);
						mTitleBar_FontColor.put(part, parseColor(value));
					}
				}
			}
		}
	}

	/**
	 * Reads the edit text properties per state into the edit text color and font maps.
	 * 
	 * @param key key whose second part names the entry, "Default" if absent
	 * @param properties features per state
	 */
	private void processEditTextProperties(String key, HashMap<String, HashMap<String, String>> properties){
		Iterator<String> states =  properties.keySet().iterator();
		
		String part = getParts(key)[1];
		if(part == null){
			part = "Default";
		}
		
		while(states.hasNext()){
			String state = states.next();
			HashMap<String, String> features = (HashMap<String, String>)properties.get(state);
			Iterator<String> iter = features.keySet().iterator();
			// Focused states accept background, border, foreground and hint colors.
			if(state.equalsIgnoreCase(EDIT_TEXT_STATE_FOCUSED+"_" +EDIT_TEXT_STATE_ENABLED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_BKGD)){
						String value = features.get(key1);
						mEditTextColor_focused_enabled.put(part,parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_BORDER)){
						String value = features.get(key1);
						mEditTextBorderColor_focused_enabled.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_FRGD)){
						String value = features.get(key1);
						mEditText_TextColor_focused_enabled.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_HINT_TEXT)){
						String value = features.get(key1);
						mEditText_HintTextColor_focused_enabled.put(part, parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(EDIT_TEXT_STATE_FOCUSED+"_" +EDIT_TEXT_STATE_NOTENABLED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_BKGD)){
						String value = features.get(key1);
						mEditTextColor_focused_notenabled.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_BORDER)){
						String value = features.get(key1);
						mEditTextBorderColor_focused_notenabled.put(part,parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_FRGD)){
						String value = features.get(key1);
						mEditText_TextColor_focused_notenabled.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_HINT_TEXT)){
						String value = features.get(key1);
						mEditText_HintTextColor_focused_notenabled.put(part,parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(EDIT_TEXT_STATE_ENABLED_NOTFOCUSED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_BKGD)){
						String value = features.get(key1);
						mEditTextColor_notfocused_enabled.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_FRGD)){
						String value = features.get(key1);
						mEditText_TextColor_notfocused_enabled.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_HINT_TEXT)){
						String value = features.get(key1);
						mEditText_HintTextColor_notfocused_enabled.put(part, parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(EDIT_TEXT_STATE_NOTENABLED_NOTFOCUSED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_BKGD)){
						String value = features.get(key1);
						mEditTextColor_notfocused_notenabled.put(part,parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_FRGD)){
						String value = features.get(key1);
						mEditText_TextColor_notfocused_notenabled.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_HINT_TEXT)){
						String value = features.get(key1);
						mEditText_HintTextColor_notfocused_notenabled.put(part, parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(EDIT_TEXT_STATE_PRESSED)){
				while(iter.hasNext()){
					String key1 = iter.next();
					if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_BKGD)){
						String value = features.get(key1);
						mEditTextBorderWidth_pressed.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_BORDER)){
						String value = features.get(key1);
						mEditTextBorderColor_pressed.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_FRGD)){
						String value = features.get(key1);
						mEditText_TextColor_pressed.put(part, parseColor(value));
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_COLOR_HINT_TEXT)){
						String value = features.get(key1);
						mEditText_HintTextColor_pressed.put(part,parseColor(value));
					}
				}
			}else if(state.equalsIgnoreCase(EDIT_TEXT_STATE_INDEPENDENT)){
				while(iter.hasNext()){
					String key1 = iter.next();
					if(key1.equalsIgnoreCase(EDIT_TEXT_FONT_STYLE)){
						String value = features.get(key1);
						// The style is stored in lower case as one of "bold", "italic",
						// "underlined" or "normal". Any other text, including an empty one,
						// becomes "normal".
						if (value.equalsIgnoreCase("BOLD")) {
							mEditText_FontStyle.put(part, "bold");
						} else if (value.equalsIgnoreCase("ITALIC")) {
							mEditText_FontStyle.put(part, "italic");
						} else if (value.equalsIgnoreCase("UNDERLINED")){
							mEditText_FontStyle.put(part, "underlined");
						}
						else {
							mEditText_FontStyle.put(part, "normal");
						}
					}
					else if(key1.equalsIgnoreCase(EDIT_TEXT_FONT_TYPE)){
						String value = features.get(key1);
						// The edit text font is created with normal style. Bold or italic is kept
						// separately in mEditText_FontStyle.
						Typeface tf = Typeface.create(value, Typeface.NORMAL);
						if(tf != null){
							mEditText_FontType.put(part, tf);
						}						
					}else if(key1.equalsIgnoreCase(EDIT_TEXT_FONT_SIZE)){
						String value = features.get(key1);
						Float fontSize = getFloat(value);
						if(fontSize != null){
							mEditText_FontSize.put(part,fontSize);
						}						
					}
				}
			}
		}
	}
}

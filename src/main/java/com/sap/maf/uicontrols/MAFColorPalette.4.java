package com.sap.maf.uicontrols;

import android.graphics.Color;
import android.graphics.Typeface;

import com.sap.maf.utilities.logger.MAFLogger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Singleton holding UI styling parsed from nested maps keyed by element name, then by state group,
 * then by property.
 */
public class MAFColorPalette {
	/**
	 * Image name to its attribute map, filled from every "image" element.
	 */
	private HashMap<String, HashMap<String, String>> imageList = new HashMap<String, HashMap<String, String>>();
    private static MAFColorPalette mInstance;
	/**
	 * Created on the first unknown element name, so it stays null until then.
	 */
	private HashMap<String, HashMap<String, HashMap<String, String>>> mCustomUIElements;

	/**
	 * Builds the palette on the first call and returns that same instance until reset is called.
	 */
	public static MAFColorPalette getInstance() {
		if (mInstance == null) {
			mInstance = new MAFColorPalette();
		}
		return mInstance;
	}

	/**
	 * Drops all stored properties, so the next getInstance call starts with an empty palette.
	 */
	public static void reset() {
	    mInstance = null;
	}

	void setCustomProperties(
			HashMap<String, HashMap<String, HashMap<String, String>>> properties) {

		// Dispatch uses only the part before the first dot, matched case-insensitively, so
		// "Button.Pressed" and "button" both reach the button handler. Any prefix not listed here
		// is stored whole as a custom element. A null map or a null key stops the loop with an
		// exception.
		for (String uIElementName : properties.keySet()) {
			if (getParts(uIElementName)[0].equalsIgnoreCase("button")) {
				processButtonProperties(uIElementName,
						properties.get(uIElementName));
			}

			else if (getParts(uIElementName)[0].equalsIgnoreCase("edittext")) {
				processEditTextProperties(uIElementName,
						properties.get(uIElementName));
			}

			else if (getParts(uIElementName)[0].equalsIgnoreCase("titlebar")) {
				processTitleBarProperties(uIElementName,
						properties.get(uIElementName));
			}

			else if (getParts(uIElementName)[0].equalsIgnoreCase("optionmenu")) {
				processOptionMenuProperties(uIElementName,
						properties.get(uIElementName));
			}

			else if (getParts(uIElementName)[0].equalsIgnoreCase("dropdown")) {
				processDropDownProperties(uIElementName,
						properties.get(uIElementName));
			}

			else if (getParts(uIElementName)[0].equalsIgnoreCase("radiobutton")) {
				processRadioButtonProperties(uIElementName,
						properties.get(uIElementName));
			}

			else if (getParts(uIElementName)[0].equalsIgnoreCase("dialog")) {
				processDialogProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("window")) {
				processWindowProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("checkbox")) {
				processCheckBoxProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("textview")) {
				processTextViewProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("toast")) {
				processToastProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("progressbar")) {
				processProgressBarProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("tab")) {
			    processTabProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("image")) {
			    // Image entries ignore the element name and its state suffix, so every "image..."
			    // element merges into the one image list.
			    processImageProperties(properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("actionbar")) {
			    processActionBarProperties(uIElementName,
				    properties.get(uIElementName));
			} else if (getParts(uIElementName)[0]
					.equalsIgnoreCase("calendarmonthview")) {
				processCalendarMonthViewProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0]
					.equalsIgnoreCase("calendardayview")) {
				processCalendarDayViewProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0]
					.equalsIgnoreCase("calendarlistview")) {
				processCalendarListViewProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0].equalsIgnoreCase("listview")) {
				processListViewProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0]
					.equalsIgnoreCase("numberpicker")) {
				processNumberPickerProperties(uIElementName,
						properties.get(uIElementName));
			} else if (getParts(uIElementName)[0]
					.equalsIgnoreCase("datetimefield")) {
				processDateTimeFieldTitleProperties(uIElementName,
						properties.get(uIElementName));
			} else {
				// The full element name, including any state suffix, becomes the lookup key for
				// getPropertiesForCustomUIElement.
				processCustomUIElementProperties(uIElementName,
						properties.get(uIElementName));
			}
		}
	}

	/**
	 * Splits at the first dot only, so "button.pressed" gives {"button", "pressed"} and
	 * "listview.a.b" gives {"listview", "a.b"}. With no dot, or a dot at index 0, the whole string
	 * is part 0 and part 1 stays null, which callers turn into the "Default" state.
	 */
	private static String[] getParts(String string) {
		String[] parts = new String[2];
		int index = string.indexOf(".");
		if (index > 0) {
			parts[0] = string.substring(0, index);
			parts[1] = string.substring(index + 1);
		} else {
			parts[0] = string;
		}

		return parts;
	}

	private void processCustomUIElementProperties(String elementName,
			HashMap<String, HashMap<String, String>> properties) {
		// Created lazily, so a palette with no custom elements never allocates this map.
		if (mCustomUIElements == null) {
			mCustomUIElements = new HashMap<String, HashMap<String, HashMap<String, String>>>();
		}
		// A second element with the same name replaces the earlier property map rather than
		// merging with it.
		mCustomUIElements.put(elementName, properties);
	}

	/**
	 * Returns null both when no custom element was ever registered and when this exact name is
	 * unknown. The lookup is case-sensitive, unlike the prefix dispatch.
	 */
	public HashMap<String, HashMap<String, String>> getPropertiesForCustomUIElement(
			String elementName) {
		if (mCustomUIElements == null) {
			return null;
		} else {
			return mCustomUIElements.get(elementName);
		}
	}

	/**
	 * Returns null for a key that no image element supplied.
	 */
	public HashMap<String, String> getImageProperties(String key) {
		return imageList.get(key);
	}

	private void processImageProperties(HashMap<String, HashMap<String, String>> properties) {
		// Keys already present are overwritten, so when two image elements share a key, the one
		// iterated last wins.
		for (String key : properties.keySet()) {
			HashMap<String, String> value = properties.get(key);
			imageList.put(key, value);
		}
	}

	private void processListViewProperties(String elementName,
			HashMap<String, HashMap<String, String>> properties) {
		// The state comes from the element-name suffix, e.g. "listview.grouped" gives "grouped"
		// and a bare "listview" gives "Default".
		String state = getParts(elementName)[1];
		if (state == null) {
			state = "Default";
		}
		// Group and property names are matched case-insensitively, and unknown ones are ignored.
		// If a map holds two keys differing only in case, HashMap order decides which value is
		// applied last.
		for (String key : properties.keySet()) {
			HashMap<String, String> hashMap = properties.get(key);
			Iterator iterator = hashMap.keySet().iterator();
			if (key.equalsIgnoreCase("pressed")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("foreground")) {
						setListView_TextColor_Pressed(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("background")) {
						setListView_Color_Pressed(state, hashMap.get(colorKey));
					}
				}
			} else if (key.equalsIgnoreCase("selected")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("foreground")) {
						setListView_TextColor_Selected(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("background")) {
						setListView_Color_Selected(state, hashMap.get(colorKey));
					}
				}
			} else if (key.equalsIgnoreCase("focused_enabled")) {
				// A single "focused_enabled" value is applied to both the focused and the
				// window-focused appearance.
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("foreground")) {
						setListView_TextColor_Focused(state,
								hashMap.get(colorKey));
						setListView_TextColor_WindowFocused(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("background")) {
						setListView_Color_Focused(state, hashMap.get(colorKey));
						setListView_Color_WindowFocused(state, hashMap.get(colorKey));
					}
				}
			} else if (key.equalsIgnoreCase("independent")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("foreground")) {
						setListView_TextColor_Default(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("background")) {
						setListView_Color_Default(state, hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("separator")) {
						setListView_DividerColor(state, hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("border")) {
						// Numeric entries are parsed without a guard, so a non-numeric "border",
						// "sectiontextsize" or "segmentedsectionlinethickness" throws
						// NumberFormatException and stops the remaining properties from being
						// applied.
						setListView_DividerHeight(state, new Integer(
								hashMap.get(colorKey)));
					} else if (colorKey.equalsIgnoreCase("sectioncolor")) {
						setListView_SectionColor(state, hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("sectiontextcolor")) {
						setListView_SectionTextColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("sectiontextsize")) {
						setListView_SectionTextSize(state, new Float(
								hashMap.get(colorKey)));
					} else if (colorKey
							.equalsIgnoreCase("segmentedsectioncolor")) {
						setListView_SegmentedSectionColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("segmentedsectionlinecolor")) {
						setListView_SegmentedSectionLineColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("segmentedsectionlinethickness")) {
						setListView_SegmentedSectionLineThickness(
								state, Integer.parseInt(hashMap.get(colorKey)));
					} else if (colorKey
							.equalsIgnoreCase("segmentedsectiontextcolor")) {
						setListView_SegmentedSectionTextColor(state,
								hashMap.get(colorKey));
					}

				}
			}
		}
	}

	private void processActionBarProperties(String elementName,
			HashMap<String, HashMap<String, String>> properties) {
		String state = getParts(elementName)[1];
		if (state == null) {
			state = "Default";
		}
		for (String key : properties.keySet()) {
			HashMap<String, String> hashMap = properties.get(key);
			Iterator iterator = hashMap.keySet().iterator();
			if (key.equalsIgnoreCase("independent")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("background")) {
						// background color
						setActionBar_BackgroundColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("bg_top_shadow")) {
						// The top shadow goes to the _Ctx setter and the bottom shadow to the _Def
						// setter.
						setActionBar_BackgroundShadowColor_Ctx(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("bg_bottom_shadow")) {
						setActionBar_BackgroundShadowColor_Def(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("separator")) {
						// separator color
						setActionBar_SeparatorColor(state, hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("foreground")) {
						// text color
						setActionBar_TextColor(state, hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("fonttype")) {
						// font type
                        Typeface tempFont = Typeface.create(hashMap.get(colorKey), Typeface.NORMAL);
                        // The font is set only when Typeface.create returns a typeface, so an
                        // unusable value leaves the earlier font in place.
                        if (tempFont != null) {
                        	setActionBarFontType(state, tempFont);
						}
					} else if (colorKey.equalsIgnoreCase("fontsize")) {
						// font size
						setActionBar_FontSize(state, Float.valueOf(hashMap
								.get(colorKey)));
					}
				}
			}

			else if (key.equalsIgnoreCase("pressed")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("background")) {
						// pressed color
						setActionBar_BackgroundColor_Pressed(state,
								hashMap.get(colorKey));
					}
				}
			}
		}

	}
	
	
	private void processCalendarDayViewProperties(String elementName,
			HashMap<String, HashMap<String, String>> properties) {

		String state = getParts(elementName)[1];
		if (state == null) {
			state = "Default";
		}
		for (String key : properties.keySet()) {
			HashMap<String, String> hashMap = properties.get(key);
			Iterator iterator = hashMap.keySet().iterator();
			// Only the "independent" group is read here, and other groups are ignored.
			if (key.equalsIgnoreCase("independent")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("Panel_Background")) {
						setCalendarDayViewPanelBackgroundColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Header_Background")) {
						setCalendarDayViewHeaderBackgroundColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Week_Label_Color")) {
						setCalendarDayViewWeekLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Day_Label_Color")) {
						setCalendarDayViewDayLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Month_Label_Color")) {
						setCalendarDayViewMonthLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("DOW_Label_Color")) {
						setCalendarDayViewDOWLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Def_Appo_Color")) {
						setCalendarDayViewAppoColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Def_Appo_Bg_Color")) {
						setCalendarDayViewAppoBgColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Panel_Line_Color")) {
						setCalendarDayViewPanelLineColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Panel_Text_Color")) {
						setCalendarDayViewPanelTextColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Current_Time_Line_Color")) {
						setCalendarDayViewCurrentTimeLineColor(state,
								hashMap.get(colorKey));
					}
				}
			}
		}
	}

	private void processCalendarMonthViewProperties(String elementName,
			HashMap<String, HashMap<String, String>> properties) {
		String state = getParts(elementName)[1];
		if (state == null) {
			state = "Default";
		}
		for (String key : properties.keySet()) {
			HashMap<String, String> hashMap = properties.get(key);
			Iterator iterator = hashMap.keySet().iterator();
			// "selected" and "independent" share several key names but route them to separate
			// setters, so the same key can carry different colors per group.
			if (key.equalsIgnoreCase("selected")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("DayTile_Background")) {
						setCalendarMonthViewDayTileBackgroundSelected(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("DayTile_DayWithApp_Label_Color")) {
						setCalendarMonthViewDayTileWAppLabelColorSelected(
								state, hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("DayTile_Day_Label_Color")) {
						setCalendarMonthViewDayTileLabelColorSelected(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("WeekDayHeader_Label_Background")) {
						setCalendarMonthViewWeekDayHeaderLabelBackgroundSelected(
								state, hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("WeekDayHeader_Label_Color")) {
						setCalendarMonthViewWeekDayHeaderLabelColorSelected(
								state, hashMap.get(colorKey));
					}
				}
			} else if (key.equalsIgnoreCase("independent")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("Navigation_Background")) {
						// Navigation_Background
						setCalendarMonthViewNavigationBackground(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("DayTile_Background")) {
						// DayTile_Background
						setCalendarMonthViewDayTileBackground(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Navigation_Month_Label_Color")) {
						// Navigation_Month_Label_Color
						setCalendarMonthViewNavigationMonthLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Navigation_Arrow_Color")) {
						// Navigation_Arrow_Color
						setCalendarMonthViewNavigationArrowColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("DayTile_Day_Label_Color")) {
						// DayTile_Day_Label_Color
						setCalendarMonthViewDayTileLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("DayTile_DayWithApp_Label_Color")) {
						setCalendarMonthViewDayTileWAppLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("WeekDayHeader_Label_Color")) {
						// WeekDayHeader_Label_Color
						setCalendarMonthViewWeekDayHeaderLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("WeekDayHeader_Label_Background")) {
						// WeekDayHeader_Label_Background
						setCalendarMonthViewWeekDayHeaderLabelBackground(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("WeekNumber_Label_Color")) {
						// WeekNumber_Label_Color
						setCalendarMonthViewWeekNumberLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Separator_Color")) {
						// Separator_Color
						setCalendarMonthViewSeparatorColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Background")) {
						// Background
						setCalendarMonthViewBackground(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("DayTileExtra_Background")) {
						// DayTileExtra_Background
						setCalendarMonthViewDayTileExtraBackground(state,
								hashMap.get(colorKey));
					}
				}
			}
		}
	}

	private void processCalendarListViewProperties(String elementName,
			HashMap<String, HashMap<String, String>> properties) {
		String state = getParts(elementName)[1];
		if (state == null) {
			state = "Default";
		}
		for (String key : properties.keySet()) {
			HashMap<String, String> hashMap = properties.get(key);
			Iterator iterator = hashMap.keySet().iterator();
			if (key.equalsIgnoreCase("independent")) {
				while (iterator.hasNext()) {
					String colorKey = (String) iterator.next();
					if (colorKey.equalsIgnoreCase("Header_Background")) {
						setCalendarListViewHeaderBackgroundColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Header_Day_Label_Color")) {
						setCalendarListViewHeaderDayLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Header_Date_Label_Color")) {
						setCalendarListViewHeaderDateLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Header_Expander_Color")) {
						setCalendarListViewHeaderExpanderColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("HeaderCurrentDay_Background")) {
						setCalendarListViewHeaderCurrentDayBackgroundColor(
								state, hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Header_Day_Label_Color")) {
						setCalendarListViewHeaderCurrentDayLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Header_Date_Label_Color")) {
						setCalendarListViewHeaderCurrentDayDateLabelColor(
								state, hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Header_Expander_Color")) {
						setCalendarListViewHeaderCurrentDayExpanderColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Cell_Selection_Color")) {
						setCalendarListViewCellSelectionColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Cell_Background")) {
						setCalendarListViewCellBackgroundColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Cell_Hour_Label_Color")) {
						setCalendarListViewCellHourLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Cell_Period_Label_Color")) {
						setCalendarListViewCellPeriodLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Cell_Title_Label_Color")) {
						setCalendarListViewCellTitleLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("Cell_Location_Label_Color")) {
						setCalendarListViewCellLocationLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("Fading_Color")) {
						setCalendarListViewFadingColor(state,
								hashMap.get(colorKey));
					}
				}
			}
		}
	}

	/**
	 * Returns null rather than throwing when the text is not a number, e.g. "12.5" gives 12.5f and
	 * "abc" gives null plus a log entry. Callers must check for null before unboxing.
	 */
	private Float getFloat(String p) {
		float value = 0;
		Float convertedVal = null;

		try {
			value = Float.parseFloat(p);
			convertedVal = value;
		} catch (NumberFormatException e) {
			MAFLogger.e("MAColorPalette", p + " couldn't be converted!", e);
		}

		return convertedVal;
	}

	/**
	 * Turns a color string into an ARGB int, e.g. "#FF0000" gives 0xFFFF0000. Null or blank input
	 * throws IllegalArgumentException, while any other unparsable text returns 0, the same value
	 * as "0".
	 */
	private int parseColor(String color) {
		int result = 0;

		if (color == null || color.trim().length() == 0) {
			throw new IllegalArgumentException();
		}

		// "0" is handled before Color.parseColor because that call accepts only "#RRGGBB",
		// "#AARRGGBB" or a color name and would reject a bare zero.
		if (color.equalsIgnoreCase("0")) {
			return 0;
		}

		try {
			result = Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			// unparsable colors fall back to 0
		}

		return result;
	}

}

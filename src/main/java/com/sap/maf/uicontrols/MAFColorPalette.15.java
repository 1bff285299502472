package com.sap.maf.uicontrols;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a class holding all the colors used to set the MAF UI Controls. It
 * allows a runtime management of these colors
 * 
*/
public class MAFColorPalette {


	/**
	 * Stored and returned as given. No color or font lookup in this class reads it, so renaming a
	 * palette does not change any value it returns.
	 */
	private String palette_name;

	// Data objects for the ActionBar control
	private Map<String, Float> mActionBar_FontSize = new HashMap<String, Float>();
	/**
	 * Each element of the controls has its own map from a caller-chosen key to a value, and each
	 * map keeps its own "Default" entry. Setting "Default" for one element gives no fallback to
	 * any other. Keys match exactly, so "default" is an ordinary key, not the fallback. HashMap
	 * also accepts a null key, which is stored and looked up like any other. These are plain
	 * HashMaps with no locking, so writes from several threads need outside synchronization.
	 */
	private Map<String, Typeface> mActionBar_FontType = new HashMap<String, Typeface>();

	
	
	/**
	 * The float is boxed to a Float and stored per key. A later call with the same key replaces
	 * the earlier size.
	 */
	public void setActionBar_FontSize  (String key, float size) {
		mActionBar_FontSize.put(key, size);
	}


	
	/**
	 * Unlike the color getters this returns an object, so when neither key nor "Default" is set it
	 * returns null instead of throwing. Callers must handle a null Typeface.
	 */
	public Typeface getActionBar_FontType(String key) {
		Typeface typ = mActionBar_FontType.get(key);
		if (typ == null) {
			typ = mActionBar_FontType.get("Default") ;
			
		}
		return typ;
	}
	
	
	/**
	 * Writes the map read by getActionBar_FontType, despite the different spelling. Storing null
	 * under a key makes that getter fall back to "Default" for it, because the lookup treats a
	 * null value like a missing one.
	 */
	public void setActionBarFontType(String key, Typeface font) {
		mActionBar_FontType.put(key, font);
	}
	
	
	
	public String getPalette_name() {
		return palette_name;
	}

	public void setPalette_name(String palette_name) {
		this.palette_name = palette_name;
	}

	
	
	/**
	 * The DayView getters repeat the lookup inline, while the ListView and MonthView getters call
	 * getValueFromHashMap. Both forms behave the same, so a change to the fallback rule has to be
	 * made in both to keep all elements consistent.
	 */
	private Map<String, Integer> mCalendar_DayView_Panel_Background = new HashMap<String, Integer>();
	private Map<String, Integer> mCalendar_DayView_Header_Background = new HashMap<String, Integer>();
	private Map<String, Integer> mCalendar_DayView_Week_Label_Color = new HashMap<String, Integer>();
	private Map<String, Integer> mCalendar_DayView_Day_Label_Color = new HashMap<String, Integer>();
	private Map<String, Integer> mCalendar_DayView_Month_Label_Color = new HashMap<String, Integer>();
	private Map<String, Integer> mCalendar_DayView_DOW_Label_Color = new HashMap<String, Integer>();
	
	
	/**
	 * Same lookup as getValueFromHashMap, written out inline: key first, then "Default". If
	 * neither is set, col is null and unboxing it in the return throws NullPointerException. This
	 * holds for every DayView color getter below, so each of those maps needs its own "Default"
	 * entry before unknown keys are read.
	 */
	public int getCalendarDayViewPanelBackgroundColor(String key) {
		
		Integer col = mCalendar_DayView_Panel_Background.get(key);
		if (col == null) {
			col = mCalendar_DayView_Panel_Background.get("Default");
		}
		return col;
		
	}
	
	/**
	 * Stores the parsed value under key and replaces any earlier value for the same key. Passing
	 * "Default" as key sets the fallback that the getter uses for every unknown key of this
	 * element. The same holds for every color setter in this class.
	 */
	public void setCalendarDayViewPanelBackgroundColor(String key, String colorAR) {
		mCalendar_DayView_Panel_Background.put(key, parseColor(colorAR));
	}
	
	
	public int getCalendarDayViewHeaderBackgroundColor(String key) {
		Integer col = mCalendar_DayView_Header_Background.get(key);
		if (col == null) {
			col = mCalendar_DayView_Header_Background.get("Default");
		}
		return col;
	}
	
	public void setCalendarDayViewHeaderBackgroundColor(String key, String colorAR) {
		mCalendar_DayView_Header_Background.put(key, parseColor(colorAR));
	}
	
	public int getCalendarDayViewWeekLabelColor(String key) {
		Integer col = mCalendar_DayView_Week_Label_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_Week_Label_Color.get("Default");
		}
		return col;

	}
	
	public void setCalendarDayViewWeekLabelColor(String key, String colorAR) {
		mCalendar_DayView_Week_Label_Color.put(key, parseColor(colorAR));
	}



	public int getCalendarDayViewMonthLabelColor(String key) {
		Integer col = mCalendar_DayView_Month_Label_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_Month_Label_Color.get("Default");
		}
		return col;
	}
	
	public void setCalendarDayViewMonthLabelColor(String key, String color) {
		mCalendar_DayView_Month_Label_Color.put(key, parseColor(color));
	}
	

	
	public int getCalendarDayViewDayLabelColor(String key) {
		Integer col = mCalendar_DayView_Day_Label_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_Day_Label_Color.get("Default");
		}
		return col;
	}
	
	public void setCalendarDayViewDayLabelColor (String key, String color) {
		mCalendar_DayView_Day_Label_Color.put(key, parseColor(color));
	}

	
	public int getCalendarDayViewDOWLabelColor(String key) {
		Integer col = mCalendar_DayView_DOW_Label_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_DOW_Label_Color.get("Default");
		}
		return col;
	}
	

	public void setCalendarDayViewDOWLabelColor (String key, String color) {
		mCalendar_DayView_DOW_Label_Color.put(key, parseColor(color));
	}



	
	private Map<String, Integer> mCalendar_DayView_Appo_Color = new HashMap<String, Integer>();

	
	/**
	 * Reads the map written by setCalendarDayViewAppoColor. The "Def" in the name does not change
	 * the lookup: it is still the key first, then "Default".
	 */
	public int getCalendarDayViewDefAppoColor(String key) {
		
		Integer col = mCalendar_DayView_Appo_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_Appo_Color.get("Default");
		}
		return col;
		
	}

	public void setCalendarDayViewAppoColor (String key, String colorAR) {
		mCalendar_DayView_Appo_Color.put(key, parseColor(colorAR));
	}
	
	private Map<String, Integer> mCalendar_DayView_Appo_Bg_Color = new HashMap<String, Integer>();	
	
	/**
	 * Reads the map written by setCalendarDayViewAppoBgColor. As with the other DayView getters, a
	 * missing key and a missing "Default" end in NullPointerException.
	 */
	public int getCalendarDayViewDefAppoBgColor(String key) {
		
		Integer col = mCalendar_DayView_Appo_Bg_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_Appo_Bg_Color.get("Default");
		}
		return col;
		
	}
	
	public void setCalendarDayViewAppoBgColor (String key, String colorAR) {
		mCalendar_DayView_Appo_Bg_Color.put(key, parseColor(colorAR));
	}
	
	
	private Map<String, Integer> mCalendar_DayView_Panel_Line_Color = new HashMap<String, Integer>();
	
	public int getCalendarDayViewPanelLineColor(String key) {
		Integer col = mCalendar_DayView_Panel_Line_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_Panel_Line_Color.get("Default");
		}
		return col;
	}
	
	public void setCalendarDayViewPanelLineColor(String key, String colorAR) {
		mCalendar_DayView_Panel_Line_Color.put(key, parseColor(colorAR));
	}
	

	private Map<String, Integer> mCalendar_DayView_Panel_Text_Color = new HashMap<String, Integer>();
	
	public int getCalendarDayViewPanelTextColor(String key) {
		Integer col = mCalendar_DayView_Panel_Text_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_Panel_Text_Color.get("Default");
		}
		return col;
	}
	
	public void setCalendarDayViewPanelTextColor(String key, String colorAR) {
		mCalendar_DayView_Panel_Text_Color.put(key, parseColor(colorAR));
	}
	

	private Map<String, Integer> mCalendar_DayView_Current_Time_Line_Color = new HashMap<String, Integer>();

	
	public int getCalendarDayViewCurrentTimeLineColor(String key) {
		Integer col = mCalendar_DayView_Current_Time_Line_Color.get(key);
		if (col == null) {
			col = mCalendar_DayView_Current_Time_Line_Color.get("Default");
		}
		return col;
	}
	
	public void setCalendarDayViewCurrentTimeLineColor(String key, String colorAR) {
		mCalendar_DayView_Current_Time_Line_Color.put(key, parseColor(colorAR));
	}
	
	
	
	/**
	 * Returns the value for key, else the value stored under def, else null. Every caller passes
	 * "Default", so the fallback is one level only: an unmatched key never falls through to
	 * another key or another map. With "Default" stored as 5 and "Today" as 7, key "Today" gives
	 * 7, "Other" gives 5, and with no "Default" entry "Other" gives null. A null value counts as
	 * absent, so a key stored with null also falls back.
	 */
	private static <T> T getValueFromHashMap (Map<String, T> map, String key, String def) {
		T value = map.get(key);
		if (value == null) {
			value = map.get(def);
		}
		return value;
	}

	
	/*  
	 * ListView section. Colors of the list view calendar
	 * */
	/*------ Header Section -----*/
	
	// Header Background
	private Map<String, Integer> mCalendar_ListView_Header_Background = new HashMap<String, Integer>();
	
	public int getCalendarListViewHeaderBackgroundColor (String key) {
		
		// The helper yields an Integer, and returning it as int unboxes it. A key with no entry,
		// in a map that also lacks "Default", therefore throws NullPointerException here. Store a
		// "Default" for each ListView element before reading keys that were never set.
		return getValueFromHashMap(mCalendar_ListView_Header_Background, key, "Default");
	}
	
	public void setCalendarListViewHeaderBackgroundColor (String key, String colorAR) {
		mCalendar_ListView_Header_Background.put(key, parseColor(colorAR));
	}

	
	// Header Day Label
	private Map<String, Integer> mCalendar_ListView_Header_Day_Label_Color = new HashMap<String, Integer>();
	
	public int getCalendarListViewHeaderDayLabelColor(String key) {

		return getValueFromHashMap(mCalendar_ListView_Header_Day_Label_Color, key, "Default");
	}

	public void setCalendarListViewHeaderDayLabelColor(String key, String colorAR) {
		mCalendar_ListView_Header_Day_Label_Color.put(key, parseColor(colorAR));
	}
	

	// Header DateLabel
	private Map<String, Integer> mCalendar_ListView_Header_Date_Label_Color = new HashMap<String, Integer>();
	
	public int getCalendarListViewHeaderDateLabelColor(String key) {

		return getValueFromHashMap(mCalendar_ListView_Header_Date_Label_Color, key, "Default");
	}

	public void setCalendarListViewHeaderDateLabelColor(String key, String colorAR) {
		mCalendar_ListView_Header_Date_Label_Color.put(key, parseColor(colorAR));
	}
	
	// Expander
	private Map<String, Integer> mCalendar_ListView_Header_Expander_Color = new HashMap<String, Integer>();
	
	public int getCalendarListViewHeaderExpanderColor(String key) {

		return getValueFromHashMap(mCalendar_ListView_Header_Expander_Color, key, "Default");
	}

	public void setCalendarListViewHeaderExpanderColor(String key, String colorAR) {
		mCalendar_ListView_Header_Expander_Color.put(key, parseColor(colorAR));
	}	
	
	
	// CurrentDay Background
	private Map<String, Integer>mCalendar_ListView_HeaderCurrentDay_Background = new HashMap<String, Integer>();
	

	public int getCalendarListViewHeaderCurrentDayBackgroundColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_HeaderCurrentDay_Background, key, "Default");
	}
	
	public void setCalendarListViewHeaderCurrentDayBackgroundColor(String key, String colorAR) {
		mCalendar_ListView_HeaderCurrentDay_Background.put(key, parseColor(colorAR));
	}	
	
	// CurrentDay Day Label
	private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Day_Label_Color = new HashMap<String, Integer>();
	

	public int getCalendarListViewHeaderCurrentDayLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_HeaderCurrentDay_Day_Label_Color, key, "Default");
	}
	
	public void setCalendarListViewHeaderCurrentDayLabelColor(String key, String colorAR) {
		mCalendar_ListView_HeaderCurrentDay_Day_Label_Color.put(key, parseColor(colorAR));
	}	
	

	// CurrentDay Date Label
	private Map<String, Integer>mCalendar_ListView_HeaderCurrentDay_Date_Label_Color = new HashMap<String, Integer>();

	public int getCalendarListViewHeaderCurrentDayDateLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_HeaderCurrentDay_Date_Label_Color, key, "Default");
	}
	
	public void setCalendarListViewHeaderCurrentDayDateLabelColor(String key, String colorAR) {
		mCalendar_ListView_HeaderCurrentDay_Date_Label_Color.put(key, parseColor(colorAR));
	}	
	

	// CurrentDay Expander
	private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Expander_Color = new HashMap<String, Integer>();
	

	public int getCalendarListViewHeaderCurrentDayExpanderColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_HeaderCurrentDay_Expander_Color, key, "Default");
	}
	
	public void setCalendarListViewHeaderCurrentDayExpanderColor(String key, String colorAR) {
		mCalendar_ListView_HeaderCurrentDay_Expander_Color.put(key, parseColor(colorAR));
	}	
	
	
	
	 /*--------------------- Cell Section ----------------------------*/
	
	
	// Cell Background
	private Map<String, Integer> mCalendar_ListView_Cell_Background = new HashMap<String, Integer>();
	
	public void setCalendarListViewCellBackgroundColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Background.put(key, parseColor(colorAR) );
	}
	


	public int getCalendarListViewCellBackgroundColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Background, key, "Default");
	}

	// Cell Selection  
	
	private Map<String, Integer> mCalendar_ListView_Cell_Selection = new HashMap<String, Integer>();
	
	public void setCalendarListViewCellSelectionColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Selection.put(key, parseColor(colorAR));
	}
	

	public int getCalendarListViewCellSelectionColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Selection, key, "Default");
	}
	
	// Cell Hour Label
	private Map<String, Integer> mCalendar_ListView_Cell_Hour_Label_Color = new HashMap<String, Integer>();
	
	public void setCalendarListViewCellHourLabelColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Hour_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewCellHourLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Hour_Label_Color, key, "Default");
	}
	
	
	// Cell Period Label
	
	private Map<String, Integer> mCalendar_ListView_Cell_Period_Label_Color = new HashMap<String, Integer>();
	
	public void setCalendarListViewCellPeriodLabelColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Period_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewCellPeriodLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Period_Label_Color, key, "Default");

	}
	
	// Cell Title Label
	private Map<String, Integer> mCalendar_ListView_Cell_Title_Label_Color = new HashMap<String, Integer>();
	
	public void setCalendarListViewCellTitleLabelColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Title_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewCellTitleLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Title_Label_Color, key, "Default");
	}
	
	// Cell Location Label
	private Map<String, Integer> mCalendar_ListView_Cell_Location_Label_Color = new HashMap<String, Integer>();
	
	public void setCalendarListViewCellLocationLabelColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Location_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewCellLocationLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Location_Label_Color, key, "Default");
	}

	
	// Fading Color 
	
	private Map<String, Integer>mCalendar_ListView_Fading_Color = new HashMap<String, Integer>();

	public void setCalendarListViewFadingColor(String key, String colorAR) {
		mCalendar_ListView_Fading_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewFadingColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Fading_Color, key, "Default");
	}
	
	
	
	
	

	/*  
	 * MonthView section. Colors of the month view calendar
	 * */
	
	/*-------------------- Top Navigation bar ---------------------------*/
	
	
	private Map<String, Integer> mCalendar_MonthView_Navigation_Background = new HashMap<String, Integer>();
	
	public void setCalendarMonthViewNavigationBackground(String key, String colorAR) {
		mCalendar_MonthView_Navigation_Background.put(key, parseColor(colorAR));
	}
	
	/**
	 * Same rule as the ListView getters: without a "Default" entry in this map, an unknown key
	 * throws NullPointerException when the null result is unboxed to int.
	 */
	public int getCalendarMonthViewNavigationBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Navigation_Background, key, "Default");
	}

	
	// Month
	
	private Map<String, Integer> mCalendar_MonthView_Navigation_Month_Label_Color = new HashMap<String, Integer>();
	
	
	public void setCalendarMonthViewNavigationMonthLabelColor(String key, String colorAR) {
		mCalendar_MonthView_Navigation_Month_Label_Color.put(key, parseColor(colorAR));
	}
	
	public int getCalendarMonthViewNavigationMonthLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Navigation_Month_Label_Color, key, "Default");
	}

	
	// Arrows
	
	private Map<String, Integer> mCalendar_MonthView_Navigation_Arrow_Color = new HashMap<String, Integer>();
	

	public void setCalendarMonthViewNavigationArrowColor(String key, String colorAR) {
		mCalendar_MonthView_Navigation_Arrow_Color.put(key, parseColor(colorAR));
	}
	
	public int getCalendarMonthViewNavigationArrowColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Navigation_Arrow_Color, key, "Default");
	}


	// Day Background
	
	private Map<String, Integer> mCalendar_MonthView_DayTile_Background = new HashMap<String, Integer>();
	

	public void setCalendarMonthViewDayTileBackground(String key, String colorAR) {
		mCalendar_MonthView_DayTile_Background.put(key, parseColor(colorAR));
	}
	

	public int getCalendarMonthViewDayTileBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_Background, key, "Default");
	}
	

	// Extra-Day Background
	
	private Map<String, Integer> mCalendar_MonthView_DayTileExtra_Background = new HashMap<String, Integer>();
	

	public void setCalendarMonthViewDayTileExtraBackground(String key, String colorAR) {
		mCalendar_MonthView_DayTileExtra_Background.put(key, parseColor(colorAR));
	}
	
	public int getCalendarMonthViewDayTileExtraBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTileExtra_Background, key, "Default");
	}
	
	// Day Background Selected 
	
	private Map<String, Integer> mCalendar_MonthView_DayTile_Background_Selected = new HashMap<String, Integer>();
	

	public void setCalendarMonthViewDayTileBackgroundSelected(String key, String colorAR) {
		mCalendar_MonthView_DayTile_Background_Selected.put(key, parseColor(colorAR));
	}
	

	public int getCalendarMonthViewDayTileBackgroundSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_Background_Selected, key, "Default");
	}
	

	
	// Day WApp Label
	
	private Map<String, Integer> mCalendar_MonthView_DayTile_DayWApp_Label_Color = new HashMap<String, Integer>();
	
	public void setCalendarMonthViewDayTileWAppLabelColor (String key, String colorAR) {
		mCalendar_MonthView_DayTile_DayWApp_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewDayTileWAppLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_DayWApp_Label_Color, key, "Default");
	}
	
	// Day W App Label Selected
	
	private Map<String, Integer> mCalendar_MonthView_DayTile_DayWApp_Label_Color_Selected = new HashMap<String, Integer>();
	
	public void setCalendarMonthViewDayTileWAppLabelColorSelected (String key, String colorAR) {
		mCalendar_MonthView_DayTile_DayWApp_Label_Color_Selected.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewDayTileWAppLabelColorSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_DayWApp_Label_Color_Selected, key, "Default");
	}
	
	// Day Label Selected 
	
	private Map<String, Integer> mCalendar_MonthView_DayTile_Day_Label_Color_Selected = new HashMap<String, Integer>();
	
	public void setCalendarMonthViewDayTileLabelColorSelected (String key, String colorAR) {
		mCalendar_MonthView_DayTile_Day_Label_Color_Selected.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewDayTileLabelColorSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_Day_Label_Color_Selected, key, "Default");
	}

	// Day Label
	private Map<String, Integer> mCalendar_MonthView_DayTile_Day_Label_Color = new HashMap<String, Integer>();
	
	public void setCalendarMonthViewDayTileLabelColor (String key, String colorAR) {
		mCalendar_MonthView_DayTile_Day_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewDayTileLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_Day_Label_Color, key, "Default");
	}

	// Week Day Header 
	
	private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Color = new HashMap<String, Integer>();
	
	public void setCalendarMonthViewWeekDayHeaderLabelColor (String key, String colorAR) {
		mCalendar_MonthView_WeekDayHeader_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekDayHeaderLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekDayHeader_Label_Color, key, "Default");
	}


	// Week Day Header Selected
	
	private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Color_Selected = new HashMap<String, Integer>();
	
	public void setCalendarMonthViewWeekDayHeaderLabelColorSelected (String key, String colorAR) {
		mCalendar_MonthView_WeekDayHeader_Label_Color_Selected.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekDayHeaderLabelColorSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekDayHeader_Label_Color_Selected, key, "Default");
	}




//Week Day Header Background 
	
	private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Background = new HashMap<String, Integer>();

	public void setCalendarMonthViewWeekDayHeaderLabelBackground(String key, String colorAR) {
		mCalendar_MonthView_WeekDayHeader_Label_Background.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekDayHeaderLabelBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekDayHeader_Label_Background, key, "Default");
	}

	
	
	// Week Day Header Background Selected
	
	private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Background_Selected = new HashMap<String, Integer>();

	public void setCalendarMonthViewWeekDayHeaderLabelBackgroundSelected(String key, String colorAR) {
		mCalendar_MonthView_WeekDayHeader_Label_Background_Selected.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekDayHeaderLabelBackgroundSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekDayHeader_Label_Background_Selected, key, "Default");
	}

	
	// Week Number label 
	
	private Map<String, Integer> mCalendar_MonthView_WeekNumber_Label_Color = new HashMap<String, Integer>();

	public void setCalendarMonthViewWeekNumberLabelColor(String key, String colorAR) {
		mCalendar_MonthView_WeekNumber_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekNumberLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekNumber_Label_Color, key, "Default");
	}
	
	// Separator Color
	
	private Map<String, Integer> mCalendar_MonthView_Separator_Color = new HashMap<String, Integer>();

	public void setCalendarMonthViewSeparatorColor(String key, String colorAR) {
		mCalendar_MonthView_Separator_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewSeparatorColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Separator_Color, key, "Default");

	}
	
	//  Background Color
	
	private Map<String, Integer> mCalendar_MonthView_Background = new HashMap<String, Integer>();
	
	public void setCalendarMonthViewBackground(String key, String colorAR) {
		mCalendar_MonthView_Background.put(key, parseColor(colorAR));
	}
	
	public int getCalendarMonthViewBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Background, key, "Default");
	}
	
}

package com.sap.maf.uicontrols;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Color palette for MAF UI controls. Each design element keeps its values in a map keyed by theme/style name.
 */
public class MAFColorPalette {
    /**
     * Every map is created empty along with the instance. No field is ever null, but every get on
     * a fresh palette returns null until a value is put. The maps are filled independently, so a
     * key present here says nothing about whether it is present in any other map.
     */
    private Map<String, Integer> mTitleBar_FontColor = new HashMap<String, Integer>();
    /**
     * Sizes are boxed Float. Assigning a missing entry to a float unboxes null and throws
     * NullPointerException. The same holds for every Integer and Boolean map in this class.
     */
    private Map<String, Float> mTitleBar_FontSize = new HashMap<String, Float>();
    private Map<String, Typeface> mTitleBar_FontType = new HashMap<String, Typeface>();
    
    /**
     * The option menu keeps five state maps plus one text color. Pressed has no focused or enabled
     * variants, while the other four cover every focused × enabled combination.
     */
    private Map<String, Integer> mOptionMenuColor_pressed = new HashMap<String, Integer>();
    private Map<String, Integer> mOptionMenuColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mOptionMenuColor_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mOptionMenuColor_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mOptionMenuColor_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mOptionMenu_TextColor = new HashMap<String, Integer>();
    
    /**
     * Unlike the fields around it, this is a single String and not a map keyed by name. It holds
     * one value for the whole palette regardless of key, and starts as "Default".
     */
    private String mOptionMenu_flavor = "Default";
    /**
     * Spinner values form a grid of four parts (Color, TriangleColor, FillColor, TextColor) by
     * five states: notfocused_enabled, focused_enabled, pressed, notfocused_notenabled and
     * focused_notenabled. That gives 4 × 5 = 20 maps. Pressed is a single state with no focused or
     * enabled split, so a pressed lookup must not add those suffixes.
     */
    private Map<String, Integer> mSpinnerColor_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTriangleColor_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerFillColor_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTextColor_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTriangleColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerFillColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTextColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerColor_pressed = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTriangleColor_pressed = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerFillColor_pressed = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTextColor_pressed = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerColor_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTriangleColor_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerFillColor_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTextColor_notfocused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerColor_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTriangleColor_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerFillColor_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTextColor_focused_notenabled = new HashMap<String, Integer>();
    
    
    /**
     * Radio button values come six per state: five Integer maps (BaseColor, FocusColor,
     * CenterColor, CenterBorderColor, CenterHighlight) and one Boolean map (FocusFilled). There
     * are ten states. Two pressed states split only by checked, and eight come from checked ×
     * focused × enabled. That gives 6 × 10 = 60 maps in this block.
     */
    private Map<String, Integer> mRadioButton_BaseColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_pressed_checked = new HashMap<String, Integer>();
    /**
     * A missing key yields null, not false. Unboxing it into a boolean throws
     * NullPointerException, as with every FocusFilled map below.
     */
    private Map<String, Boolean> mRadioButton_FocusFilled_pressed_checked = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_pressed_notchecked = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_pressed_notchecked = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_checked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_checked_focused_enabled = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_checked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_checked_focused_notenabled = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_notchecked_focused_notenabled = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Boolean> mRadioButton_FocusFilled_notchecked_focused_enabled = new HashMap<String, Boolean>();
    private Map<String, Integer> mRadioButton_BaseColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_notfocused_enabled = new HashMap<String, Integer>();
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
     * These four font settings are shared by all ten radio button states. No state has its own
     * font.
     */
    private Map<String, Integer> mRadioButton_FontColor = new HashMap<String, Integer>();
    private Map<String, Typeface> mRadioButton_FontType = new HashMap<String, Typeface>();
    /**
     * The style is kept as a String, separately from the Typeface in mRadioButton_FontType.
     * Because the two maps are separate, a key may have one without the other. The same split
     * applies to the TextView, Toast, Tab, NumberPicker and DateTimeField title fonts.
     */
    private Map<String, String> mRadioButton_FontStyle = new HashMap<String, String>();
    private Map<String, Float> mRadioButton_FontSize = new HashMap<String, Float>();
    
    
    private Map<String, Integer> mDialog_BackgroundColor = new HashMap<String, Integer>();
    private Map<String, Integer> mDialog_TitleTextColor = new HashMap<String, Integer>();
    private Map<String, Typeface> mDialog_TitleTextType = new HashMap<String, Typeface>();
    private Map<String, Float> mDialog_TitleTextSize = new HashMap<String, Float>();
    private Map<String, Integer> mDialog_ContentTextColor = new HashMap<String, Integer>();
    private Map<String, Integer> mDialog_SeparatorLineColor = new HashMap<String, Integer>();
    private Map<String, Integer> mDialog_ButtonSeparatorLineColor = new HashMap<String, Integer>();
    
    private Map<String, Integer> mBackground_Color = new HashMap<String, Integer>();

    private Map<String, Integer> mTextView_FontColor  = new HashMap<String, Integer>();
    private Map<String, Typeface> mTextView_FontType  = new HashMap<String, Typeface>();
    private Map<String, Float> mTextView_FontSize  = new HashMap<String, Float>();
    private Map<String, String> mTextView_FontStyle  = new HashMap<String, String>();
    private Map<String, Integer> mTextView_BackgroundColor  = new HashMap<String, Integer>();
    /**
     * Alignments use the same Map<String, Integer> type as the color maps. The compiler cannot
     * tell an alignment value from a color, so writing into the wrong map goes unnoticed.
     */
    private Map<String, Integer> mTextView_TextHorizontalAlignment  = new HashMap<String, Integer>();
    private Map<String, Integer> mTextView_TextVerticalAlignment  = new HashMap<String, Integer>();
    
    
    private Map<String, Integer> mToast_BackgroundColor = new HashMap<String, Integer>();
    private Map<String, Integer> mToast_TextColor = new HashMap<String, Integer>();
    
    private Map<String, Integer> mToast_BorderColor = new HashMap<String, Integer>();
    private Map<String, Typeface> mToast_FontType  = new HashMap<String, Typeface>();
    private Map<String, String> mToast_FontStyle  = new HashMap<String, String>();
    private Map<String, Float> mToast_FontSize  = new HashMap<String, Float>();
    
    private Map<String, Integer> mProgressBar_BackgroundColor  = new HashMap<String, Integer>();
    private Map<String, Integer> mProgressBar_ProgressColor  = new HashMap<String, Integer>();
    private Map<String, Integer> mProgressBar_SecondaryProgressColor  = new HashMap<String, Integer>();
  
    /**
     * The tab background has default and focused variants, while the tab text color has default
     * and pressed. The two sets do not share state names, so one state word cannot select both.
     */
    private Map<String, Integer> mTab_BackgroundColor_default  = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_BackgroundColor_focused = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_IndicatorColor  = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_SeparatorColor  = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_TextColor_default = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_TextColor_pressed  = new HashMap<String, Integer>();
    private Map<String, Typeface> mTab_FontType  = new HashMap<String, Typeface>();
    private Map<String, String> mTab_FontStyle  = new HashMap<String, String>();
    private Map<String, Float> mTab_FontSize  = new HashMap<String, Float>();
    
    /**
     * The five Color_* maps mirror the five TextColor_* maps state for state: Pressed, Selected,
     * Focused, WindowFocused and Default. A key filled in one set and not the other leaves that
     * state with a background but no text color, or the reverse.
     */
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
    /**
     * The height shares the Integer type of the color maps beside it. Like
     * mListView_SegmentedSectionLineThickness, it is a size and not a color, and nothing in the
     * type enforces that.
     */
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
    private Map<String, Typeface> mActionBar_FontType = new HashMap<String, Typeface>();
    
    /**
     * Current and not-current text colors are separate maps. Both share one font size, type and
     * style.
     */
    private Map<String, Integer> mNumberPicker_NotCurrentTextColor = new HashMap<String, Integer>();
    
    private Map<String, Integer> mNumberPicker_CurrentTextColor = new HashMap<String, Integer>();
    
    private Map<String, Float> mNumberPicker_FontSize = new HashMap<String, Float>();
    private Map<String, Typeface> mNumberPicker_FontType = new HashMap<String, Typeface>();
    private Map<String, String> mNumberPicker_FontStyle = new HashMap<String, String>();


    /**
     * Only the title of the date/time field has font settings here.
     */
    private Map<String, Integer> mDateTimeField_Title_FontColor = new HashMap<String, Integer>();
    private Map<String, Float> mDateTimeField_Title_FontSize = new HashMap<String, Float>();
    private Map<String, Typeface> mDateTimeField_Title_FontType = new HashMap<String, Typeface>();
    private Map<String, String> mDateTimeField_Title_FontStyle = new HashMap<String, String>();
    
    
    /**
     * This is a two-level lookup: the outer key selects an inner map, and the inner key selects a
     * String. A missing outer key returns null, so calling get on that result throws
     * NullPointerException. Check the outer result before doing the inner lookup.
     */
    private HashMap<String, HashMap<String, String>> imageList = new HashMap<String, HashMap<String, String>>();
    
    /* Calendar: day view */
    private Map<String, Integer> mCalendar_DayView_Panel_Background = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Header_Background = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Week_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Day_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Month_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_DOW_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Appo_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Appo_Bg_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Panel_Line_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Panel_Text_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Current_Time_Line_Color = new HashMap<String, Integer>();
    /* List view */
    private Map<String, Integer> mCalendar_ListView_Header_Background = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_Header_Day_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_Header_Date_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_Header_Expander_Color = new HashMap<String, Integer>();
    /**
     * The current-day header repeats the four header maps (background, day label, date label,
     * expander), so it can be styled apart from the other headers.
     */
    private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Background = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Day_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Date_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Expander_Color = new HashMap<String, Integer>();  
    private Map<String, Integer> mCalendar_ListView_Cell_Background = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_Cell_Selection = new HashMap<String, Integer>();

    private Map<String, Integer> mCalendar_ListView_Cell_Hour_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_Cell_Period_Label_Color = new HashMap<String, Integer>();
    
    private Map<String, Integer> mCalendar_ListView_Cell_Title_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_Cell_Location_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_ListView_Fading_Color = new HashMap<String, Integer>();
    /* Month view */
    private Map<String, Integer> mCalendar_MonthView_Navigation_Background = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_Navigation_Month_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_Navigation_Arrow_Color= new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_DayTile_Background = new HashMap<String, Integer>();
    /**
     * Day tiles have selected variants for the background and for both label colors.
     * mCalendar_MonthView_DayTileExtra_Background has no selected variant.
     */
    private Map<String, Integer> mCalendar_MonthView_DayTile_Background_Selected = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_DayTileExtra_Background = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_DayTile_DayWApp_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_DayTile_Day_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_DayTile_DayWApp_Label_Color_Selected = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_DayTile_Day_Label_Color_Selected = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Background = new HashMap<String, Integer>();
    /**
     * The weekday header likewise pairs a label color and a background with selected variants,
     * giving four maps.
     */
    private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Color_Selected = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Background_Selected = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_WeekNumber_Label_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_Separator_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_MonthView_Background = new HashMap<String, Integer>();

    static {
        // This runs once per class loader, when MAFColorPalette is first initialized. With no
        // other static members, that is the first time an instance is created. If it throws, the
        // class fails with ExceptionInInitializerError and every later use gets
        // NoClassDefFoundError, so no palette can be built at all.
        BuildInfoLogger.logBuildInfoOnce();
    }
}

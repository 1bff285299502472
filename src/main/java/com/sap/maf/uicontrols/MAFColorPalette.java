package com.sap.maf.uicontrols;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import com.sap.maf.utilities.logger.MAFLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * Class as singleton pattern which holds the color properties of the UI
 * controls
 * 
 */
public class MAFColorPalette {

	private static final String TAG = "MAColorPalette";

	/**
	 * Holds the one shared palette and stays null until an instance is assigned to it.
	 */
	private static MAFColorPalette mInstance = null;

	/**
	 * General property constants
	 */
	final static String PROPERTY_BACKGROUND = "background";

	final static String PROPERTY_BORDER = "border";

	/**
	 * The font family key is spelled "fonttype".
	 */
	final static String PROPERTY_FONT_FAMILY = "fonttype";

	final static String PROPERTY_FONT_SIZE = "fontsize";

	final static String PROPERTY_FONT_STYLE = "fontstyle";

	final static String PROPERTY_SOLID_COLOR = "solidcolor";

	/**
	 * The text color key is the string "foreground", not a name containing "text". Stored values
	 * must use this exact string.
	 */
	final static String PROPERTY_TEXT_COLOR = "foreground";

	/**
	 * Camel-case key. Lookups are case-sensitive, so "textbgcolor" would not match it.
	 */
	final static String PROPERTY_TEXT_BGCOLOR = "textBgcolor";

	final static String PROPERTY_SEPARATOR_COLOR = "separator";

	final static String PROPERTY_HINT_COLOR = "hintcolor";

	final static String PROPERTY_TRIANGLE = "triangle";

	/**
	 * From here on the keys use capitalized, underscore-separated words, unlike the lowercase keys
	 * above. Each must be matched exactly as written.
	 */
	final static String PROPERTY_DOW_LABEL_COLOR = "DOW_Label_Color";

	final static String PROPERTY_DAY_LABEL_COLOR = "Day_Label_Color";

	final static String PROPERTY_MONTH_LABEL_COLOR = "Month_Label_Color";

	final static String PROPERTY_WEEK_LABEL_COLOR = "Week_Label_Color";

	final static String PROPERTY_HEADER_BACKGROUND = "Header_Background";

	final static String PROPERTY_PANEL_BACKGROUND = "Panel_Background";
	
	final static String PROPERTY_PANEL_TEXT_COLOR = "Panel_Text_Color";

	final static String PROPERTY_PANEL_LINE_COLOR = "Panel_Line_Color";

	final static String PROPERTY_CURRENT_TIME_LINE_COLOR = "Current_Time_Line_Color";

	final static String PROPERTY_APPOINTMENT_COLOR = "Def_Appo_Color";

	final static String PROPERTY_APPOINTMENT_BG_COLOR = "Def_Appo_Bg_Color";

	/**
	 * Text alignment property constants
	 */
	final static String PROPERTY_TEXT_HORIZONTAL_ALIGNMENT = "HorizontalAlignment";

	final static String PROPERTY_TEXT_VERTICAL_ALIGNMENT = "VerticalAlignment";

	/**
	 * Text alignment values
	 */
	final static String VALUE_TEXT_ALIGNMENT_LEFT = "left";

	final static String VALUE_TEXT_ALIGNMENT_RIGHT = "right";

	final static String VALUE_TEXT_ALIGNMENT_TOP = "top";

	final static String VALUE_TEXT_ALIGNMENT_CENTER = "center";

	final static String VALUE_TEXT_ALIGNMENT_BOTTOM = "bottom";

	/**
	 * List section view property constants
	 */
	final static String PROPERTY_LISTSECTIONTEXT_SIZE = "sectiontextsize";

	final static String PROPERTY_LISTSECTIONTEXT_COLOR = "sectiontextcolor";

	final static String PROPERTY_LISTSECTION_COLOR = "sectioncolor";

	final static String PROPERTY_SEGMENTEDSECTION_COLOR = "segmentedsectioncolor";

	final static String PROPERTY_SEGMENTEDSECTION_LINE_THICKNESS = "segmentedsectionlinethickness";

	final static String PROPERTY_SEGMENTEDSECTIONTEXT_COLOR = "segmentedsectiontextcolor";

	final static String PROPERTY_SEGMENTEDSECTION_LINE_COLOR = "segmentedsectionlinecolor";

	/**
	 * Image property constants
	 */
	public final static String PROPERTY_IMAGE_ID = "id";

	/**
	 * The image keys are public, unlike the package-private constants above, so code outside
	 * com.sap.maf.uicontrols can refer to them.
	 */
	public final static String PROPERTY_IMAGE_URL = "url";

	public final static String PROPERTY_IMAGE_WIDTH = "width";

	public final static String PROPERTY_IMAGE_HEIGHT = "height";

	public final static String PROPERTY_IMAGE_PROXYHOST = "proxyhost";

	public final static String PROPERTY_IMAGE_PROXYPORT = "proxyport";

	/**
	 * ListView property constants
	 */
	final static String PROPERTY_LISTVIEW_CELL_BACKGROUND = "Cell_Background";

	final static String PROPERTY_LISTVIEW_CELL_TITLE_LABEL_COLOR = "Cell_Title_Label_Color";

	final static String PROPERTY_LISTVIEW_CELL_LOCATION_LABEL_COLOR = "Cell_Location_Label_Color";

	final static String PROPERTY_LISTVIEW_CELL_HOUR_LABEL_COLOR = "Cell_Hour_Label_Color";

	final static String PROPERTY_LISTVIEW_CELL_PERIOD_LABEL_COLOR = "Cell_Period_Label_Color";

	/**
	 * This key is the same string as PROPERTY_HEADER_BACKGROUND. In any map keyed by property name
	 * the two constants address one entry, and a value set through either one is read through
	 * both.
	 */
	final static String PROPERTY_LISTVIEW_HEADER_BACKGROUND = "Header_Background";

	final static String PROPERTY_LISTVIEW_HEADER_DATE_LABEL_COLOR = "Header_Date_Label_Color";

	final static String PROPERTY_LISTVIEW_HEADER_DAY_LABEL_COLOR = "Header_Day_Label_Color";

	final static String PROPERTY_LISTVIEW_HEADER_EXPANDER_COLOR = "Header_Expander_Color";

	final static String PROPERTY_LISTVIEW_HEADERCURRENTDAY_BACKGROUND = "HeaderCurrentDay_Background";

	final static String PROPERTY_LISTVIEW_HEADERCURRENTDAY_DATE_LABEL_COLOR = "HeaderCurrentDay_Date_Label_Color";

	final static String PROPERTY_LISTVIEW_HEADERCURRENTDAY_DAY_LABEL_COLOR = "HeaderCurrentDay_Day_Label_Color";

	final static String PROPERTY_LISTVIEW_HEADERCURRENTDAY_EXPANDER_COLOR = "HeaderCurrentDay_Expander_Color";

	final static String PROPERTY_LISTVIEW_FADING_COLOR = "Fading_Color";

	final static String PROPERTY_LISTVIEW_CELL_SELECTION = "Cell_Selection_Color";

	/**
	 * MonthView property constants
	 */
	final static String PROPERTY_MONTHVIEW_DAY_TILE_BACKGROUND = "DayTile_Background";

	final static String PROPERTY_MONTHVIEW_DAY_TILE_EXTRA_BACKGROUND = "DayTileExtra_Background";

	final static String PROPERTY_MONTHVIEW_DAYTILE_DAY_LABEL_BACKGROUND = "DayTile_Day_Label_Background";

	final static String PROPERTY_MONTHVIEW_DAYTILE_DAY_LABEL_COLOR = "DayTile_Day_Label_Color";

	final static String PROPERTY_MONTHVIEW_WEEKDAYHEADER_LABEL_BACKGROUND = "WeekDayHeader_Label_Background";

	final static String PROPERTY_MONTHVIEW_WEEKDAYHEADER_LABEL_COLOR = "WeekDayHeader_Label_Color";

	final static String PROPERTY_MONTHVIEW_DAYTILE_DAYWAPP_LABEL_COLOR = "DayTile_DayWithApp_Label_Color";

	final static String PROPERTY_MONTHVIEW_SEPARATOR_COLOR = "Separator_Color";

	final static String PROPERTY_MONTHVIEW_WEEKNUMBER_LABEL_COLOR = "WeekNumber_Label_Color";

	final static String PROPERTY_MONTHVIEW_NAVIGATION_BACKGROUND = "Navigation_Background";

	final static String PROPERTY_MONTHVIEW_NAVIGATION_MONTH_LABEL_COLOR = "Navigation_Month_Label_Color";

	final static String PROPERTY_MONTHVIEW_NAVIGATION_ARROW_COLOR = "Navigation_Arrow_Color";

	/**
	 * Differs from PROPERTY_BACKGROUND only in the capital B. String keys compare with equals,
	 * which is case-sensitive, so "Background" and "background" are separate entries.
	 */
	final static String PROPERTY_MONTHVIEW_BACKGROUND = "Background";

	/**
	 * Font style values
	 */
	private final static String VALUE_FONT_STYLE_NORMAL = "normal";

	private final static String VALUE_FONT_STYLE_BOLD = "bold";

	private final static String VALUE_FONT_STYLE_ITALIC = "italic";

	/**
	 * Typeface defines normal, bold and italic styles but no underline, so this value has no
	 * Typeface style to map to. Style names are kept as strings in the FontStyle maps.
	 */
	private final static String VALUE_FONT_STYLE_UNDERLINED = "underlined";

	// CHECKED: any state which checks the checkbox or radio
	// FOCUSED: any state which presses the checkbox or radio
	// INDEPENDENT: any state that has no relationship with checked and focused
	// ENABLED: any state when check box or radio is enabled
	final static String STATE_CHECKED_NOTFOCUSED_ENABLED = "checked_notfocused_enabled";

	final static String STATE_CHECKED_NOTFOCUSED_NOTENABLED = "checked_notfocused_notenabled";

	final static String STATE_CHECKED_FOCUSED_ENABLED = "checked_focused_enabled";

	final static String STATE_CHECKED_FOCUSED_NOTENABLED = "checked_focused_notenabled";

	final static String STATE_NOTCHECKED_NOTFOCUSED_ENABLED = "notchecked_notfocused_enabled";

	final static String STATE_NOTCHECKED_NOTFOCUSED_NOTENABLED = "notchecked_notfocused_notenabled";

	final static String STATE_NOTCHECKED_FOCUSED_ENABLED = "notchecked_focused_enabled";

	final static String STATE_NOTCHECKED_FOCUSED_NOTENABLED = "notchecked_focused_notenabled";

	/**
	 * The eight constants above cover every checked, focused and enabled combination, 2 × 2 × 2 =
	 * 8. The pressed states that follow name no focus or enabled part.
	 */
	final static String STATE_CHECKED_PRESSED = "checked_pressed";

	final static String STATE_NOTCHECKED_PRESSED = "notchecked_pressed";

	final static String STATE_FOCUSED_ENABLED = "focused_enabled";

	final static String STATE_FOCUSED_NOTENABLED = "focused_notenabled";

	final static String STATE_NOTFOCUSED_ENABLED = "notfocused_enabled";

	final static String STATE_NOTFOCUSED_NOTENABLED = "notfocused_notenabled";

	final static String STATE_PRESSED = "pressed";

	final static String STATE_SELECTED = "selected";

	final static String STATE_INDEPENDENT = "independent";

	final static String STATE_NOTENABLED = "notenabled";

	/**
	 * UI element names
	 */

	final static String UI_ELEMENT_BUTTON = "button";

	final static String UI_ELEMENT_CHECKBOX = "checkbox";

	final static String UI_ELEMENT_EDITTEXT = "edittext";

	final static String UI_ELEMENT_TEXTVIEW = "textview";

	/**
	 * Each of these three is UI_ELEMENT_TEXTVIEW joined by DOT to a size word, for example
	 * "textview" + "." + "normal".
	 */
	final static String UI_ELEMENT_TEXTVIEW_NORMAL = "textview.normal";

	final static String UI_ELEMENT_TEXTVIEW_LARGE = "textview.large";

	final static String UI_ELEMENT_TEXTVIEW_SMALL = "textview.small";

	final static String UI_ELEMENT_GROUPBUTTON = "groupbutton";

	final static String UI_ELEMENT_LISTVIEW = "listview";

	final static String UI_ELEMENT_CALENDAR_DAYVIEW = "calendardayview";

	final static String UI_ELEMENT_CALENDAR_LISTVIEW = "calendarlistview";

	final static String UI_ELEMENT_CALENDAR_MONTHVIEW = "calendarmonthview";

	final static String UI_ELEMENT_RADIOBUTTON = "radiobutton";

	final static String UI_ELEMENT_WINDOW = "window";

	final static String UI_ELEMENT_ACTIONBAR = "actionbar";

	final static String UI_ELEMENT_TAB = "tab";

	final static String UI_ELEMENT_DIALOG = "dialog";

	final static String UI_ELEMENT_TITLEBAR = "titlebar";

	final static String UI_ELEMENT_PROGRESS_BAR = "progressbar";

	final static String UI_ELEMENT_IMAGE = "image";

	final static String UI_ELEMENT_NUMBERPICKER = "numberpicker";

	final static String UI_ELEMENT_DATETIMEFIELD = "datetimefield";

	final static String UI_ELEMENT_OPTIONMENU = "optionmenu";
	
	final static String UI_ELEMENT_TOAST  = "toast";

	final static String UI_ELEMENT_DROPDOWN = "dropdown";

	/**
	 * Capitalized, while the UI element names are all lowercase. String comparison is
	 * case-sensitive.
	 */
	private final static String FLAVOR_DEFAULT = "Default";

	/**
	 * The same character already contained in the UI_ELEMENT_TEXTVIEW_* names.
	 */
	private final static String DOT = ".";

	/**
	 * Three nested levels ending in String values. It has no initializer, so it is null until
	 * assigned, unlike the maps below, which exist as soon as the instance does.
	 *
	 * Created on the first unknown element name, so it stays null until then.
	 */
	private HashMap<String, HashMap<String, HashMap<String, String>>> mCustomUIElements;

	/**
	 * 
	 * Map save the Color theme value
	 */
	/*-- Button */
	/*
	 * looks
	 * Button / Button_Color_notfocused_enabled_start,Button_Color_notfocused_enabled_end,Button_TextColor_notfocused_enabled
	 */
	//Color_notfocused_enabled
	// Button Stylings maps 
	/**
	 * Backgrounds(gradient): start, end
	 * Border: Color
	 */
	private Map<String, Integer> mButton_Color_notfocused_enabled_start = new HashMap<String, Integer>();

	/**
	 * Like every per-state map in this class, this one starts empty. get() on an absent key
	 * returns null, and unboxing that null into an int throws NullPointerException, so a value
	 * must be put before it is read as a primitive.
	 *
	 * Integer colors are packed ARGB with alpha in the top byte. Literals from 0x80000000 upward
	 * are negative ints; for example, 0xFFDDDDDD is -2236963. Read their bytes by masking or
	 * shifting rather than by comparing signs.
	 *
	 * Each map holds one style property keyed by style type name. The getters fall back to the
	 * "Default" key when a type has no entry.
	 */
	private Map<String, Integer> mButton_Color_notfocused_enabled_end = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_TextColor_notfocused_enabled = new HashMap<String, Integer>();

	//Color_notfocused_notenabled
	private Map<String, Integer> mButton_Color_notfocused_notenabled_start = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_notfocused_notenabled_end = new HashMap<String, Integer>();

	/**
	 * The constructor sets this to 0x33333333: alpha 0x33 (51 of 255, 20% opaque) over the same
	 * 0x333333 RGB as the enabled text.
	 */
	private Map<String, Integer> mButton_TextColor_notfocused_notenabled = new HashMap<String, Integer>();

	//Color_pressed
	private Map<String, Integer> mButton_Color_pressed_start = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_pressed_end = new HashMap<String, Integer>();

	/**
	 * Only the pressed and focused states have a border map. The two notfocused states keep only a
	 * gradient start, a gradient end and a text color.
	 */
	private Map<String, Integer> mButton_Color_pressed_border = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_TextColor_pressed = new HashMap<String, Integer>();

	//Color_focused_enabled
	private Map<String, Integer> mButton_Color_focused_enabled_start = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_enabled_end = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_enabled_border = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_TextColor_focused_enabled = new HashMap<String, Integer>();

	//Color_focused_notenabled
	private Map<String, Integer> mButton_Color_focused_notenabled_start = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_notenabled_end = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_notenabled_border = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_TextColor_focused_notenabled = new HashMap<String, Integer>();

	/*
	 * Shadows
	 */
	//Shadow color not focused enabled
	//shadow
	/**
	 * Filled from the bg_top_shadow, bg_bottom_shadow and bg_dark_bottom_shadow entries of the
	 * matching state, in that order.
	 */
	private Map<String, Integer> mButton_Color_notfocused_enabled_tShadow = new HashMap<String, Integer>();

	/**
	 * These shadow colors use the same button states and the same keying and "Default" fallback as
	 * the maps above.
	 */
	private Map<String, Integer> mButton_Color_notfocused_enabled_bShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_notfocused_enabled_dbShadow = new HashMap<String, Integer>();

	//Shadow color not focused not enabled
	private Map<String, Integer> mButton_Color_notfocused_notenabled_tShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_notfocused_notenabled_bShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_notfocused_notenabled_dbShadow = new HashMap<String, Integer>();

	//Shadow color pressed
	private Map<String, Integer> mButton_Color_pressed_tShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_pressed_bShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_pressed_dbShadow = new HashMap<String, Integer>();

	//Shadow color focused enabled
	private Map<String, Integer> mButton_Color_focused_enabled_tShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_enabled_bShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_enabled_dbShadow = new HashMap<String, Integer>();

	//Shadow color focused not enabled
	private Map<String, Integer> mButton_Color_focused_notenabled_tShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_notenabled_bShadow = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_focused_notenabled_dbShadow = new HashMap<String, Integer>();

	/*
	 * Font
	 */
	//text
	/**
	 * Font style holds one of "bold", "italic", "underlined" or "normal"; size and typeface are
	 * stored only when they could be read.
	 */
	private Map<String, Float> mButton_FontSize = new HashMap<String, Float>();

	private Map<String, Typeface> mButton_FontType = new HashMap<String, Typeface>();

	/**
	 * Holds a style name string such as the VALUE_FONT_STYLE_* values. Those constants are
	 * private, so code in other classes must spell the names out.
	 *
	 * Style strings are stored exactly as given, with no check of their content.
	 */
	private Map<String, String> mButton_FontStyle = new HashMap<String, String>();

	/**
	 * No initializer, so null until assigned.
	 *
	 * Stored and returned as given. No color or font lookup in this class reads it, so renaming a
	 * palette does not change any value it returns.
	 */
	private String palette_name;

	/**
	 * Written as #AARRGGBB. The alpha byte cc is 204 of 255, so the background is about 80%
	 * opaque.
	 */
	public final static String TOAST_BACKGROUND = "#cc444444";

	/**
	 * Alpha dd is 221 of 255, so this is white at about 87% opacity.
	 */
	public final static String TOAST_FOREGROUND = "#ddffffff";

	public final static String TOAST_BORDER = "#e1e1e1";

	// toggle light
	public final static String LIGHT_NOTCHECKED_ENABLED = "#666666";

	public final static String LIGHT_CHECKED_ENABLED = "#00A3D7";

	public final static String LIGHT_NOTCHECKED_NOTENABLED = "#CACACA";

	public final static String LIGHT_CHECKED_NOTENABLED = "#ABC9DE";

	// Light button colors
	// for light button not checked, enabled
	/**
	 * One map per LIGHT_* default above: checked or not, enabled or not, four combinations in all.
	 *
	 * The four Button_Light maps cover each combination of checked and enabled. A lookup in one
	 * never consults another, so each map needs its own "Default" entry.
	 */
	private Map<String, Integer> mButton_Light_notchecked_enabled = new HashMap<String, Integer>();

	// for light button checked, enabled
	private Map<String, Integer> mButton_Light_checked_enabled = new HashMap<String, Integer>();

	// for light button not checked, not enabled
	private Map<String, Integer> mButton_Light_notchecked_notenabled = new HashMap<String, Integer>();

	// for light button checked, not enabled
	private Map<String, Integer> mButton_Light_checked_notenabled = new HashMap<String, Integer>();

	/*
	 * GroupButton * Group Button's separator color
	 */

	/*
	 * * looks
	 * GroupButton / GroupButton_separator_color
	 */
	// for group button separator line color
    /**
     * Every map below is keyed by display mode name. The entry under "Default" is the fallback for
     * the display-mode getters, so it must be set before any getter that returns int or float
     * reads that map. Setting the same mode again replaces its earlier value.
     */
	private Map<String, Integer> mGroupButton_separator_color = new HashMap<String, Integer>();

	/*
	 * * looks
	 * CheckBox / CheckBox_BorderColor_focused_enabled,
	 *            CheckBox_BorderColor_focused_notenabled ,
	 *            CheckBox_CheckMarkColor_focused_notenabled_hi,
	 *            CheckBox_CheckMarkColor_focused_notenabled_lo,
	 *            CheckBox_CheckMarkColor_focused_enabled_hi,
	 *            CheckBox_CheckMarkColor_focused_enabled_lo,
	 *            CheckBox_FocusColor_focused_enabled,
	 *            CheckBox_FocusColor_pressed_enabled,
	 *            CheckBox_FocusColor_focused_notenabled,
	 *            CheckBox_BaseColor_pressed_checked ,       
	 *            CheckBox_CheckMarkColor_pressed_hi,  
	 *            CheckBox_FontType
	 */
	//BorderColor_focused_enabled
    // Controls
	/**
	 * CheckBox Map
	 *
     * One map per check box property and state, each keyed by theme name. A getter falls back only
     * to the "Default" key of its own map, so every map needs its own "Default" entry.
	 */
	private Map<String, Integer> mCheckBox_BorderColor_focused_enabled = new HashMap<String, Integer>();

	//BorderColor_focused_notenabled
    /**
     * Every map is keyed by palette name. A later style map for the same palette replaces only the
     * keys it sets and leaves the rest.
     */
	private Map<String, Integer> mCheckBox_BorderColor_focused_notenabled = new HashMap<String, Integer>();

	//CheckMarkColor_focused_notenabled
	private Map<String, Integer> mCheckBox_CheckMarkColor_focused_notenabled_hi = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkColor_focused_notenabled_lo = new HashMap<String, Integer>();

	//CheckMarkColor_focused
    /**
     * The hi and lo check mark colors are separate maps with separate fallbacks. Setting one of
     * the pair for a theme leaves the other unset for that theme.
     */
	private Map<String, Integer> mCheckBox_CheckMarkColor_focused_enabled_hi = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkColor_focused_enabled_lo = new HashMap<String, Integer>();

	//FocusColor_focused
	private Map<String, Integer> mCheckBox_FocusColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_FocusColor_pressed_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_FocusColor_focused_notenabled = new HashMap<String, Integer>();

	//BaseColor_pressed
	private Map<String, Integer> mCheckBox_BaseColor_pressed_checked = new HashMap<String, Integer>();

	//CheckMarkColor_pressed
	private Map<String, Integer> mCheckBox_CheckMarkColor_pressed_hi = new HashMap<String, Integer>();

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

	//font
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


	/*****************
	 * EditText map
	 *****************/
	// EditText stylings maps 
	/**
	 * A later call with the same entry name overwrites the earlier value. Features absent from
	 * that call keep their old value.
	 */
	private Map<String, Integer> mEditTextColor_notfocused_enabled = new HashMap<String, Integer>();

	/**
	 * The color maps hold ints converted from strings by parseColor. The width maps hold the int
	 * passed to the setter unchanged.
	 */
	private Map<String, Integer> mEditTextBorderColor_notfocused_enabled = new HashMap<String, Integer>();

	/**
	 * Holds a width, not a color, although it shares the Integer value type with the color maps
	 * beside it. The same holds for the other EditText border width maps.
	 */
	private Map<String, Integer> mEditTextBorderWidth_notfocused_enabled = new HashMap<String, Integer>();

	/**
	 * Colour maps hold the int returned by parseColor for the string passed to the setter. The
	 * string itself is not kept.
	 */
	private Map<String, Integer> mEditText_TextColor_notfocused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditText_HintTextColor_notfocused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextBorderColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextBorderWidth_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditText_TextColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditText_HintTextColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextColor_pressed = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextBorderColor_pressed = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextBorderWidth_pressed = new HashMap<String, Integer>();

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

	// MAF Font definition
	private Map<String, Float> mEditText_FontSize = new HashMap<String, Float>();

	private Map<String, Typeface> mEditText_FontType = new HashMap<String, Typeface>();

	// EditText
	private Map<String, String> mEditText_FontStyle = new HashMap<String, String>();

	private Map<String, Integer> mTitleBar_backgroundColor = new HashMap<String, Integer>();

	public final static String COLOR_BASIC_GRAY = "#ff999999";

	/**
	 * The DDDDDD gray of COLOR_CENTER_GRAY at alpha 0x80, about 50% opaque.
	 */
	public final static String COLOR_CENTER_DISABLED_GRAY = "#80DDDDDD";

	public final static String COLOR_DISABLED_SELECTION = "#F0F0F0";

	public final static String COLOR_ENABLED_SELECTION = "#B2D0E5";

	/**
	 * Half-transparent: alpha 0x80 is 128 of 255, about 50%, over 00a3d7, the same blue as
	 * COLOR_CENTER_BLUE_HIGHLIGHT.
	 */
	public final static String COLOR_BORDER_BLUE_LIGHT = "#8000a3d7";

	public final static String COLOR_BORDER_BLUE_DARK = "#B2E3F3";

	/**
	 * Opaque blue 0062a9, the same RGB as COLOR_SINGLE_BLUE, which is written without alpha.
	 */
	public final static String COLOR_CENTER_BLUE = "#ff0062a9";

	public final static String COLOR_CENTER_BLUE_HIGHLIGHT = "#ff00a3d7";

	public final static String COLOR_CENTER_GRAY = "#DDDDDD";

	/**
	 * Six hex digits carry no alpha. Android's Color.parseColor treats such a value as opaque,
	 * which makes this the same white as COLOR_DIALOG_BACKGROUND.
	 */
	public final static String COLOR_WINDOW_BACKGROUND = "#FFFFFF";

	public final static String COLOR_SINGLE_BLUE = "#0062A9";

	public final static String COLOR_GOLD = "#FDB919";

	/**
	 * Black at alpha 0x80, about 50% opaque.
	 */
	public final static String COLOR_DISABLED_GRAY = "#80000000";

	public final static String TEXT_COLOR_PRESSED = "#ffffffff";

	/**
	 * In this eight-digit form alpha comes first. 0x33 is 51 of 255, about 20% opaque, over the
	 * same 333333 gray as TEXT_COLOR_ENABLED.
	 */
	public final static String TEXT_COLOR_DISABLED = "#33333333";

	public final static String TEXT_COLOR_ENABLED = "#333333";

	/**
	 * Opaque white, since alpha FF is 255 of 255.
	 */
	public final static String COLOR_DIALOG_BACKGROUND = "#FFFFFFFF";

	/**
	 * Opaque, the same 333333 gray as TEXT_COLOR_ENABLED and COLOR_DIALOG_CONTENT_TEXT.
	 */
	public final static String COLOR_DIALOG_TITLE_TEXT = "#FF333333";

	public final static String COLOR_DIALOG_TITLE_SEPARATOR = "#00A3D7";

	public final static String COLOR_DIALOG_CONTENT_TEXT = "#FF333333";
	
	private static final String PROPERTY_BG_TOP_SHADOW = "bg_top_shadow";
	
	private static final String PROPERTY_BG_BOTTOM_SHADOW = "bg_bottom_shadow";
	
	private static final String PROPERTY_BG_DARK_BOTTOM_SHADOW = "bg_dark_bottom_shadow";
	

/*
 * Color palette for MAF UI controls. Each design element keeps its values in a map keyed by theme/style name.
 */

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
     *
     * This is one value shared by all display modes, not a per-mode map. It starts as "Default",
     * and the setter stores whatever it is given, null included.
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
	// Spinner text colors
    private Map<String, Integer> mSpinnerTextColor_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTriangleColor_focused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerFillColor_focused_enabled = new HashMap<String, Integer>();
	/**
	 * Each spinner text-color map covers one state. The pressed map is not split by focus or
	 * enablement.
	 */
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
	/**
	 * Each map holds one property for one state and is keyed by platform name. The "Default" key
	 * holds the fallback. HashMap accepts a null key, so a null platform is stored and looked up
	 * like any other name.
	 */
    private Map<String, Integer> mSpinnerFillColor_focused_notenabled = new HashMap<String, Integer>();
    private Map<String, Integer> mSpinnerTextColor_focused_notenabled = new HashMap<String, Integer>();
    
    
	// radio button colors, keyed by style type, one map per state
    /**
     * Radio button values come six per state: five Integer maps (BaseColor, FocusColor,
     * CenterColor, CenterBorderColor, CenterHighlight) and one Boolean map (FocusFilled). There
     * are ten states. Two pressed states split only by checked, and eight come from checked ×
     * focused × enabled. That gives 6 × 10 = 60 maps in this block.
     *
	 * Each radio button state has six maps: five colors and one focus-fill flag. States never fall
	 * back to one another. A missing entry only falls back to "Default" within the same map, so
	 * each state that is used needs its own "Default" entries.
     */
    private Map<String, Integer> mRadioButton_BaseColor_pressed_checked = new HashMap<String, Integer>();
	/**
	 * These field names put "pressed" before "checked", while the style sections that fill them
	 * are named "checked_pressed" and "notchecked_pressed".
	 */
    private Map<String, Integer> mRadioButton_FocusColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_pressed_checked = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_pressed_checked = new HashMap<String, Integer>();
    /**
     * A missing key yields null, not false. Unboxing it into a boolean throws
     * NullPointerException, as with every FocusFilled map below.
     */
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
	 * The notchecked_focused_enabled state has only base and focus colors. The parser ignores
	 * hintcolor, solidcolor and bg_top_shadow in that section.
	 *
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
	 * The notchecked_notfocused_enabled state keeps only a base color, and every other key in that
	 * section is ignored.
	 *
     * Radio button maps cover only not-focused states, in four combinations: checked or not, and
     * enabled or not. Each combination has five color maps and one focus-filled flag map.
	 */
    private Map<String, Integer> mRadioButton_BaseColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_FocusColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_notfocused_enabled = new HashMap<String, Integer>();
    /**
     * Flag maps hold Boolean values stored exactly as passed, without going through parseColor.
     */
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
     *
	 * Filled from the "foreground" key of the "independent" section, so one text color applies to
	 * a type in every checked, focused and enabled state.
     */
    private Map<String, Integer> mRadioButton_FontColor = new HashMap<String, Integer>();
    private Map<String, Typeface> mRadioButton_FontType = new HashMap<String, Typeface>();
	// RadioButton
    /**
     * The style is kept as a String, separately from the Typeface in mRadioButton_FontType.
     * Because the two maps are separate, a key may have one without the other. The same split
     * applies to the TextView, Toast, Tab, NumberPicker and DateTimeField title fonts.
     */
    private Map<String, String> mRadioButton_FontStyle = new HashMap<String, String>();
    private Map<String, Float> mRadioButton_FontSize = new HashMap<String, Float>();
    
    
	/**
	 * Title and content colors are both written from the single "foreground" entry, so they stay
	 * equal for styles read here.
	 *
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
    /**
     * Text view values come only from the "independent" state. An alignment key always stores a
     * Gravity constant, with LEFT and TOP as fallbacks.
     */
    private Map<String, Integer> mTextView_FontColor  = new HashMap<String, Integer>();
	// Font type
    private Map<String, Typeface> mTextView_FontType  = new HashMap<String, Typeface>();
	// Font size
    private Map<String, Float> mTextView_FontSize  = new HashMap<String, Float>();
	// Font style
    private Map<String, String> mTextView_FontStyle  = new HashMap<String, String>();
	// Background color
    private Map<String, Integer> mTextView_BackgroundColor  = new HashMap<String, Integer>();
    /**
     * Alignments use the same Map<String, Integer> type as the color maps. The compiler cannot
     * tell an alignment value from a color, so writing into the wrong map goes unnoticed.
     *
	 * The text horizontal alignment.
     */
    private Map<String, Integer> mTextView_TextHorizontalAlignment  = new HashMap<String, Integer>();
	/** The text vertical alignment. */
    private Map<String, Integer> mTextView_TextVerticalAlignment  = new HashMap<String, Integer>();
    
    
	/** Toast Background Color */
    private Map<String, Integer> mToast_BackgroundColor = new HashMap<String, Integer>();
	/** Toast Text Color */
    private Map<String, Integer> mToast_TextColor = new HashMap<String, Integer>();
    
	/** Toast Border Color */
    private Map<String, Integer> mToast_BorderColor = new HashMap<String, Integer>();
	/** Toast Font Type */
    private Map<String, Typeface> mToast_FontType  = new HashMap<String, Typeface>();
	/** Toast Font Style */
    private Map<String, String> mToast_FontStyle  = new HashMap<String, String>();
	/** Toast Font Size */
    private Map<String, Float> mToast_FontSize  = new HashMap<String, Float>();
    
	/**
	 * Progress Bar Background colour */
    private Map<String, Integer> mProgressBar_BackgroundColor  = new HashMap<String, Integer>();
    private Map<String, Integer> mProgressBar_ProgressColor  = new HashMap<String, Integer>();
    private Map<String, Integer> mProgressBar_SecondaryProgressColor  = new HashMap<String, Integer>();
  
    /**
     * The tab background has default and focused variants, while the tab text color has default
     * and pressed. The two sets do not share state names, so one state word cannot select both.
     *
     * The "independent" state fills every tab map except the focused background and the pressed
     * text color, which come from their own states.
     */
    private Map<String, Integer> mTab_BackgroundColor_default  = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_BackgroundColor_focused = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_IndicatorColor  = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_SeparatorColor  = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_TextColor_default = new HashMap<String, Integer>();
    private Map<String, Integer> mTab_TextColor_pressed  = new HashMap<String, Integer>();
    private Map<String, Typeface> mTab_FontType  = new HashMap<String, Typeface>();
	/** Font style for MAFTabPanel Tabs text. */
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
     * Current and not-current text colors are separate maps. Both share one font size, type and
     * style.
     */
    private Map<String, Integer> mNumberPicker_NotCurrentTextColor = new HashMap<String, Integer>();
    
    private Map<String, Integer> mNumberPicker_CurrentTextColor = new HashMap<String, Integer>();
    
    private Map<String, Float> mNumberPicker_FontSize = new HashMap<String, Float>();
    private Map<String, Typeface> mNumberPicker_FontType = new HashMap<String, Typeface>();
    /**
     * The font style maps hold raw strings, and their getters do not fall back to "Default" (see
     * getNumberPicker_FontStyle).
     */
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
     *
	 * Image name to its attribute map, filled from every "image" element.
     */
    private HashMap<String, HashMap<String, String>> imageList = new HashMap<String, HashMap<String, String>>();
    
    /* Calendar: day view */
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
    private Map<String, Integer> mCalendar_DayView_Appo_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Appo_Bg_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Panel_Line_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Panel_Text_Color = new HashMap<String, Integer>();
    private Map<String, Integer> mCalendar_DayView_Current_Time_Line_Color = new HashMap<String, Integer>();
    /* List view */
	/*  
	 * ListView section. Colors of the list view calendar
	 * */
	/*------ Header Section -----*/
	// Header Background
    private Map<String, Integer> mCalendar_ListView_Header_Background = new HashMap<String, Integer>();
	// Header Day Label
    private Map<String, Integer> mCalendar_ListView_Header_Day_Label_Color = new HashMap<String, Integer>();
	// Header DateLabel
    private Map<String, Integer> mCalendar_ListView_Header_Date_Label_Color = new HashMap<String, Integer>();
	// Expander
    private Map<String, Integer> mCalendar_ListView_Header_Expander_Color = new HashMap<String, Integer>();
	// CurrentDay Background
    /**
     * The current-day header repeats the four header maps (background, day label, date label,
     * expander), so it can be styled apart from the other headers.
     */
    private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Background = new HashMap<String, Integer>();
	// CurrentDay Day Label
    private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Day_Label_Color = new HashMap<String, Integer>();
	// CurrentDay Date Label
    private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Date_Label_Color = new HashMap<String, Integer>();
	// CurrentDay Expander
    private Map<String, Integer> mCalendar_ListView_HeaderCurrentDay_Expander_Color = new HashMap<String, Integer>();  
	 /*--------------------- Cell Section ----------------------------*/
	// Cell Background
    private Map<String, Integer> mCalendar_ListView_Cell_Background = new HashMap<String, Integer>();
	// Cell Selection  
    private Map<String, Integer> mCalendar_ListView_Cell_Selection = new HashMap<String, Integer>();

	// Cell Hour Label
    private Map<String, Integer> mCalendar_ListView_Cell_Hour_Label_Color = new HashMap<String, Integer>();
	// Cell Period Label
    private Map<String, Integer> mCalendar_ListView_Cell_Period_Label_Color = new HashMap<String, Integer>();
    
	// Cell Title Label
    private Map<String, Integer> mCalendar_ListView_Cell_Title_Label_Color = new HashMap<String, Integer>();
	// Cell Location Label
    private Map<String, Integer> mCalendar_ListView_Cell_Location_Label_Color = new HashMap<String, Integer>();
	// Fading Color 
    private Map<String, Integer> mCalendar_ListView_Fading_Color = new HashMap<String, Integer>();
    /* Month view */
	/*  
	 * MonthView section. Colors of the month view calendar
	 * */
	/*-------------------- Top Navigation bar ---------------------------*/
    private Map<String, Integer> mCalendar_MonthView_Navigation_Background = new HashMap<String, Integer>();
	// Month
    private Map<String, Integer> mCalendar_MonthView_Navigation_Month_Label_Color = new HashMap<String, Integer>();
	// Arrows
    private Map<String, Integer> mCalendar_MonthView_Navigation_Arrow_Color= new HashMap<String, Integer>();
	// Day Background
    private Map<String, Integer> mCalendar_MonthView_DayTile_Background = new HashMap<String, Integer>();
	// Day Background Selected 
    /**
     * Day tiles have selected variants for the background and for both label colors.
     * mCalendar_MonthView_DayTileExtra_Background has no selected variant.
     */
    private Map<String, Integer> mCalendar_MonthView_DayTile_Background_Selected = new HashMap<String, Integer>();
	// Extra-Day Background
    private Map<String, Integer> mCalendar_MonthView_DayTileExtra_Background = new HashMap<String, Integer>();
	// Day WApp Label
    private Map<String, Integer> mCalendar_MonthView_DayTile_DayWApp_Label_Color = new HashMap<String, Integer>();
	// Day Label
    private Map<String, Integer> mCalendar_MonthView_DayTile_Day_Label_Color = new HashMap<String, Integer>();
	// Day W App Label Selected
    private Map<String, Integer> mCalendar_MonthView_DayTile_DayWApp_Label_Color_Selected = new HashMap<String, Integer>();
	// Day Label Selected 
    private Map<String, Integer> mCalendar_MonthView_DayTile_Day_Label_Color_Selected = new HashMap<String, Integer>();
	// Week Day Header 
    private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Color = new HashMap<String, Integer>();
//Week Day Header Background 
    private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Background = new HashMap<String, Integer>();
	// Week Day Header Selected
    /**
     * The weekday header likewise pairs a label color and a background with selected variants,
     * giving four maps.
     */
    private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Color_Selected = new HashMap<String, Integer>();
	// Week Day Header Background Selected
    private Map<String, Integer> mCalendar_MonthView_WeekDayHeader_Label_Background_Selected = new HashMap<String, Integer>();
	// Week Number label 
    private Map<String, Integer> mCalendar_MonthView_WeekNumber_Label_Color = new HashMap<String, Integer>();
	// Separator Color
    private Map<String, Integer> mCalendar_MonthView_Separator_Color = new HashMap<String, Integer>();
	//  Background Color
    private Map<String, Integer> mCalendar_MonthView_Background = new HashMap<String, Integer>();

    static {
        // This runs once per class loader, when MAFColorPalette is first initialized. With no
        // other static members, that is the first time an instance is created. If it throws, the
        // class fails with ExceptionInInitializerError and every later use gets
        // NoClassDefFoundError, so no palette can be built at all.
        BuildInfoLogger.logBuildInfoOnce();
    }

/*
 * Palettes of appearance for different controls.
 */

	/**
	 * Private, so instances are created only from inside this class. The shown maps are built by
	 * their field initializers, which Java runs before this body, so each put below lands in an
	 * existing map. Each map gets only a "Default" key here. HashMap.get with any other key
	 * returns null, and unboxing that null into an int or float throws NullPointerException.
	 */
	private MAFColorPalette() {
		
		
		//set button style
		//Color_notfocused_enabled_start
		mButton_Color_notfocused_enabled_start.put("Default", 0xFFDDDDDD);
		//Color_notfocused_enabled_end
		mButton_Color_notfocused_enabled_end.put("Default", 0xFFDDDDDD);
		//TextColor_notfocused_enabled
		mButton_TextColor_notfocused_enabled.put("Default", 0xFF333333);	
		//Shadow color not focused enabled
		mButton_Color_notfocused_enabled_tShadow.put("Default", 0xFFEBEBEB);
		// A half-alpha (0x80) copy of the 0xDDDDDD fill, so the shadow tints rather than covers
		// what lies beneath.
		mButton_Color_notfocused_enabled_bShadow.put("Default", 0x80DDDDDD);
		mButton_Color_notfocused_enabled_dbShadow.put("Default", 0xFF999999);
		
		//Color_notfocused_notenabled
		mButton_Color_notfocused_notenabled_start.put("Default", 0x80DDDDDD);
		// The disabled fill is the enabled fill RGB 0xDDDDDD with alpha 0x80, which is 128 of 255,
		// about 50% opaque.
		mButton_Color_notfocused_notenabled_end.put("Default", 0x80DDDDDD);	
		//TextColor_notfocused_notenabled
		mButton_TextColor_notfocused_notenabled.put("Default", 0x33333333);
		//Shadow color not focused not enabled
		mButton_Color_notfocused_notenabled_tShadow.put("Default", 0x80EBEBEB);
		// Alpha 0x25 is 37 of 255, about 15% opaque. This is fainter than the 0x80 used by the
		// other disabled shadows.
		mButton_Color_notfocused_notenabled_bShadow.put("Default", 0x25DDDDDD);
		mButton_Color_notfocused_notenabled_dbShadow.put("Default", 0x80999999);
		
		//Color_pressed
		mButton_Color_pressed_start.put("Default", 0xFF00A3D7);
		mButton_Color_pressed_end.put("Default", 0xFF00A3D7);
		// The pressed border reuses the pressed fill RGB 0x00A3D7 at alpha 0x80.
		mButton_Color_pressed_border.put("Default", 0x8000A3D7);
		//TextColor_pressed
		mButton_TextColor_pressed.put("Default", 0xFFFFFFFF);	
		//Shadow color Pressed
		mButton_Color_pressed_bShadow.put("Default", 0x805CB9D7);
		mButton_Color_pressed_dbShadow.put("Default", 0xFF007499);
		mButton_Color_pressed_tShadow.put("Default", 0xFF3EB3D7);
		
		
		//Color_focused_enabled
		mButton_Color_focused_enabled_start.put("Default", 0xFFDDDDDD);
		mButton_Color_focused_enabled_end.put("Default", 0xFFDDDDDD);
		mButton_Color_focused_enabled_border.put("Default", 0x800062A9);
		//TextColor_focused_enabled
		mButton_TextColor_focused_enabled.put("Default", 0xFF333333);	
		//Shadow color focused enabled
		mButton_Color_focused_enabled_bShadow.put("Default", 0x80DDDDDD);
		mButton_Color_focused_enabled_dbShadow.put("Default", 0xFF999999);
		mButton_Color_focused_enabled_tShadow.put("Default", 0xFFDDDDDD);
		
		//Color_focused_notenabled
		mButton_Color_focused_notenabled_start.put("Default", 0x80DDDDDD);
		mButton_Color_focused_notenabled_end.put("Default", 0x80DDDDDD);
		// This border uses RGB 0x00A3D7, the pressed hue, while the enabled focused border uses
		// 0x0062A9. Both are at alpha 0x80.
		mButton_Color_focused_notenabled_border.put("Default", 0x8000A3D7);
		//TextColor_focused_notenabled
		mButton_TextColor_focused_notenabled.put("Default", 0x33333333);	
		//Shadow color focused not enabled
		mButton_Color_focused_notenabled_bShadow.put("Default", 0x25DDDDDD);
		mButton_Color_focused_notenabled_dbShadow.put("Default", 0x80999999);
		mButton_Color_focused_notenabled_tShadow.put("Default", 0x80EBEBEB);
		// The map holds Float, so the f suffix is required. A plain 14 (int) or 14.0 (double)
		// would not autobox to Float and would fail to compile.
		mButton_FontSize.put("Default",  	14f);
		mButton_FontType.put("Default", 	Typeface.SANS_SERIF);
		//RadioButton like Buttons:
		
		//Light
		mButton_Light_notchecked_enabled.put("Default", 0xFF666666);
		mButton_Light_checked_enabled.put("Default", 0xFF00A3D7);
		// The disabled lights are fully opaque (alpha 0xFF) lighter shades, unlike the other
		// disabled values here, which lower the alpha.
		mButton_Light_notchecked_notenabled.put("Default", 0xFFCACACA);
		mButton_Light_checked_notenabled.put("Default", 0xFFABC9DE);
		mGroupButton_separator_color.put("Default", parseColor("#ff999999"));		
				
		/*
		 * TextView
		 */
		mTextView_FontType.put("Default", Typeface.DEFAULT);
		mTextView_FontSize.put("Default", 18.0f);
		mTextView_FontColor.put("Default", parseColor("#333333"));
		mTextView_FontStyle.put("Default", "normal");
		// Alpha 0 makes this fully transparent, whatever the RGB bytes hold.
		mTextView_BackgroundColor.put("Default", 0x00000000);
		// Stored as android.view.Gravity int constants, not as text.
		mTextView_TextHorizontalAlignment.put("Default", Gravity.LEFT);
		mTextView_TextVerticalAlignment.put("Default", Gravity.TOP);
		
		/*
		 * EditText
		 */
		mEditTextColor_notfocused_enabled.put("Default", parseColor("#ff999999"));
		mEditTextBorderColor_notfocused_enabled.put("Default", 0x00000000);
		mEditText_TextColor_notfocused_enabled.put("Default",parseColor("#333333"));
		mEditText_HintTextColor_notfocused_enabled.put("Default",parseColor("#333333"));
		// Only the two focused EditText states get border width 5; every other state has 0.
		mEditTextBorderWidth_notfocused_enabled.put("Default", 0);
		
		mEditTextColor_focused_enabled.put("Default", parseColor("#0062A9"));
		mEditTextBorderColor_focused_enabled.put("Default", parseColor("#B2D0E5"));
		mEditText_TextColor_focused_enabled.put("Default",parseColor("#333333"));
		mEditText_HintTextColor_focused_enabled.put("Default",parseColor("#333333"));
		mEditTextBorderWidth_focused_enabled.put("Default", 5);
		
		mEditTextColor_pressed.put("Default", parseColor("#0062A9"));
		mEditTextBorderColor_pressed.put("Default", 0x00000000);
		mEditText_TextColor_pressed.put("Default",parseColor("#333333"));
		mEditText_HintTextColor_pressed.put("Default",parseColor("#333333"));
		mEditTextBorderWidth_pressed.put("Default", 0);
		
		mEditTextColor_notfocused_notenabled.put("Default", parseColor("#80000000"));
		mEditTextBorderColor_notfocused_notenabled.put("Default", 0x00000000);
		mEditText_TextColor_notfocused_notenabled.put("Default",parseColor("#33333333"));
		mEditText_HintTextColor_notfocused_notenabled.put("Default",parseColor("#33333333"));
		mEditTextBorderWidth_notfocused_notenabled.put("Default", 0);
		
		mEditTextColor_focused_notenabled.put("Default", parseColor("#80000000"));
		mEditTextBorderColor_focused_notenabled.put("Default", parseColor("#F0F0F0"));
		mEditText_TextColor_focused_notenabled.put("Default",parseColor("#33333333"));
		mEditText_HintTextColor_focused_notenabled.put("Default",parseColor("#33333333"));
		mEditTextBorderWidth_focused_notenabled.put("Default", 5);
		
		mEditText_FontSize.put("Default", 14f);
		mEditText_FontType.put("Default", Typeface.DEFAULT);
		
		mTitleBar_backgroundColor.put("Default", 0xFF000000);
		mTitleBar_FontColor.put("Default", parseColor("#FDB919"));
		mTitleBar_FontSize.put("Default", 16.0f);
		mTitleBar_FontType.put("Default", Typeface.DEFAULT);
		
		// CheckBox
		mCheckBox_BorderColor_focused_enabled.put("Default",  0xFF999999);
		mCheckBox_BorderColor_focused_notenabled.put("Default", 0x80999999);
		// CheckMarkColor_focused_notenabled
		mCheckBox_CheckMarkColor_focused_notenabled_hi.put("Default",0x80000000);
		// The hi and lo values are equal here: black at alpha 0x80. The enabled pair differs,
		// 0x0090D5 over 0x0062A9.
		mCheckBox_CheckMarkColor_focused_notenabled_lo.put("Default",0x80000000);
		// CheckMarkColor_focused_enabled
		mCheckBox_CheckMarkColor_focused_enabled_hi.put("Default",  0xFF0090D5);
		mCheckBox_CheckMarkColor_focused_enabled_lo.put("Default",0xFF0062A9);
		// CheckMarkColor_pressed
		mCheckBox_CheckMarkColor_pressed_hi.put("Default",0xFF000000);
		mCheckBox_CheckMarkColor_pressed_lo.put("Default",0xFF000000);
		// FocusColor_focused_enabled
		mCheckBox_FocusColor_focused_enabled.put("Default",  0x800062A9);
		// The pressed focus color is the enabled checkmark hi RGB 0x0090D5 at alpha 0x80.
		mCheckBox_FocusColor_pressed_enabled.put("Default",0x800090D5);
		mCheckBox_FocusColor_focused_notenabled.put("Default",  0x800062A9);
		// CheckMarkShadowColor_enabled
		mCheckBox_CheckMarkShadowColor_enabled.put("Default",  0x800090D5);
		// CheckMarkShadowColor_notenabled
		mCheckBox_CheckMarkShadowColor_notenabled.put("Default", 0x25000000);
		// CheckMarkShadowColor_pressed
		mCheckBox_CheckMarkShadowColor_pressed.put("Default", 0x80000000);
		// BaseColor_pressed_checked
		mCheckBox_BaseColor_pressed_checked.put("Default",  0x800090D5);
		// CheckBox FontType
		mCheckBox_FontType.put("Default", Typeface.DEFAULT);
		mCheckBox_FontSize.put("Default", 14f);
		mCheckBox_FontColor.put("Default", 0xFF333333);
		mCheckBox_FontColor_notenabled.put("Default", 0x80000000);
		
		//spinner (dropdown list)
		
				//Color_notfocused_enabled
				mSpinnerColor_notfocused_enabled.put("Default", parseColor("#ff999999"));
				mSpinnerTriangleColor_notfocused_enabled.put("Default", parseColor("#ff666666"));
				mSpinnerFillColor_notfocused_enabled.put("Default", 0x00000000);
				mSpinnerTextColor_notfocused_enabled.put("Default", parseColor("#ff333333"));
				//Color_focused_enabled
				mSpinnerColor_focused_enabled.put("Default", parseColor("#ff0062a9"));
				mSpinnerTriangleColor_focused_enabled.put("Default", parseColor("#ff0062a9"));
				mSpinnerFillColor_focused_enabled.put("Default", 0x00000000);
				mSpinnerTextColor_focused_enabled.put("Default", parseColor("#ff333333"));
				//Color_pressed
				mSpinnerColor_pressed.put("Default", parseColor("#ff0062a9"));
				mSpinnerTriangleColor_pressed.put("Default", parseColor("#FFFFFF"));
				mSpinnerFillColor_pressed.put("Default", parseColor("#ff0062a9"));
				mSpinnerTextColor_pressed.put("Default", parseColor("#ff333333"));
				//Color_notfocused_notenabled
				mSpinnerColor_notfocused_notenabled.put("Default", parseColor("#80000000"));
				mSpinnerTriangleColor_notfocused_notenabled.put("Default", parseColor("#80000000"));
				mSpinnerFillColor_notfocused_notenabled.put("Default", 0x00000000);
				mSpinnerTextColor_notfocused_notenabled.put("Default", parseColor("#ff333333"));
				//Color_focused_notenabled
				mSpinnerColor_focused_notenabled.put("Default", parseColor("#80000000"));
				mSpinnerTriangleColor_focused_notenabled.put("Default", parseColor("#80000000"));
				mSpinnerFillColor_focused_notenabled.put("Default", parseColor("#F0F0F0"));
				mSpinnerTextColor_focused_notenabled.put("Default", parseColor("#33333333"));				
				
				
				
		
		/*
				pressed_checked 
				pressed_notchecked 
				checked_focused_enabled 
				checked_focused_notenabled
				notchecked_focused_enabled
				notchecked_focused_notenabled
				notchecked_notfocused_enabled
				notchecked_notfocused_notenabled
				checked_notfocused_enabled
				checked_notfocused_notenabled
				 
				RadioButton_BaseColor_* 
				RadioButton_FocusColor_* 
				RadioButton_CenterColor_* 
				RadioButton_CenterBorderColor_* 
				RadioButton_CenterHighlight_*  
				RadioButton_FocusFilled_*
				 */
				
		 	
		
				mRadioButton_BaseColor_pressed_checked.put("Default", parseColor("#ff999999"));
				mRadioButton_FocusColor_pressed_checked.put("Default", parseColor("#8000a3d7"));
				// The pressed checked and pressed not-checked states hold identical values in
				// every group, so a pressed radio button looks the same either way.
				mRadioButton_CenterColor_pressed_checked.put("Default", 0x00000000);
				mRadioButton_CenterBorderColor_pressed_checked.put("Default", parseColor("#80000000"));
				mRadioButton_CenterHighlight_pressed_checked.put("Default", parseColor("#ff000000"));
				// FocusFilled is true only for the two pressed states; all other radio-button
				// states set false.
				mRadioButton_FocusFilled_pressed_checked.put("Default",true);
				
				mRadioButton_BaseColor_pressed_notchecked.put("Default",parseColor("#ff999999"));
				mRadioButton_FocusColor_pressed_notchecked.put("Default",parseColor("#8000a3d7"));
				mRadioButton_CenterColor_pressed_notchecked.put("Default",0x00000000);
				mRadioButton_CenterBorderColor_pressed_notchecked.put("Default",parseColor("#80000000"));
				mRadioButton_CenterHighlight_pressed_notchecked.put("Default",parseColor("#ff000000"));
				mRadioButton_FocusFilled_pressed_notchecked.put("Default",true);
				
				mRadioButton_BaseColor_checked_focused_enabled.put("Default",parseColor("#ff999999"));
				mRadioButton_FocusColor_checked_focused_enabled.put("Default",parseColor("#800062a9"));
				mRadioButton_CenterColor_checked_focused_enabled.put("Default",parseColor("#ff0062a9"));
				mRadioButton_CenterBorderColor_checked_focused_enabled.put("Default",parseColor("#8000a3d7"));
				mRadioButton_CenterHighlight_checked_focused_enabled.put("Default",parseColor("#ff00a3d7"));				
				mRadioButton_FocusFilled_checked_focused_enabled.put("Default",false);
				
				mRadioButton_BaseColor_checked_focused_notenabled.put("Default",parseColor("#80999999"));
				mRadioButton_FocusColor_checked_focused_notenabled.put("Default",parseColor("#800062a9"));
				mRadioButton_CenterColor_checked_focused_notenabled.put("Default",0x00000000);
				mRadioButton_CenterBorderColor_checked_focused_notenabled.put("Default",0x00000000);
				mRadioButton_CenterHighlight_checked_focused_notenabled.put("Default",parseColor("#80000000"));			
				mRadioButton_FocusFilled_checked_focused_notenabled.put("Default",false);
				
				mRadioButton_BaseColor_notchecked_focused_notenabled.put("Default",parseColor("#80999999"));
				mRadioButton_FocusColor_notchecked_focused_notenabled.put("Default",parseColor("#800062a9"));
				mRadioButton_CenterColor_notchecked_focused_notenabled.put("Default",0x00000000);
				mRadioButton_CenterBorderColor_notchecked_focused_notenabled.put("Default",0x00000000);
				mRadioButton_CenterHighlight_notchecked_focused_notenabled.put("Default",0x00000000);
				mRadioButton_FocusFilled_notchecked_focused_notenabled.put("Default",false);
				
				mRadioButton_BaseColor_notchecked_focused_enabled.put("Default",parseColor("#ff999999"));
				mRadioButton_FocusColor_notchecked_focused_enabled.put("Default",parseColor("#800062a9"));
				mRadioButton_CenterColor_notchecked_focused_enabled.put("Default",0x00000000);
				mRadioButton_CenterBorderColor_notchecked_focused_enabled.put("Default",0x00000000);
				mRadioButton_CenterHighlight_notchecked_focused_enabled.put("Default",0x00000000);				
				mRadioButton_FocusFilled_notchecked_focused_enabled.put("Default",false);
				
				mRadioButton_BaseColor_notchecked_notfocused_enabled.put("Default",parseColor("#ff999999"));
				// Every not-focused state sets FocusColor to alpha 0, so no focus color shows
				// without focus.
				mRadioButton_FocusColor_notchecked_notfocused_enabled.put("Default",0x00000000);
				mRadioButton_CenterColor_notchecked_notfocused_enabled.put("Default",0x00000000);
				mRadioButton_CenterBorderColor_notchecked_notfocused_enabled.put("Default",0x00000000);
				mRadioButton_CenterHighlight_notchecked_notfocused_enabled.put("Default",0x00000000);			
				mRadioButton_FocusFilled_notchecked_notfocused_enabled.put("Default",false);
				
				mRadioButton_BaseColor_notchecked_notfocused_notenabled.put("Default",parseColor("#80999999"));
				mRadioButton_FocusColor_notchecked_notfocused_notenabled.put("Default",0x00000000);
				mRadioButton_CenterColor_notchecked_notfocused_notenabled.put("Default",0x00000000);
				mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled.put("Default",0x00000000);
				mRadioButton_CenterHighlight_notchecked_notfocused_notenabled.put("Default",0x00000000);				
				mRadioButton_FocusFilled_notchecked_notfocused_notenabled.put("Default",false);
				
				mRadioButton_BaseColor_checked_notfocused_enabled.put("Default",parseColor("#ff999999"));
				mRadioButton_FocusColor_checked_notfocused_enabled.put("Default",0x00000000);				
				mRadioButton_CenterColor_checked_notfocused_enabled.put("Default", parseColor("#ff0062a9"));
				mRadioButton_CenterBorderColor_checked_notfocused_enabled.put("Default",parseColor("#8000a3d7"));
				mRadioButton_CenterHighlight_checked_notfocused_enabled.put("Default",parseColor("#ff00a3d7"));			
				mRadioButton_FocusFilled_checked_notfocused_enabled.put("Default",	false);
				
				mRadioButton_BaseColor_checked_notfocused_notenabled.put("Default",parseColor("#80999999"));
				mRadioButton_FocusColor_checked_notfocused_notenabled.put("Default",0x00000000);				
				mRadioButton_CenterColor_checked_notfocused_notenabled.put("Default", 0x00000000);
				mRadioButton_CenterBorderColor_checked_notfocused_notenabled.put("Default",0x00000000);
				mRadioButton_CenterHighlight_checked_notfocused_notenabled.put("Default",parseColor("#80000000"));			
				mRadioButton_FocusFilled_checked_notfocused_notenabled.put("Default",	false);
				
				mRadioButton_FontColor.put("Default",parseColor("#333333"));
				mRadioButton_FontType.put("Default",Typeface.DEFAULT);
				mRadioButton_FontSize.put("Default",14f);
				
				
				
				
				
				//ProgressBar
				mProgressBar_BackgroundColor.put("Default",parseColor("#80DDDDDD"));
				mProgressBar_ProgressColor.put("Default",parseColor("#ff0062a9"));
				mProgressBar_SecondaryProgressColor.put("Default",parseColor("#8000a3d7"));
				
				//Actionbar
				mActionBar_BackgroundColor.put("Default", parseColor("#ff333333"));
				mActionBar_BackgroundColor_Pressed.put("Default", parseColor("#ff0075AA"));
				mActionBar_BackgroundShadowColor_Def.put("Default", parseColor("#ff999999"));
				mActionBar_BackgroundShadowColor_Ctx.put("Default", parseColor("#fff0ab00"));
				mActionBar_SeparatorColor.put("Default", parseColor("#fff0ab00"));				
				mActionBar_TextColor.put("Default", parseColor("#fff0ab00"));
				mActionBar_FontSize.put("Default", 12f);				
				mActionBar_FontType.put("Default", Typeface.SANS_SERIF);
				
				//ListView Background Color
				mListView_Color_Pressed.put("Default", parseColor("#ff0062a9"));
				mListView_Color_Selected.put("Default", parseColor("#8000a3d7"));
				mListView_Color_Focused.put("Default", parseColor("#8000a3d7"));
				mListView_Color_WindowFocused.put("Default", parseColor("#FFFFFF"));
				mListView_Color_Default.put("Default", parseColor("#FFFFFF"));
				
				//ListView Text Color
				mListView_TextColor_Pressed.put("Default", parseColor("#FFFFFF"));
				mListView_TextColor_Selected.put("Default", parseColor("#000000"));
				mListView_TextColor_Focused.put("Default", parseColor("#000000"));
				mListView_TextColor_WindowFocused.put("Default", parseColor("#000000"));
				mListView_TextColor_Default.put("Default", parseColor("#000000"));
				
				//ListView Divider Color
				mListView_DividerColor.put("Default", parseColor("#ffd9d9d9"));
				mListView_DividerHeight.put("Default", 2);
				
				//Section Text Color
				mListView_SectionColor.put("Default", parseColor("#ffebf3f8"));
				mListView_SectionTextColor.put("Default", parseColor("#ff0062a9"));
				mListView_SectionTextSize.put("Default", 14f);
				
				//Segmented Section Color
				mListView_SegmentedSectionColor.put("Default", parseColor("#ffffffff"));
				mListView_SegmentedSectionTextColor.put("Default", parseColor("#ff0062a9"));
				mListView_SegmentedSectionLineColor.put("Default", parseColor("#ff0062a9"));
				mListView_SegmentedSectionLineThickness.put("Default", 3);
				
				// Tab
				mTab_BackgroundColor_default.put("Default", parseColor("#000000"));
				mTab_BackgroundColor_focused.put("Default", parseColor("#000000"));
				mTab_IndicatorColor.put("Default", parseColor("#FDB919"));
				mTab_SeparatorColor.put("Default", parseColor("#333333"));
				mTab_TextColor_default.put("Default", parseColor("#FFFFFF"));
				mTab_TextColor_pressed.put("Default", parseColor("#000000"));
				mTab_FontType.put("Default", Typeface.DEFAULT);
				mTab_FontStyle.put("Default", "normal");
				mTab_FontSize.put("Default", 14f);
				
				//Toast
				mToast_BackgroundColor.put("Default", parseColor("#cc444444"));
				mToast_TextColor.put("Default", parseColor("#ddffffff"));
				mToast_BorderColor.put("Default", parseColor("#e1e1e1"));
				mToast_FontType.put("Default", Typeface.DEFAULT);
				mToast_FontStyle.put("Default", "normal");
				mToast_FontSize.put("Default", 14f);
				
				//Dialog
				mDialog_BackgroundColor.put("Default", parseColor("#FFFFFFFF"));
				mDialog_TitleTextColor.put("Default", parseColor("#FF333333"));
				mDialog_TitleTextType.put("Default", Typeface.SANS_SERIF);
				mDialog_TitleTextSize.put("Default", 22f);
				mDialog_ContentTextColor.put("Default", parseColor("#FF333333"));
				mDialog_SeparatorLineColor.put("Default", parseColor("#00A3D7"));
				mDialog_ButtonSeparatorLineColor.put("Default", parseColor("#ff333333"));
				
		
				//AlphaBackground.
				mBackground_Color.put("Default", parseColor("#FFFFFF"));
				 /*
				OptionMenu / OptionMenuColor_pressed,
				OptionMenuColor_focused_enabled,
				OptionMenuColor_focused_notenabled ,
				OptionMenuColor_notfocused_enabled,
				OptionMenuColor_notfocused_notenabled
				*/
				//Color_pressed
				mOptionMenuColor_pressed.put("Default", parseColor("#ff0062a9"));
				//Color_focused_enabled
				mOptionMenuColor_focused_enabled.put("Default", parseColor("#B2E3F3"));
				//Color_focused_notenabled
				mOptionMenuColor_focused_notenabled.put("Default", parseColor("#F0F0F0"));
				//Color_notfocused_enabled
				mOptionMenuColor_notfocused_enabled.put("Default", parseColor("#FF1B1B1B"));
				//Color_notfocused_notenabled
				mOptionMenuColor_notfocused_notenabled.put("Default", parseColor("#F0F0F0"));
				//TextColor
				mOptionMenu_TextColor.put("Default", parseColor("#FFA5A5A5"));
				
				/*
				 * NumberPicker / 
				 * NotCurrentTextColor
				 * CurrentTextColor
				 * FontSize
				 * FontType
				 */
				mNumberPicker_NotCurrentTextColor.put("Default", parseColor("#80333333"));	
				mNumberPicker_CurrentTextColor.put("Default", parseColor("#ff333333"));
				mNumberPicker_FontSize.put("Default", 18.0f);
				mNumberPicker_FontType.put("Default", Typeface.SANS_SERIF);

				mDateTimeField_Title_FontColor.put("Default",  parseColor("#80333333"));
				mDateTimeField_Title_FontSize.put("Default",  12f);
				mDateTimeField_Title_FontType.put("Default",  Typeface.SANS_SERIF);

			
				/*
				 * Default Colors for calendar control
				 */
				mCalendar_DayView_Panel_Background.put("Default",  parseColor("#ffffffff"));
				
				mCalendar_DayView_Header_Background.put("Default",  parseColor("#ffebf2f8"));
				mCalendar_DayView_Week_Label_Color.put("Default",  parseColor("#ff595959"));
				mCalendar_DayView_Day_Label_Color.put("Default",  parseColor("#ff0059a3"));
				mCalendar_DayView_Month_Label_Color.put("Default",  parseColor("#ff161210"));
				mCalendar_DayView_DOW_Label_Color.put("Default",  parseColor("#ff267cb7"));
				mCalendar_DayView_Appo_Color.put("Default",  parseColor("#330000ff"));
				mCalendar_DayView_Appo_Bg_Color.put("Default",  parseColor("#990000ff"));
				mCalendar_DayView_Panel_Line_Color.put("Default",  parseColor("#ff888888"));
				mCalendar_DayView_Panel_Text_Color.put("Default",  parseColor("#ff333333"));
				// The only calendar entry given as an int literal; the rest pass a string through
				// parseColor.
				mCalendar_DayView_Current_Time_Line_Color.put("Default",0xFFFF0000);
				mCalendar_ListView_Header_Background.put("Default",  parseColor("#ffebf3f8"));
				mCalendar_ListView_Header_Day_Label_Color.put("Default",  parseColor("#ff0083CA"));
				mCalendar_ListView_Header_Date_Label_Color.put("Default",  parseColor("#ff333333"));
				mCalendar_ListView_Header_Expander_Color.put("Default",  parseColor("#ff808080"));
				mCalendar_ListView_HeaderCurrentDay_Background.put("Default",  parseColor("#ff0083CA"));
				mCalendar_ListView_HeaderCurrentDay_Day_Label_Color.put("Default",  parseColor("#ffffffff"));
				mCalendar_ListView_HeaderCurrentDay_Date_Label_Color.put("Default",  parseColor("#ffffffff"));
				mCalendar_ListView_HeaderCurrentDay_Expander_Color.put("Default",  parseColor("#ffffffff"));
				mCalendar_ListView_Cell_Background.put("Default",  parseColor("#ffffffff"));
				mCalendar_ListView_Cell_Hour_Label_Color.put("Default",  parseColor("#ff000000"));
				mCalendar_ListView_Cell_Period_Label_Color.put("Default",  parseColor("#ff999999"));
				mCalendar_ListView_Cell_Title_Label_Color.put("Default",  parseColor("#ff000000"));
				mCalendar_ListView_Cell_Location_Label_Color.put("Default",  parseColor("#ff888888"));
				mCalendar_ListView_Fading_Color.put("Default",  parseColor("#ff000000"));
				mCalendar_MonthView_Navigation_Background.put("Default",  parseColor("#fff7f7f7"));
				mCalendar_MonthView_Navigation_Month_Label_Color.put("Default",  parseColor("#ff333333"));
				mCalendar_MonthView_Navigation_Arrow_Color.put("Default",  parseColor("#ffB8B8B9"));
				mCalendar_MonthView_DayTile_Background.put("Default",  parseColor("#ffffffff"));
				mCalendar_MonthView_DayTile_Background_Selected.put("Default",  parseColor("#ff0062A9"));
				mCalendar_MonthView_DayTileExtra_Background.put("Default",  parseColor("#fff2f2f2"));
				mCalendar_MonthView_DayTile_Day_Label_Color.put("Default",  parseColor("#ff000000"));
				mCalendar_MonthView_DayTile_Day_Label_Color_Selected.put("Default",  parseColor("#ffffffff"));
				mCalendar_MonthView_DayTile_DayWApp_Label_Color.put("Default",  parseColor("#ff000000"));
				mCalendar_MonthView_DayTile_DayWApp_Label_Color_Selected.put("Default",  parseColor("#ffffffff"));
				mCalendar_MonthView_WeekDayHeader_Label_Color.put("Default",  parseColor("#ff0084CA"));
				mCalendar_MonthView_WeekDayHeader_Label_Background.put("Default",  parseColor("#ffe9f3f8"));
				mCalendar_MonthView_WeekDayHeader_Label_Color_Selected.put("Default",  parseColor("#ffffffff"));
				mCalendar_MonthView_WeekDayHeader_Label_Background_Selected.put("Default",  parseColor("#ff0062A9"));
				mCalendar_MonthView_WeekNumber_Label_Color.put("Default",  parseColor("#ff000000"));
				mCalendar_MonthView_Separator_Color.put("Default",  parseColor("#ffB8B8B9"));
				mCalendar_MonthView_Background.put("Default",  parseColor("#ffffffff"));
	}
	
	

/*
 * Singleton holding UI styling parsed from nested maps keyed by element name, then by state group,
 * then by property.
 */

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
							.equalsIgnoreCase("HeaderCurrentDay_Day_Label_Color")) {
						setCalendarListViewHeaderCurrentDayLabelColor(state,
								hashMap.get(colorKey));
					} else if (colorKey
							.equalsIgnoreCase("HeaderCurrentDay_Date_Label_Color")) {
						setCalendarListViewHeaderCurrentDayDateLabelColor(
								state, hashMap.get(colorKey));
					} else if (colorKey.equalsIgnoreCase("HeaderCurrentDay_Expander_Color")) {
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


/*
 * <p>
 * Holds the style values parsed from style maps.
 * <p/>
 * Each value is stored per palette name; a style map without a palette name
 * is stored under "Default".
 */
    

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
                            setCheckBox_FontSize(checkBoxPalette, size);
                        }
                    }
                }
            }
        }
    }

/*
 * Holds colors and font settings per style type for the drop-down and radio button controls,
 * filled by the process*Properties parsers. Every map is keyed by the type taken from the style
 * ID. A later parse for the same type replaces earlier values one key at a time, and keys it does
 * not mention are left alone.
 */

	/**
	 * Parses the properties of the spinner style ids.
	 * 
	 * @param StyleID
	 *            The name of the style
	 * @param properties
	 *            the full set of parsed properties from each of the style
	 *            handlers.
	 * 
	 */
	private void processDropDownProperties(String StyleID,
			HashMap<String, HashMap<String, String>> properties) {

		// Walks every state section and stores each recognised color under the type from the style
		// ID. State names and color keys match case-insensitively. Unknown states and keys are
		// skipped without error. The keys map this way: background to mSpinnerColor, border to
		// mSpinnerFillColor, solidcolor to mSpinnerTriangleColor and foreground to
		// mSpinnerTextColor. Every state name must map to a non-null inner map, because its key
		// set is read before the name is checked.
		Iterator<String> iterator = properties.keySet().iterator();
		HashMap<String, String> value;
		String property;
		// Only the part at index 1 of the split style ID selects the type. When that part is null,
		// the values go under "Default", so all such styles share one entry.
		String type = MAFColorPalette.getParts(StyleID)[1];
		if (type == null) {
			type = "Default";
		}
		while (iterator.hasNext()) {
			property = iterator.next();
			value = properties.get(property);
			Iterator<String> inneriterator = value.keySet().iterator();
			if (property.equalsIgnoreCase("focused_enabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					// Because keys match ignoring case, two inner keys that differ only in case,
					// such as "Background" and "BACKGROUND", write the same map. HashMap iteration
					// order then decides which value remains.
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_focused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mSpinnerFillColor_focused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_focused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_focused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("focused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_focused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mSpinnerFillColor_focused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_focused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_focused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notfocused_enabled")) {
				// The notfocused states have no fill color map, so a "border" key in either
				// section is ignored.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_notfocused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_notfocused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notfocused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_notfocused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_notfocused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_notfocused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("pressed")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_pressed.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mSpinnerFillColor_pressed.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_pressed.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_pressed.put(type,
								parseColor(value.get(innerproperty)));
					}
				}
			}
		}
	}

	/**
	 * Parses the properties of the radio button style ids.
	 * 
	 * @param StyleID
	 *            The name of the style
	 * @param properties
	 *            the full set of parsed properties from each of the style
	 *            handlers.
	 * 
	 */

	private void processRadioButtonProperties(String StyleID,
			HashMap<String, HashMap<String, String>> properties) {

		// Uses the same walk as the drop-down parser, for radio buttons, with the same "Default"
		// fallback and case-insensitive matching. The color keys map this way: background to
		// BaseColor, border to FocusColor, hintcolor to CenterColor, solidcolor to
		// CenterBorderColor and bg_top_shadow to CenterHighlight. The "independent" section holds
		// font style, font type, font size and the text color, all shared by every state of the
		// type. Every state name must map to a non-null inner map.
		Iterator<String> iterator = properties.keySet().iterator();
		HashMap<String, String> value;
		String property;
		String type = MAFColorPalette.getParts(StyleID)[1];
		if (type == null) {
			type = "Default";
		}

		while (iterator.hasNext()) {
			property = iterator.next();
			value = properties.get(property);
			Iterator<String> inneriterator = value.keySet().iterator();
			if (property.equalsIgnoreCase("checked_focused_enabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_checked_focused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_checked_focused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_checked_focused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_checked_focused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_checked_focused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_focused_enabled")) {
				// Only background and border are read here, which matches the two maps that exist
				// for this state.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_notchecked_focused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_notchecked_focused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property
					.equalsIgnoreCase("checked_focused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_checked_focused_notenabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_checked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_checked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_checked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_checked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_focused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("checked_notfocused_enabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_checked_notfocused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_checked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_checked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_checked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_checked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_notfocused_enabled")) {
				// Only background is read for this state; any other key in the section has nowhere
				// to go.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_notchecked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property
					.equalsIgnoreCase("checked_notfocused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_notfocused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("checked_pressed")) {
				// The style section "checked_pressed" fills the *_pressed_checked maps. The word
				// order differs from the field names.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_pressed_checked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_pressed_checked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_pressed_checked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_pressed_checked.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_pressed_checked.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_pressed")) {
				// The style section "notchecked_pressed" fills the *_pressed_notchecked maps.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_pressed_notchecked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_pressed_notchecked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_pressed_notchecked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_pressed_notchecked.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_pressed_notchecked.put(
								type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("independent")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("fontstyle")) {
						// The style value is normalised to one of four lowercase strings: "bold",
						// "italic", "underlined" or "normal", with "normal" for anything
						// unrecognised. Readers of mRadioButton_FontStyle only ever see these
						// four. The value must be non-null, because equalsIgnoreCase is called on
						// it directly.
						if (value.get(innerproperty).equalsIgnoreCase("bold")) {
							mRadioButton_FontStyle.put(type, "bold");
						} else if (value.get(innerproperty).equalsIgnoreCase(
								"italic")) {
							mRadioButton_FontStyle.put(type, "italic");
						} else if (value.get(innerproperty).equalsIgnoreCase(
								"underlined")) {
							mRadioButton_FontStyle.put(type, "underlined");
						} else {
							mRadioButton_FontStyle.put(type, "normal");
						}
					} else if (innerproperty.equalsIgnoreCase("fonttype")) {
						// The font name is passed as a family name with the NORMAL style. Bold or
						// italic from "fontstyle" is kept separately and not built into this
						// Typeface. The local is named type1 because "type" is already the map
						// key.
						Typeface type1 = Typeface.create(
								value.get(innerproperty), Typeface.NORMAL);
						// A Typeface is stored only when it is non-null; otherwise the earlier
						// entry for this type stays.
						if (type1 != null) {
							mRadioButton_FontType.put(type, type1);
						}
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mRadioButton_FontColor.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("fontsize")) {
						// When getFloat yields null, nothing is stored and any earlier size for
						// this type is kept.
						Float size = getFloat(value.get(innerproperty));
						if (size != null) {
							mRadioButton_FontSize.put(type, size);
						}
					}
				}
			}
		}
	}


/*
 * Holds style values for edit texts, the title bar and option menus, filled from nested maps of
 * state to feature to string value. Every map is keyed by the entry name taken from the key, or
 * "Default" when there is none.
 */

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
			HashMap<String, String> features = properties.get(state);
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
			HashMap<String, String> features = properties.get(state);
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
			HashMap<String, String> features = properties.get(state);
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
						mEditTextColor_pressed.put(part, parseColor(value));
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

/*
 * Holds colors and fonts for buttons, light buttons, group buttons and dialogs, one map per
 * property and state. Every map is keyed by the style identifier taken from the class name, or
 * "Default".
 */
	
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
							setToast_FontSize(styleIdentifier, fsize);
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
	

/*
 * MAFColorPalette contains stylings lists
 * tied to the controls where they can be used
 * 
 **/
	

	
	

	private void processDateTimeFieldTitleProperties(String key, HashMap<String, HashMap<String, String>> properties) {
		// The outer map is keyed by theme name. Each inner map is keyed by metric name and holds
		// the raw value string.
		HashMap<String, HashMap<String, String>> themes = properties;
		String[] keys=getParts(key);		
		String keyPart2 = keys[1];
		// A null second part stores the settings under "Default", which every getter falls back
		// to. Reading keys[1] requires getParts to return at least two elements.
		if(keyPart2==null) keyPart2 = "Default";
		
		for(String theme:themes.keySet()){
			// Only the "independent" theme is read, and all other themes are skipped. The name is
			// matched ignoring case, so two theme keys differing only in case are both applied.
			// HashMap iteration order is unspecified, so which one wins for a shared metric is not
			// fixed.
			if(theme.equalsIgnoreCase("independent")){
				HashMap<String,String> metrics=themes.get(theme);
				for(String metric:metrics.keySet()){
					// Metric names are matched ignoring case, but the values passed on keep their
					// case. Each test is a separate if, but the names are distinct, so at most one
					// branch runs per metric.
					if(metric.equalsIgnoreCase("foreground")){						
						setDateTimeField_Title_FontColor(keyPart2, metrics.get(metric));
					}
					if(metric.equalsIgnoreCase("fontstyle")){						
						// The style is reduced to one of four lower-case words. Matching ignores
						// case, so "BOLD" is stored as "bold", and any value not listed is stored
						// as "normal".
						if(metrics.get(metric).equalsIgnoreCase("bold"))
							setDateTimeField_Title_FontStyle(keyPart2, "bold");
						else if(metrics.get(metric).equalsIgnoreCase("italic"))
							setDateTimeField_Title_FontStyle(keyPart2, "italic");
						else if(metrics.get(metric).equalsIgnoreCase("underlined"))
							setDateTimeField_Title_FontStyle(keyPart2, "underlined");
						else setDateTimeField_Title_FontStyle(keyPart2, "normal");
					}
					if(metric.equalsIgnoreCase("fonttype")){						
						// Typeface.create looks the family up by name with the NORMAL style. When
						// no Typeface comes back, the null check keeps any font type already
						// stored for this key.
						Typeface fontType = Typeface.create(metrics.get(metric),Typeface.NORMAL); 
						if(fontType!=null)setDateTimeField_Title_FontType(keyPart2, fontType);
					}
					if(metric.equalsIgnoreCase("fontsize")){
						// A null result from getFloat leaves any size already stored for this key
						// unchanged.
						Float fontsize=getFloat(metrics.get(metric));
						if(fontsize!=null)setDateTimeField_Title_FontSize(keyPart2, fontsize);
					}
				}
			}
		}
	}
	

	private void processProgressBarProperties(String key, HashMap<String, HashMap<String, String>> properties) {
		HashMap<String, HashMap<String, String>> themes = properties;
		String keys[]=getParts(key);		
		String keyPart2 = keys[1];
		// This uses the same "Default" fallback as the date-time title handler, and it also needs
		// getParts to return at least two elements.
		if(keyPart2==null) keyPart2= "Default";

		for(String theme:themes.keySet()){
			// Only the "independent" theme is read, matched ignoring case. If theme or metric keys
			// differ only in case, the last one iterated wins, and that order is unspecified.
			if(theme.equalsIgnoreCase("independent")){
				HashMap<String,String> metrics=themes.get(theme);
				for(String metric:metrics.keySet()){
					// Metric names map to progress bar colors as follows: "background" to the
					// background, "foreground" to the progress and "solidcolor" to the secondary
					// progress.
					if(metric.equalsIgnoreCase("background")){
						setProgressBar_BackgroundColor(keyPart2,metrics.get(metric));
					}
					if(metric.equalsIgnoreCase("foreground")){
						setProgressBar_ProgressColor(keyPart2,metrics.get(metric));
					}
					if(metric.equalsIgnoreCase("solidcolor")){
						setProgressBar_SecondaryProgressColor(keyPart2,metrics.get(metric));
					}
				}
			}
		}
	}
	

	
	// Button Stylings Methods 
	public int getButtonColor_notfocused_enabled_start(String mType){
		Integer value = mButton_Color_notfocused_enabled_start.get(mType);
		// When the type has no entry, the "Default" entry of the same map is returned instead. If
		// "Default" is absent too, the null Integer is unboxed into the int return value and a
		// NullPointerException is thrown, so a "Default" entry must be stored before any unknown
		// type is looked up. Keys match case-sensitively, so "default" does not count as the
		// fallback.
		if (value == null) return mButton_Color_notfocused_enabled_start.get("Default");
		else return value;
	}
	
	public void setButtonColor_notfocused_enabled_start(String mType, String color) {
		// The string is converted once here, so the getter only reads the stored int. Storing
		// under an existing type replaces the earlier color.
		mButton_Color_notfocused_enabled_start.put(mType,parseColor(color));
	}	
	
	public int getButtonColor_notfocused_enabled_end(String mType){
		Integer value = mButton_Color_notfocused_enabled_end.get(mType);
		if (value == null) return mButton_Color_notfocused_enabled_end.get("Default");
		else return value;
	}
		
	public void setButtonColor_notfocused_enabled_end(String mType, String color) {
		mButton_Color_notfocused_enabled_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_notfocused_notenabled_start(String mType){
		Integer value = mButton_Color_notfocused_notenabled_start.get(mType);
		if (value == null) return mButton_Color_notfocused_notenabled_start.get("Default");
		else return value;
	}
	
	public void setButtonColor_notfocused_notenabled_start(String mType, String color) {
		mButton_Color_notfocused_notenabled_start.put(mType,parseColor(color));
	}	
	
	public int getButtonColor_notfocused_notenabled_end(String mType){
		Integer value = mButton_Color_notfocused_notenabled_end.get(mType);
		if (value == null) return mButton_Color_notfocused_notenabled_end.get("Default");
		else return value;
	}
	
	public void setButtonColor_notfocused_notenabled_end(String mType, String color) {
		mButton_Color_notfocused_notenabled_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_pressed_start(String mType){
		Integer value = mButton_Color_pressed_start.get(mType);
		if (value == null) return mButton_Color_pressed_start.get("Default");
		else return value;
	}
	
	public void setButtonColor_pressed_start(String mType, String color) {
		mButton_Color_pressed_start.put(mType,parseColor(color));
	}
	
	public int getButtonColor_pressed_end(String mType){
		Integer value = mButton_Color_pressed_end.get(mType);
		if (value == null) return mButton_Color_pressed_end.get("Default");
		else return value;
	}

	public void setButtonColor_pressed_end(String mType, String color) {
		mButton_Color_pressed_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_pressed_border(String mType){
		Integer value = mButton_Color_pressed_border.get(mType);
		if (value == null) return mButton_Color_pressed_border.get("Default");
		else return value;
	}
	
	public void setButtonColor_pressed_border(String mType, String color) {
		mButton_Color_pressed_border.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_enabled_start(String mType){
		Integer value = mButton_Color_focused_enabled_start.get(mType);
		if (value == null) return mButton_Color_focused_enabled_start.get("Default");
		else return value;
	}
	
	public void setButtonColor_focused_enabled_start(String mType, String color) {
		mButton_Color_focused_enabled_start.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_enabled_end(String mType){
		Integer value = mButton_Color_focused_enabled_end.get(mType);
		if (value == null) return mButton_Color_focused_enabled_end.get("Default");
		else return value;
	}
	
	public void setButtonColor_focused_enabled_end(String mType, String color) {
		mButton_Color_focused_enabled_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_enabled_border(String mType){
		Integer value = mButton_Color_focused_enabled_border.get(mType);
		if (value == null) return mButton_Color_focused_enabled_border.get("Default");
		else return value;
	}
	
	public void setButtonColor_focused_enabled_border(String mType, String color) {
		mButton_Color_focused_enabled_border.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_notenabled_start(String mType){
		Integer value = mButton_Color_focused_notenabled_start.get(mType);
		if (value == null) return mButton_Color_focused_notenabled_start.get("Default");
		else return value;
	}
	
	public void setButtonColor_focused_notenabled_start(String mType, String color) {
		mButton_Color_focused_notenabled_start.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_notenabled_end(String mType){
		Integer value = mButton_Color_focused_notenabled_end.get(mType);
		if (value == null) return mButton_Color_focused_notenabled_end.get("Default");
		else return value;
	}
	
	public void setButtonColor_focused_notenabled_end(String mType, String color) {
		mButton_Color_focused_notenabled_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_notenabled_border(String mType){
		Integer value = mButton_Color_focused_notenabled_border.get(mType);
		if (value == null) return mButton_Color_focused_notenabled_border.get("Default");
		else return value;
	}
	
	public void setButtonColor_focused_notenabled_border(String mType, String color) {
		mButton_Color_focused_notenabled_border.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_notfocused_enabled(String mType){
		Integer value = mButton_TextColor_notfocused_enabled.get(mType);
		if (value == null) return mButton_TextColor_notfocused_enabled.get("Default");
		else return value;
	}
	
	public void setButton_TextColor_notfocused_enabled(String mType, String color) {
		mButton_TextColor_notfocused_enabled.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_notfocused_notenabled(String mType){
		Integer value = mButton_TextColor_notfocused_notenabled.get(mType);
		if (value == null) return mButton_TextColor_notfocused_notenabled.get("Default");
		else return value;
	}
	
	public void setButton_TextColor_notfocused_notenabled(String mType, String color) {
		mButton_TextColor_notfocused_notenabled.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_pressed(String mType){
		Integer value = mButton_TextColor_pressed.get(mType);
		if (value == null) return mButton_TextColor_pressed.get("Default");
		else return value;
	}
	
	public void setButton_TextColor_pressed(String mType, String color) {
		mButton_TextColor_pressed.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_focused_enabled(String mType){
		Integer value = mButton_TextColor_focused_enabled.get(mType);
		if (value == null) return mButton_TextColor_focused_enabled.get("Default");
		else return value;
	}
	
	public void setButton_TextColor_focused_enabled(String mType, String color) {
		mButton_TextColor_focused_enabled.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_focused_notenabled(String mType){
		Integer value = mButton_TextColor_focused_notenabled.get(mType);
		if (value == null) return mButton_TextColor_focused_notenabled.get("Default");
		else return value;
	}
	
	public void setButton_TextColor_focused_notenabled(String mType, String color) {
		mButton_TextColor_focused_notenabled.put(mType,parseColor(color));
	}
	
	//font
	public float getButton_FontSize(String mType){
		Float value = mButton_FontSize.get(mType);
		// This uses the same fallback as the color getters. Unboxing a missing "Default" into the
		// float return value throws NullPointerException.
		if (value == null) return mButton_FontSize.get("Default");
		else return value;
	}
	
	public void setButton_FontSize(String mType,float fontsize){
		// The float is boxed into the map. A later call for the same type replaces the earlier
		// size.
		mButton_FontSize.put(mType, fontsize);
	}
	
	public Typeface getButton_FontType(String mType){
		Typeface value = mButton_FontType.get(mType);
		// Unlike the int and float getters, this one can return null. When neither the type nor
		// "Default" has an entry, the null reaches the caller instead of throwing.
		if (value == null) return mButton_FontType.get("Default");
		return value;
	}
	
	public void setButton_FontType(String mType,Typeface fontType){
		// A null Typeface can be stored here. getButton_FontType then treats it like a missing
		// entry and falls back to "Default".
		mButton_FontType.put(mType, fontType);
	}
	
	//shadow
	public int getButtonColor_notfocused_enabled_tShadow(String mType){
		Integer value = mButton_Color_notfocused_enabled_tShadow.get(mType);
		if (value == null) return mButton_Color_notfocused_enabled_tShadow.get("Default");
		else return value;
	}
	public int getButtonColor_notfocused_enabled_bShadow(String mType){
		Integer value = mButton_Color_notfocused_enabled_bShadow.get(mType);
		if (value == null) return mButton_Color_notfocused_enabled_bShadow.get("Default");
		else return value;
	}
	public int getButtonColor_notfocused_enabled_dbShadow(String mType){
		Integer value = mButton_Color_notfocused_enabled_dbShadow.get(mType);
		if (value == null) return mButton_Color_notfocused_enabled_dbShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_notfocused_notenabled_tShadow(String mType){
		Integer value = mButton_Color_notfocused_notenabled_tShadow.get(mType);
		if (value == null) return mButton_Color_notfocused_notenabled_tShadow.get("Default");
		else return value;
	}
	public int getButtonColor_notfocused_notenabled_bShadow(String mType){
		Integer value = mButton_Color_notfocused_notenabled_bShadow.get(mType);
		if (value == null) return mButton_Color_notfocused_notenabled_bShadow.get("Default");
		else return value;
	}
	public int getButtonColor_notfocused_notenabled_dbShadow(String mType){
		Integer value = mButton_Color_notfocused_notenabled_dbShadow.get(mType);
		if (value == null) return mButton_Color_notfocused_notenabled_dbShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_pressed_tShadow(String mType){
		Integer value = mButton_Color_pressed_tShadow.get(mType);
		if (value == null) return mButton_Color_pressed_tShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_pressed_bShadow(String mType){
		Integer value = mButton_Color_pressed_bShadow.get(mType);
		if (value == null) return mButton_Color_pressed_bShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_pressed_dbShadow(String mType){
		Integer value = mButton_Color_pressed_dbShadow.get(mType);
		if (value == null) return mButton_Color_pressed_dbShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_focused_enabled_tShadow(String mType){
		Integer value = mButton_Color_focused_enabled_tShadow.get(mType);
		if (value == null) return mButton_Color_focused_enabled_tShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_focused_enabled_bShadow(String mType){
		Integer value = mButton_Color_focused_enabled_bShadow.get(mType);
		if (value == null) return mButton_Color_focused_enabled_bShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_focused_enabled_dbShadow(String mType){
		Integer value = mButton_Color_focused_enabled_dbShadow.get(mType);
		if (value == null) return mButton_Color_focused_enabled_dbShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_focused_notenabled_tShadow(String mType){
		Integer value = mButton_Color_focused_notenabled_tShadow.get(mType);
		if (value == null) return mButton_Color_focused_notenabled_tShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_focused_notenabled_bShadow(String mType){
		Integer value = mButton_Color_focused_notenabled_bShadow.get(mType);
		if (value == null) return mButton_Color_focused_notenabled_bShadow.get("Default");
		else return value;
	}
	
	public int getButtonColor_focused_notenabled_dbShadow(String mType){
		Integer value = mButton_Color_focused_notenabled_dbShadow.get(mType);
		if (value == null) return mButton_Color_focused_notenabled_dbShadow.get("Default");
		else return value;
	}
	
	// EditText Stylings Methods 
	public int getEditTextColor_notfocused_enabled(String mType){
		Integer value = mEditTextColor_notfocused_enabled.get(mType);
		if (value == null) return mEditTextColor_notfocused_enabled.get("Default");
		else return value;
	}	
		
	public void setEditTextColor_notfocused_enabled(String mType, String value) {
		// The value goes through parseColor, the same conversion as the button colors, and
		// replaces any earlier entry for this type.
		mEditTextColor_notfocused_enabled.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderColor_notfocused_enabled(String mType){
		Integer value = mEditTextBorderColor_notfocused_enabled.get(mType);
		if (value == null) return mEditTextBorderColor_notfocused_enabled.get("Default");
		else return value;
	}
			
	public void setEditTextBorderColor_notfocused_enabled(String mType, String value) {
		mEditTextBorderColor_notfocused_enabled.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderWidth_notfocused_enabled(String mType){
		Integer value = mEditTextBorderWidth_notfocused_enabled.get(mType);
		if (value == null) return mEditTextBorderWidth_notfocused_enabled.get("Default");
		else return value;
	}
			
	public void setEditTextBorderWidth_notfocused_enabled(String mType, int value) {
		// The width is stored as given, with no parsing or range check, so zero and negative
		// widths are kept.
		mEditTextBorderWidth_notfocused_enabled.put(mType,value);
	}
	
	public int getEditTextColor_focused_enabled(String mType){
		Integer value = mEditTextColor_focused_enabled.get(mType);
		if (value == null) return mEditTextColor_focused_enabled.get("Default");
		else return value;
	}	
		
	public void setEditTextColor_focused_enabled(String mType, String value) {
		mEditTextColor_focused_enabled.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderColor_focused_enabled(String mType){
		Integer value = mEditTextBorderColor_focused_enabled.get(mType);
		if (value == null) return mEditTextBorderColor_focused_enabled.get("Default");
		else return value;
	}
			
	public void setEditTextBorderColor_focused_enabled(String mType, String value) {
		mEditTextBorderColor_focused_enabled.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderWidth_focused_enabled(String mType){
		Integer value = mEditTextBorderWidth_focused_enabled.get(mType);
		if (value == null) return mEditTextBorderWidth_focused_enabled.get("Default");
		else return value;
	}
			
	public void setEditTextBorderWidth_focused_enabled(String mType, int value) {
		// This width is also stored unchanged and replaces any earlier width for this type.
		mEditTextBorderWidth_focused_enabled.put(mType,value);
	}
	
	public int getEditTextColor_pressed(String mType){
		Integer value = mEditTextColor_pressed.get(mType);
		if (value == null) return mEditTextColor_pressed.get("Default");
		else return value;
	}	
		
	public void setEditTextColor_pressed(String mType, String value) {
		mEditTextColor_pressed.put(mType,parseColor(value));
	}		
	
	public int getEditTextBorderColor_pressed(String mType){
		Integer value = mEditTextBorderColor_pressed.get(mType);
		if (value == null) return mEditTextBorderColor_pressed.get("Default");
		else return value;
	}
			
	public void setEditTextBorderColor_pressed(String mType, String value) {
		mEditTextBorderColor_pressed.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderWidth_pressed(String mType){
		Integer value = mEditTextBorderWidth_pressed.get(mType);
		if (value == null) return mEditTextBorderWidth_pressed.get("Default");
		else return value;
	}
			
	public void setEditTextBorderWidth_pressed(String mType, int value) {
		// The pressed width is stored unchanged, like the other EditText widths.
		mEditTextBorderWidth_pressed.put(mType,value);
	}		
	
	public int getEditTextColor_notfocused_notenabled(String mType){
		Integer value = mEditTextColor_notfocused_notenabled.get(mType);
		// This uses the same "Default" fallback, and the same NullPointerException when "Default"
		// has no entry.
		if (value == null) return mEditTextColor_notfocused_notenabled.get("Default");
		else return value;
	}


/*
 * Holds styling values per theme name. Each property has its own map keyed by theme, and the key
 * "Default" is the fallback when a theme has no entry. Keys are compared as exact strings, so
 * "default" or "Dark " are separate themes that never match the fallback key. The maps are plain
 * HashMaps with no synchronization, so reads and writes on different threads need outside locking.
 */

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

/*
 * Holds per-state maps of colors and focus-fill flags for spinner and radio button styles,
 * keyed by platform, with getters and setters for each entry. A getter falls back to the
 * "Default" entry when the platform has no entry of its own.
 */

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
    

/*
 * Per-theme color and focus-fill maps for radio buttons and check boxes, with getters and setters for
 * each entry. Getters fall back to the "Default" theme entry when the requested theme has none.
 */

    /**
     * getter/setters for RadioButton colors
     */
    public int getRadioButton_BaseColor_notchecked_notfocused_enabled(final String theme) {
        
        // The lookup matches the theme string exactly, so "default" or "Dark " with a trailing
        // space is a different key. A null theme is a legal HashMap key and simply finds no entry
        // unless one was stored under null.
        Integer color = mRadioButton_BaseColor_notchecked_notfocused_enabled.get(theme);
        // The fallback is one level only. For example, with entries for "Default" and "Dark",
        // asking for "Dark" returns its own value, while "Light" gets the "Default" value. A theme
        // never falls back to another named theme.
        if (color == null) {
            color = mRadioButton_BaseColor_notchecked_notfocused_enabled.get("Default");
        }
        // Returning int unboxes the Integer. If neither the theme nor "Default" has an entry, this
        // throws a NullPointerException instead of returning a color. A "Default" entry must
        // therefore be set for this property before any getter runs.
        return color;
        
    }

    /**
     * A later call for the same theme replaces the earlier value. Setting "Default" changes the
     * result for every theme that has no entry of its own. parseColor runs before put, so if it
     * throws, the map keeps its previous value.
     */
    public void setRadioButton_BaseColor_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_BaseColor_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_FocusColor_notchecked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_FocusColor_notchecked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_FocusColor_notchecked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_FocusColor_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_FocusColor_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterColor_notchecked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterColor_notchecked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterColor_notchecked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterColor_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterColor_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterBorderColor_notchecked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterBorderColor_notchecked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterBorderColor_notchecked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterBorderColor_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterBorderColor_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterHighlight_notchecked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterHighlight_notchecked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterHighlight_notchecked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterHighlight_notchecked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterHighlight_notchecked_notfocused_enabled.put(theme, parseColor(color));
    }

    /**
     * This uses the same fallback as the color getters. Unboxing to boolean throws a
     * NullPointerException when neither this theme nor "Default" has a flag, so a missing flag
     * never silently reads as false.
     */
    public boolean isRadioButton_FocusFilled_notchecked_notfocused_enabled(final String theme) {

        Boolean isFilled = mRadioButton_FocusFilled_notchecked_notfocused_enabled.get(theme);
        if (isFilled == null) {
            isFilled = mRadioButton_FocusFilled_notchecked_notfocused_enabled.get("Default");
        }
        return isFilled;

    }

    /**
     * The primitive argument is boxed on put, so this map never holds a null value and only a
     * missing key triggers the fallback.
     */
    public void setRadioButton_FocusFilled_notchecked_notfocused_enabled(final String theme, final boolean active) {
        mRadioButton_FocusFilled_notchecked_notfocused_enabled.put(theme, active);
    }

    /**
     * The not-enabled colors come from their own maps and never fall back to the enabled ones.
     * Each needs its own "Default" entry.
     */
    public int getRadioButton_BaseColor_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_BaseColor_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_BaseColor_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_BaseColor_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_BaseColor_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_FocusColor_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_FocusColor_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_FocusColor_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_FocusColor_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_FocusColor_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterColor_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterColor_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterColor_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterColor_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterColor_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterBorderColor_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterBorderColor_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterHighlight_notchecked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterHighlight_notchecked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterHighlight_notchecked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterHighlight_notchecked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterHighlight_notchecked_notfocused_notenabled.put(theme, parseColor(color));
    }

    /**
     * This reads the not-enabled flag map, which is separate from the enabled one, so the two
     * flags can differ for the same theme.
     */
    public boolean isRadioButton_FocusFilled_notchecked_notfocused_notenabled(final String theme) {

        Boolean isFilled = mRadioButton_FocusFilled_notchecked_notfocused_notenabled.get(theme);
        if (isFilled == null) {
            isFilled = mRadioButton_FocusFilled_notchecked_notfocused_notenabled.get("Default");
        }
        return isFilled;

    }

    public void setRadioButton_FocusFilled_notchecked_notfocused_notenabled(final String theme, final boolean active) {
        mRadioButton_FocusFilled_notchecked_notfocused_notenabled.put(theme, active);
    }

    /**
     * Checked states are independent of not-checked states. A theme that sets only not-checked
     * colors still falls back to "Default" here.
     */
    public int getRadioButton_BaseColor_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_BaseColor_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_BaseColor_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_BaseColor_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_BaseColor_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_FocusColor_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_FocusColor_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_FocusColor_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_FocusColor_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_FocusColor_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterColor_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterColor_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterColor_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterColor_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterColor_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterBorderColor_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterBorderColor_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterBorderColor_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterBorderColor_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterBorderColor_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterHighlight_checked_notfocused_enabled(final String theme) {
        
        Integer color = mRadioButton_CenterHighlight_checked_notfocused_enabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterHighlight_checked_notfocused_enabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterHighlight_checked_notfocused_enabled(final String theme, final String color) {
        mRadioButton_CenterHighlight_checked_notfocused_enabled.put(theme, parseColor(color));
    }

    /**
     * This reads the checked, enabled flag. Setting the not-checked flag for a theme leaves this
     * one on its own entry or on "Default".
     */
    public boolean isRadioButton_FocusFilled_checked_notfocused_enabled(final String theme) {

        Boolean isFilled = mRadioButton_FocusFilled_checked_notfocused_enabled.get(theme);
        if (isFilled == null) {
            isFilled = mRadioButton_FocusFilled_checked_notfocused_enabled.get("Default");
        }
        return isFilled;

    }

    public void setRadioButton_FocusFilled_checked_notfocused_enabled(final String theme, final boolean active) {
        mRadioButton_FocusFilled_checked_notfocused_enabled.put(theme, active);
    }

    public int getRadioButton_BaseColor_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_BaseColor_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_BaseColor_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_BaseColor_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_BaseColor_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_FocusColor_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_FocusColor_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_FocusColor_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_FocusColor_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_FocusColor_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterColor_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterColor_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterColor_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterColor_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterColor_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterBorderColor_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterBorderColor_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterBorderColor_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterBorderColor_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterBorderColor_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public int getRadioButton_CenterHighlight_checked_notfocused_notenabled(final String theme) {
        
        Integer color = mRadioButton_CenterHighlight_checked_notfocused_notenabled.get(theme);
        if (color == null) {
            color = mRadioButton_CenterHighlight_checked_notfocused_notenabled.get("Default");
        }
        return color;
        
    }

    public void setRadioButton_CenterHighlight_checked_notfocused_notenabled(final String theme, final String color) {
        mRadioButton_CenterHighlight_checked_notfocused_notenabled.put(theme, parseColor(color));
    }

    public boolean isRadioButton_FocusFilled_checked_notfocused_notenabled(final String theme) {

        Boolean isFilled = mRadioButton_FocusFilled_checked_notfocused_notenabled.get(theme);
        if (isFilled == null) {
            isFilled = mRadioButton_FocusFilled_checked_notfocused_notenabled.get("Default");
        }
        return isFilled;

    }

    public void setRadioButton_FocusFilled_checked_notfocused_notenabled(final String theme, final boolean active) {
        mRadioButton_FocusFilled_checked_notfocused_notenabled.put(theme, active);
    }

    /**
     * getter/setters for CheckBox colors
     */
    public int getCheckBox_BorderColor_focused_enabled(final String theme) {

        // Check box getters follow the same rule. The theme's own entry wins, then "Default", and
        // unboxing throws if both are absent.
        Integer color = mCheckBox_BorderColor_focused_enabled.get(theme);
        if (color == null) {
            color = mCheckBox_BorderColor_focused_enabled.get("Default");
        }
        return color;

    }

    /**
     * Overwrites any earlier border color stored for this theme in this state.
     */
    public void setCheckBox_BorderColor_focused_enabled(final String theme, final String color) {

        mCheckBox_BorderColor_focused_enabled.put(theme, parseColor(color));
    }

    public int getCheckBox_BorderColor_focused_notenabled(final String theme) {

        Integer color = mCheckBox_BorderColor_focused_notenabled.get(theme);
        if (color == null) {
            color = mCheckBox_BorderColor_focused_notenabled.get("Default");
        }
        return color;

    }

    public void setCheckBox_BorderColor_focused_notenabled(final String theme, final String color) {

        mCheckBox_BorderColor_focused_notenabled.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_focused_enabled_hi(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_focused_enabled_hi.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_focused_enabled_hi.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_focused_enabled_hi(final String theme, final String color) {

        mCheckBox_CheckMarkColor_focused_enabled_hi.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_focused_enabled_lo(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_focused_enabled_lo.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_focused_enabled_lo.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_focused_enabled_lo(final String theme, final String color) {

        mCheckBox_CheckMarkColor_focused_enabled_lo.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_focused_notenabled_hi(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_focused_notenabled_hi.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_focused_notenabled_hi.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_focused_notenabled_hi(final String theme, final String color) {

        mCheckBox_CheckMarkColor_focused_notenabled_hi.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_focused_notenabled_lo(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_focused_notenabled_lo.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_focused_notenabled_lo.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_focused_notenabled_lo(final String theme, final String color) {

        mCheckBox_CheckMarkColor_focused_notenabled_lo.put(theme, parseColor(color));
    }

    /**
     * The pressed, checked base color is looked up without reference to focus or enabled state,
     * with only the theme and its "Default" fallback.
     */
    public int getCheckBox_BaseColor_pressed_checked(final String theme) {

        Integer color = mCheckBox_BaseColor_pressed_checked.get(theme);
        if (color == null) {
            color = mCheckBox_BaseColor_pressed_checked.get("Default");
        }
        return color;

    }

    public void setCheckBox_BaseColor_pressed_checked(final String theme, final String color) {

        mCheckBox_BaseColor_pressed_checked.put(theme, parseColor(color));
    }

    /**
     * This map is also the storage for the pressed, enabled focus color, so values written through
     * either name are visible through both.
     */
    public int getCheckBox_FocusColor_focused_enabled(final String theme) {

        Integer color = mCheckBox_FocusColor_focused_enabled.get(theme);
        if (color == null) {
            color = mCheckBox_FocusColor_focused_enabled.get("Default");
        }
        return color;

    }

    public void setCheckBox_FocusColor_focused_enabled(final String theme, final String color) {

        mCheckBox_FocusColor_focused_enabled.put(theme, parseColor(color));
    }

    // The pressed state shares the focused-enabled focus color map.
    public int getCheckBox_FocusColor_pressed_enabled(final String theme) {

        Integer color = mCheckBox_FocusColor_focused_enabled.get(theme);
        if (color == null) {
            color = mCheckBox_FocusColor_focused_enabled.get("Default");
        }
        return color;

    }

    /**
     * This writes into the focused, enabled map, so it also changes what
     * getCheckBox_FocusColor_focused_enabled returns for this theme. Whichever of the two setters
     * runs last wins.
     */
    public void setCheckBox_FocusColor_pressed_enabled(final String theme, final String color) {

        mCheckBox_FocusColor_focused_enabled.put(theme, parseColor(color));
    }

    /**
     * The not-enabled focus color has its own map and does not share values with the enabled or
     * pressed focus color.
     */
    public int getCheckBox_FocusColor_focused_notenabled(final String theme) {

        Integer color = mCheckBox_FocusColor_focused_notenabled.get(theme);
        if (color == null) {
            color = mCheckBox_FocusColor_focused_notenabled.get("Default");
        }
        return color;

    }

    public void setCheckBox_FocusColor_focused_notenabled(final String theme, final String color) {

        mCheckBox_FocusColor_focused_notenabled.put(theme, parseColor(color));
    }

    /**
     * The pressed check mark colors are kept apart from the focused ones, so a theme's focused hi
     * value is not used here.
     */
    public int getCheckBox_CheckMarkColor_pressed_hi(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_pressed_hi.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_pressed_hi.get("Default");
        }
        return color;

    }

    public void setCheckBox_CheckMarkColor_pressed_hi(final String theme, final String color) {

        mCheckBox_CheckMarkColor_pressed_hi.put(theme, parseColor(color));
    }

    public int getCheckBox_CheckMarkColor_pressed_lo(final String theme) {

        Integer color = mCheckBox_CheckMarkColor_pressed_lo.get(theme);
        if (color == null) {
            color = mCheckBox_CheckMarkColor_pressed_lo.get("Default");
        }
        return color;

    }


/*
 * Holds style values per control and state, each in its own map keyed by a theme context string.
 * Themed getters look up the given key first and fall back to the entry stored under "Default", so
 * "Default" is the shared base for every theme without its own entry. The maps are plain HashMaps
 * with no locking, so callers that share one instance across threads must synchronize reads and
 * writes themselves.
 */
	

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
		return getValueOrDefault(mDialog_ButtonSeparatorLineColor, "Default");
	}

	/**
	 * Returns the color of the dialog button separator line.
	 * 
	 * @param themeContext theme - context of the theme attribute.
	 */
	public int getDialog_ButtonSeparatorLineColor(String themeContext) {
		return getValueOrDefault(mDialog_ButtonSeparatorLineColor, themeContext);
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

/*
 * Holds the colors, font types and sizes of the UI controls per display mode.
 * Getters fall back to the "Default" entry when the given display mode has no value.
 */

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
        mListView_SegmentedSectionLineThickness.put(displayMode, Integer.parseInt(value));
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
        return mNumberPicker_FontStyle.get(displayMode);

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
        return mDateTimeField_Title_FontStyle.get(displayMode);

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


/*
 * This is a class holding all the colors used to set the MAF UI Controls. It
 * allows a runtime management of these colors
 * 
*/

	
	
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
	
	public int getCalendarListViewHeaderBackgroundColor (String key) {
		
		// The helper yields an Integer, and returning it as int unboxes it. A key with no entry,
		// in a map that also lacks "Default", therefore throws NullPointerException here. Store a
		// "Default" for each ListView element before reading keys that were never set.
		return getValueFromHashMap(mCalendar_ListView_Header_Background, key, "Default");
	}
	
	public void setCalendarListViewHeaderBackgroundColor (String key, String colorAR) {
		mCalendar_ListView_Header_Background.put(key, parseColor(colorAR));
	}
	
	public int getCalendarListViewHeaderDayLabelColor(String key) {

		return getValueFromHashMap(mCalendar_ListView_Header_Day_Label_Color, key, "Default");
	}

	public void setCalendarListViewHeaderDayLabelColor(String key, String colorAR) {
		mCalendar_ListView_Header_Day_Label_Color.put(key, parseColor(colorAR));
	}
	
	public int getCalendarListViewHeaderDateLabelColor(String key) {

		return getValueFromHashMap(mCalendar_ListView_Header_Date_Label_Color, key, "Default");
	}

	public void setCalendarListViewHeaderDateLabelColor(String key, String colorAR) {
		mCalendar_ListView_Header_Date_Label_Color.put(key, parseColor(colorAR));
	}
	
	public int getCalendarListViewHeaderExpanderColor(String key) {

		return getValueFromHashMap(mCalendar_ListView_Header_Expander_Color, key, "Default");
	}

	public void setCalendarListViewHeaderExpanderColor(String key, String colorAR) {
		mCalendar_ListView_Header_Expander_Color.put(key, parseColor(colorAR));
	}	
	

	public int getCalendarListViewHeaderCurrentDayBackgroundColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_HeaderCurrentDay_Background, key, "Default");
	}
	
	public void setCalendarListViewHeaderCurrentDayBackgroundColor(String key, String colorAR) {
		mCalendar_ListView_HeaderCurrentDay_Background.put(key, parseColor(colorAR));
	}	
	

	public int getCalendarListViewHeaderCurrentDayLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_HeaderCurrentDay_Day_Label_Color, key, "Default");
	}
	
	public void setCalendarListViewHeaderCurrentDayLabelColor(String key, String colorAR) {
		mCalendar_ListView_HeaderCurrentDay_Day_Label_Color.put(key, parseColor(colorAR));
	}	

	public int getCalendarListViewHeaderCurrentDayDateLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_HeaderCurrentDay_Date_Label_Color, key, "Default");
	}
	
	public void setCalendarListViewHeaderCurrentDayDateLabelColor(String key, String colorAR) {
		mCalendar_ListView_HeaderCurrentDay_Date_Label_Color.put(key, parseColor(colorAR));
	}	
	

	public int getCalendarListViewHeaderCurrentDayExpanderColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_HeaderCurrentDay_Expander_Color, key, "Default");
	}
	
	public void setCalendarListViewHeaderCurrentDayExpanderColor(String key, String colorAR) {
		mCalendar_ListView_HeaderCurrentDay_Expander_Color.put(key, parseColor(colorAR));
	}	
	
	public void setCalendarListViewCellBackgroundColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Background.put(key, parseColor(colorAR) );
	}
	


	public int getCalendarListViewCellBackgroundColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Background, key, "Default");
	}
	
	public void setCalendarListViewCellSelectionColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Selection.put(key, parseColor(colorAR));
	}
	

	public int getCalendarListViewCellSelectionColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Selection, key, "Default");
	}
	
	public void setCalendarListViewCellHourLabelColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Hour_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewCellHourLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Hour_Label_Color, key, "Default");
	}
	
	public void setCalendarListViewCellPeriodLabelColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Period_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewCellPeriodLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Period_Label_Color, key, "Default");

	}
	
	public void setCalendarListViewCellTitleLabelColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Title_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewCellTitleLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Title_Label_Color, key, "Default");
	}
	
	public void setCalendarListViewCellLocationLabelColor(String key, String colorAR) {
		mCalendar_ListView_Cell_Location_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewCellLocationLabelColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Cell_Location_Label_Color, key, "Default");
	}

	public void setCalendarListViewFadingColor(String key, String colorAR) {
		mCalendar_ListView_Fading_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarListViewFadingColor(String key) {
		return getValueFromHashMap(mCalendar_ListView_Fading_Color, key, "Default");
	}
	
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
	
	
	public void setCalendarMonthViewNavigationMonthLabelColor(String key, String colorAR) {
		mCalendar_MonthView_Navigation_Month_Label_Color.put(key, parseColor(colorAR));
	}
	
	public int getCalendarMonthViewNavigationMonthLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Navigation_Month_Label_Color, key, "Default");
	}
	

	public void setCalendarMonthViewNavigationArrowColor(String key, String colorAR) {
		mCalendar_MonthView_Navigation_Arrow_Color.put(key, parseColor(colorAR));
	}
	
	public int getCalendarMonthViewNavigationArrowColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Navigation_Arrow_Color, key, "Default");
	}
	

	public void setCalendarMonthViewDayTileBackground(String key, String colorAR) {
		mCalendar_MonthView_DayTile_Background.put(key, parseColor(colorAR));
	}
	

	public int getCalendarMonthViewDayTileBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_Background, key, "Default");
	}
	

	public void setCalendarMonthViewDayTileExtraBackground(String key, String colorAR) {
		mCalendar_MonthView_DayTileExtra_Background.put(key, parseColor(colorAR));
	}
	
	public int getCalendarMonthViewDayTileExtraBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTileExtra_Background, key, "Default");
	}
	

	public void setCalendarMonthViewDayTileBackgroundSelected(String key, String colorAR) {
		mCalendar_MonthView_DayTile_Background_Selected.put(key, parseColor(colorAR));
	}
	

	public int getCalendarMonthViewDayTileBackgroundSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_Background_Selected, key, "Default");
	}
	
	public void setCalendarMonthViewDayTileWAppLabelColor (String key, String colorAR) {
		mCalendar_MonthView_DayTile_DayWApp_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewDayTileWAppLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_DayWApp_Label_Color, key, "Default");
	}
	
	public void setCalendarMonthViewDayTileWAppLabelColorSelected (String key, String colorAR) {
		mCalendar_MonthView_DayTile_DayWApp_Label_Color_Selected.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewDayTileWAppLabelColorSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_DayWApp_Label_Color_Selected, key, "Default");
	}
	
	public void setCalendarMonthViewDayTileLabelColorSelected (String key, String colorAR) {
		mCalendar_MonthView_DayTile_Day_Label_Color_Selected.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewDayTileLabelColorSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_Day_Label_Color_Selected, key, "Default");
	}
	
	public void setCalendarMonthViewDayTileLabelColor (String key, String colorAR) {
		mCalendar_MonthView_DayTile_Day_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewDayTileLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_DayTile_Day_Label_Color, key, "Default");
	}
	
	public void setCalendarMonthViewWeekDayHeaderLabelColor (String key, String colorAR) {
		mCalendar_MonthView_WeekDayHeader_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekDayHeaderLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekDayHeader_Label_Color, key, "Default");
	}
	
	public void setCalendarMonthViewWeekDayHeaderLabelColorSelected (String key, String colorAR) {
		mCalendar_MonthView_WeekDayHeader_Label_Color_Selected.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekDayHeaderLabelColorSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekDayHeader_Label_Color_Selected, key, "Default");
	}

	public void setCalendarMonthViewWeekDayHeaderLabelBackground(String key, String colorAR) {
		mCalendar_MonthView_WeekDayHeader_Label_Background.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekDayHeaderLabelBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekDayHeader_Label_Background, key, "Default");
	}

	public void setCalendarMonthViewWeekDayHeaderLabelBackgroundSelected(String key, String colorAR) {
		mCalendar_MonthView_WeekDayHeader_Label_Background_Selected.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekDayHeaderLabelBackgroundSelected(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekDayHeader_Label_Background_Selected, key, "Default");
	}

	public void setCalendarMonthViewWeekNumberLabelColor(String key, String colorAR) {
		mCalendar_MonthView_WeekNumber_Label_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewWeekNumberLabelColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_WeekNumber_Label_Color, key, "Default");
	}

	public void setCalendarMonthViewSeparatorColor(String key, String colorAR) {
		mCalendar_MonthView_Separator_Color.put(key, parseColor(colorAR));
	}

	public int getCalendarMonthViewSeparatorColor(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Separator_Color, key, "Default");

	}
	
	public void setCalendarMonthViewBackground(String key, String colorAR) {
		mCalendar_MonthView_Background.put(key, parseColor(colorAR));
	}
	
	public int getCalendarMonthViewBackground(String key) {
		return getValueFromHashMap(mCalendar_MonthView_Background, key, "Default");
	}
	
}

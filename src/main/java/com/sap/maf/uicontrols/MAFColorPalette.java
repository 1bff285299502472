package com.sap.maf.uicontrols;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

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
	 */
	private HashMap<String, HashMap<String, HashMap<String, String>>> mCustomUIElements;

	/**
	 * 
	 * Map save the Color theme value
	 */
	/*-- Button */
	/**
	 * Backgrounds(gradient): start, end
	 * Border: Color
	 */
	private Map<String, Integer> mButton_Color_notfocused_enabled_start = new HashMap<String, Integer>();

	/**
	 * Like every per-state map in this class, this one starts empty. get() on an absent key
	 * returns null, and unboxing that null into an int throws NullPointerException, so a value
	 * must be put before it is read as a primitive.
	 */
	private Map<String, Integer> mButton_Color_notfocused_enabled_end = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_TextColor_notfocused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_notfocused_notenabled_start = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_notfocused_notenabled_end = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_TextColor_notfocused_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_pressed_start = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Color_pressed_end = new HashMap<String, Integer>();

	/**
	 * Only the pressed and focused states have a border map. The two notfocused states keep only a
	 * gradient start, a gradient end and a text color.
	 */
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

	/*
	 * Shadows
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

	/*
	 * Font
	 */
	private Map<String, Float> mButton_FontSize = new HashMap<String, Float>();

	private Map<String, Typeface> mButton_FontType = new HashMap<String, Typeface>();

	/**
	 * Holds a style name string such as the VALUE_FONT_STYLE_* values. Those constants are
	 * private, so code in other classes must spell the names out.
	 */
	private Map<String, String> mButton_FontStyle = new HashMap<String, String>();

	/**
	 * No initializer, so null until assigned.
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

	/**
	 * One map per LIGHT_* default above: checked or not, enabled or not, four combinations in all.
	 */
	private Map<String, Integer> mButton_Light_notchecked_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Light_checked_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Light_notchecked_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mButton_Light_checked_notenabled = new HashMap<String, Integer>();

	/*
	 * GroupButton * Group Button's separator color
	 */

	private Map<String, Integer> mGroupButton_separator_color = new HashMap<String, Integer>();

	/**
	 * CheckBox Map
	 */
	private Map<String, Integer> mCheckBox_BorderColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_BorderColor_focused_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkColor_focused_notenabled_hi = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkColor_focused_notenabled_lo = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkColor_focused_enabled_hi = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkColor_focused_enabled_lo = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_FocusColor_focused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_FocusColor_pressed_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_FocusColor_focused_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_BaseColor_pressed_checked = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkColor_pressed_hi = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkColor_pressed_lo = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkShadowColor_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkShadowColor_notenabled = new HashMap<String, Integer>();

	private Map<String, Integer> mCheckBox_CheckMarkShadowColor_pressed = new HashMap<String, Integer>();

	private Map<String, Typeface> mCheckBox_FontType = new HashMap<String, Typeface>();

	private Map<String, Float> mCheckBox_FontSize = new HashMap<String, Float>();

	private Map<String, Integer> mCheckBox_FontColor = new HashMap<String, Integer>();

	private Map<String, String> mCheckBox_FontStyle = new HashMap<String, String>();

	private Map<String, Integer> mCheckBox_FontColor_notenabled = new HashMap<String, Integer>();


	/*****************
	 * EditText map
	 *****************/
	private Map<String, Integer> mEditTextColor_notfocused_enabled = new HashMap<String, Integer>();

	private Map<String, Integer> mEditTextBorderColor_notfocused_enabled = new HashMap<String, Integer>();

	/**
	 * Holds a width, not a color, although it shares the Integer value type with the color maps
	 * beside it. The same holds for the other EditText border width maps.
	 */
	private Map<String, Integer> mEditTextBorderWidth_notfocused_enabled = new HashMap<String, Integer>();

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
	
}

package com.sap.maf.uicontrols;

import android.content.Context;

import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Utility class that allows setting one or more style sheets and link them to
 * a particular name that will be used to identify them. Style sheets are then
 * applied to the {@link com.sap.maf.uicontrols.MAFColorPalette} considering the
 * style properties defined in each one.
 */
public class MAFSkinManager {
	/** Class Log tag. */
	private static final String TAG = "MAFSkinManager";

	/** The XML namespace for the skin file. */
	public static final String NAMESPACE_SAP_X = "http://schemas.sap.com/maf/2011/ux";

	/** The default skin name. */
	private static final String DEF_STYLE_NAME = "welter";

	/** The default skin file. */
	private static final String DEF_STYLE_FILE = "styles_def";

	/** Flavor support - default flavor is "Default". */
	public static final String FLAVOR_DEFAULT = "Default";
	public static final String ATTRIBUTE_FLAVOR = "flavor";

	/** Empty string constant. */
	private static final String EMPTY_STRING = "";

	/** Attribute name constants */
	private static final String PLATFORM = "platform";
	private static final String STYLE = "Style";
	private static final String TARGETTYPE = "TargetType";
	private static final String ATTRIBUTE_KEY = "Key";
	private static final String ATTRIBUTE_BASEDON = "BasedOn";
	private static final String ATTRIBUTE_NAME = "Name";
	private static final String ATTRIBUTE_PROPERTY = "Property";
	private static final String ATTRIBUTE_VALUE = "Value";

	/** Element name constants */
	private static final String SETTER = "Setter";
	private static final String ELEMENT_VISUALSTATE = "VisualState";
	/**
	 * Compared with the platform attribute ignoring case, so "Android" and "ANDROID" also match.
	 */
	private static final String ANDROID = "android";
	/**
	 * Joins an element name and a style Key for styles that use BasedOn, for example
	 * "button.Primary".
	 */
	private static final String DOT = ".";

	/** UIElement name constants */
	private static final String UI_ELEMENT_BUTTON = "Button";
	private static final String UI_ELEMENT_OPTIONMENU = "OptionMenu";

	private static final String UI_ELEMENT_LABEL = "Label";

	/**
	 * Built from the base name, giving "Label.Large", "Label.Normal" and "Label.Small" as
	 * TargetType values.
	 */
	private static final String UI_ELEMENT_LABEL_LARGE = UI_ELEMENT_LABEL
			+ ".Large";
	private static final String UI_ELEMENT_LABEL_NORMAL = UI_ELEMENT_LABEL
			+ ".Normal";
	private static final String UI_ELEMENT_LABEL_SMALL = UI_ELEMENT_LABEL
			+ ".Small";

	private static final String UI_ELEMENT_TOAST = "Toast";
	private static final String UI_ELEMENT_PROGRESSBAR = "ProgressBar";
	private static final String UI_ELEMENT_DATETIMEFIELD = "DateTimeField";
	private static final String UI_ELEMENT_CHECKBOX = "CheckBox";
	private static final String UI_ELEMENT_RADIOBUTTON = "RadioButton";
	private static final String UI_ELEMENT_IMAGE = "Image";
	private static final String UI_ELEMENT_TEXTBOX = "TextBox";
	private static final String UI_ELEMENT_TITLEBAR = "TitleBar";
	private static final String UI_ELEMENT_DIALOG = "Dialog";
	private static final String UI_ELEMENT_COMBOBOX = "ComboBox";
	private static final String UI_ELEMENT_GROUPBOX = "GroupBox";
	private static final String UI_ELEMENT_LISTVIEW = "ListView";
	private static final String UI_ELEMENT_TABCONTROL = "TabControl";

	private static final String UI_ELEMENT_NUMBERPICKER = "NumberPicker";
	private static final String UI_ELEMENT_WINDOW = "Window";

	/** Property name constants */
	private static final String XML_PROPERTY_BACKGROUND = "Background";
	private static final String XML_PROPERTY_FOREGROUND = "Foreground";
	private static final String XML_PROPERTY_FONTFAMILY = "FontFamily";
	private static final String XML_PROPERTY_FONTSTYLE = "FontStyle";
	private static final String XML_PROPERTY_FONTSIZE = "FontSize";
	private static final String XML_PROPERTY_HINTCOLOR = "DetailsForeground";
	private static final String XML_PROPERTY_FONT_BACKGROUND_COLOR = "FontBackgroundColor";
	private static final String XML_PROPERTY_FONT_HORIZONTAL_ALIGNMENT = "HorizontalAlignment";
	private static final String XML_PROPERTY_FONT_VERTICAL_ALIGNMENT = "VerticalAlignment";
	private static final String XML_PROPERTY_BORDERBRUSH = "BorderBrush";
	private static final String XML_PROPERTY_SOLIDBRUSH = "SolidColorBrush";
	private static final String XML_PROPERTY_IMAGE_WIDTH = "width";
	private static final String XML_PROPERTY_IMAGE_HEIGHT = "height";
	
	private static final String XML_PROPERTY_LISTSECTION_COLOR = "ListSectionColor";
	private static final String XML_PROPERTY_LISTSECTION_TEXT_COLOR = "ListSectionTextColor";
	private static final String XML_PROPERTY_LISTSECTION_TEXT_SIZE = "ListSectionTextSize";

	private static final String XML_PROPERTY_SEGMENTEDSECTION_LINE_COLOR = "SegmentedSectionLineColor";
	private static final String XML_PROPERTY_SEGMENTEDSECTION_COLOR = "SegmentedSectionColor";
	private static final String XML_PROPERTY_SEGMENTEDSECTION_LINE_THICKNESS = "SegmentedSectionLineThickness";
	private static final String XML_PROPERTY_SEGMENTEDSECTIONTEXT_COLOR = "SegmentedSectionTextColor";

	/** UIState name constants */
	private static final String TRIGGER_FOCUSED_ENABLED = "focused_enabled";
	/**
	 * The XML names use "unchecked", "unfocused" and "disabled". mapXMLTriggerToColorPaletteState
	 * turns these into the palette's "notchecked", "notfocused" and "notenabled".
	 */
	private static final String TRIGGER_CHECKED_FOCUSED_ENABLED = "checked_focused_enabled";
	private static final String TRIGGER_NOTCHECKED_FOCUSED_ENABLED = "unchecked_focused_enabled";
	private static final String TRIGGER_NOTCHECKED_FOCUSED_NOTENABLED = "unchecked_focused_disabled";
	private static final String TRIGGER_FOCUSED = "focused";
	private static final String TRIGGER_FOCUSED_NOTENABLED = "focused_disabled";
	private static final String TRIGGER_NOTFOCUSED_ENABLED = "unfocused_enabled";
	private static final String TRIGGER_CHECKED_FOCUSED_NOTENABLED = "checked_focused_disabled";
	private static final String TRIGGER_NOTFOCUSED_NOTENABLED = "unfocused_disabled";
	private static final String TRIGGER_CHECKED_NOTFOCUSED_ENABLED = "checked_unfocused_enabled";
	private static final String TRIGGER_NOTCHECKED_NOTFOCUSED_ENABLED = "unchecked_unfocused_enabled";
	private static final String TRIGGER_CHECKED_NOTFOCUSED_NOTENABLED = "checked_unfocused_disabled";
	private static final String TRIGGER_NOTCHECKED_NOTFOCUSED_NOTENABLED = "unchecked_unfocused_disabled";
	private static final String TRIGGER_PRESSED = "pressed";
	private static final String TRIGGER_CHECKED_PRESSED = "checked_pressed";
	private static final String TRIGGER_NOTCHECKED_PRESSED = "unchecked_pressed";
	private static final String TRIGGER_SELECTED = "selected";
	private static final String TRIGGER_WINDOW_FOCUSED = "window_focused";

	/** The singleton instance. */
	private static MAFSkinManager instance;

	/** The map holding the custom settings. */
	private HashMap<String, HashMap<String, HashMap<String, String>>> customSettings = null;

	/** The map holding all settings of a particular UI element. */
	private HashMap<String, HashMap<String, String>> uiElementSettings = null;

	/** The map holding the basic settings for a particular UI state. */
	private HashMap<String, String> basicSettings = null;

	/** A map of all styles loaded. */
	private HashMap<String, InputStream> styleMap = null;

	/** A map of all parsed styles. */
	private HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>> parsedStyleMap = null;

	/** The name of the style that is active. */
	private String activeStyle = null;

	/** Maps style keys to the Color Palette element names they were stored under. */
	private HashMap<String, String> keyMap = new HashMap<String, String>();
	

	 //static initializer logs build info messages to the console
	static {
		// Runs when the class is first loaded, so build info is logged before any instance exists;
		// BuildInfoLogger keeps it to one message.
		BuildInfoLogger.logBuildInfoOnce();
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The Android context.
	 */
	private MAFSkinManager(Context context) {
		styleMap = new HashMap<String, InputStream>();
		parsedStyleMap = new HashMap<String, HashMap<String, HashMap<String, HashMap<String, String>>>>();

		// The Context is only used here and is not kept by the instance.
		int IS_styles_defID = ResourceIdResolver.getResourceId(context,
				ResourceIdResolver.ResourceGroupEnum.raw, DEF_STYLE_FILE);
		// The default style is optional: only a positive resource id is opened. Otherwise no style
		// is loaded or activated and activeStyle stays null. loadStyle must precede
		// setActiveStyle, which reads the stream from styleMap.
		if (IS_styles_defID > 0) {
			InputStream styles_def = context.getResources().openRawResource(
					IS_styles_defID);

			// If we have a valid input stream
			if (styles_def != null) {
				// Load it as the default style
				loadStyle(DEF_STYLE_NAME, styles_def);
				// Set the active style
				setActiveStyle(DEF_STYLE_NAME);
			}
		}
	}

	/**
	 * Singleton getter method. Use this method instead of call the constructor.
	 * 
	 * @param context
	 *            The Android context.
	 * 
	 * @return The single instance of the MAFSkinManager.
	 */
	public static synchronized MAFSkinManager getInstance(Context context) {
		// Synchronized so two threads cannot build two instances. The context passed on later
		// calls is ignored.
		if (instance == null) {
			instance = new MAFSkinManager(context);
		}
		return instance;
	}

	/**
	 * Add new style to the list of styles.
	 * 
	 * @param styleName
	 *            The name by which this style will be referred to.
	 * @param styleXML
	 *            The style XML to use.
	 */
	public void loadStyle(String styleName, InputStream styleXML) {
		// trim() rejects whitespace-only names too, such as "  ". The exception is logged and then
		// thrown to the caller.
		if (styleName == null || styleName.trim().length() == 0) {
			IllegalArgumentException e = new IllegalArgumentException(
					"Name parameter cannot be null or empty");
			MAFLogger.e(TAG, e.getMessage(), e);
			throw e;
		}

		if (styleXML == null) {
			IllegalArgumentException e = new IllegalArgumentException(
					"InputStream parameter cannot be null");
			MAFLogger.e(TAG, e.getMessage(), e);
			throw e;
		}

		// A name already present gets its stream replaced. The stream is only stored here and is
		// read when the style is first activated.
		styleMap.put(styleName, styleXML);
		MAFLogger.i(TAG, styleName + " was added to the style map");
	}

	/**
	 * Get the available style names.
	 * 
	 * @return List of style names.
	 */
	public ArrayList<String> getStyleNames() {
		// A new list, so changes to it do not touch styleMap. Its order follows HashMap iteration
		// and is not fixed.
		return new ArrayList<String>(styleMap.keySet());
	}

	/**
	 * Get the active style.
	 * 
	 * This method gets the active style (what style properties have been loaded
	 * into the {@link com.sap.maf.uicontrols.MAFColorPalette}).
	 * 
	 * @return The name of the current active style.
	 */
	public String getActiveStyle() {
		// Null until a style has been activated, for example when no default style resource was
		// found.
		return activeStyle;
	}

	/** Activate the default style. */
	public void setDefaultStyle() {
		// If no default stream was loaded, this only resets the palette and sets its name; nothing
		// is parsed.
		setActiveStyle(DEF_STYLE_NAME);
	}

	/**
	 * Activate the style whose name is provided. This means that the
	 * {@link com.sap.maf.uicontrols.MAFColorPalette} is populated with the
	 * style properties loaded for the style indicated.
	 * 
	 * @param styleName
	 *            The name of the new style to activate
	 * 
	 * @throws IllegalArgumentException
	 *             If the provided style name is null or empty
	 */
	public void setActiveStyle(String styleName) throws IllegalArgumentException {
		if (styleName == null || styleName.trim().length() == 0) {
			MAFLogger.e(TAG, "StyleName parameter cannot be null or empty");
			throw new IllegalArgumentException(
					"StyleName parameter cannot be null or empty");
		}

		// parseCustomStyleXML caches its result under activeStyle, so this assignment must come
		// before any parse below.
		activeStyle = styleName;

		// Reset the color palette to the default values
		MAFColorPalette.reset();

		// Add the palette name to the Color Palette manager
		MAFColorPalette.getInstance().setPalette_name(styleName);
		
		// If the default style's properties have already been added to the
		// {@link com.sap.maf.uicontrols.MAFColorPalette}
		if( parsedStyleMap.get(DEF_STYLE_NAME)  != null ) {
			
			// Apply the default styles settings as base for customization
			MAFColorPalette.getInstance().setCustomProperties(parsedStyleMap.get(DEF_STYLE_NAME));
			
		} else {
			
			// We have to parse the default style
			InputStream defStyleIS = styleMap.get(DEF_STYLE_NAME);
			
			// If not null, add the default styles properties to the {@link com.sap.maf.uicontrols.MAFColorPalette} 
			if(defStyleIS != null) {
				// Order matters: the default style is applied first and the named style below
				// after it.
				activeStyle = DEF_STYLE_NAME;
				parseCustomStyleXML(defStyleIS);
				activeStyle = styleName;
			}
		}

		// If this is not the default style
		if(!DEF_STYLE_NAME.equalsIgnoreCase(styleName)) {
			
			// If the current style's properties have already been added to the
			// {@link com.sap.maf.uicontrols.MAFColorPalette}
			if(parsedStyleMap.get(styleName) != null) {
				
				// Customize the color palette adding the style's properties
				MAFColorPalette.getInstance().setCustomProperties(parsedStyleMap.get(styleName));
				
			} else {
				
				// We have to parse the current style
				InputStream curStyleIS = styleMap.get(styleName);
				
				// If not null, add the style's properties to the {@link com.sap.maf.uicontrols.MAFColorPalette}
				if(curStyleIS != null) {
					// A name with no loaded stream is skipped silently, and the palette then holds
					// only the default style.
					parseCustomStyleXML(curStyleIS);
				}
			}
		}	
	}

	/**
	 * This method maps UIElements used in the styles XML to Color Palette
	 * elements required by {@link com.sap.maf.uicontrols.MAFColorPalette}.
	 * 
	 * @param UIElement
	 *            The UIElement as defined in the XML file.
	 * 
	 * @return The equivalent Uielement name based on Color Palette requirements.
	 */
	private String mapXmlUIElementToColorPaletteElement(String UIElement) {

		// Button
		if (UIElement.equalsIgnoreCase(UI_ELEMENT_BUTTON)) {
			UIElement = "button";
		}
		// CheckBox
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_CHECKBOX)) {
			UIElement = "checkbox";

		}

		// ComboBox
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_COMBOBOX)) {
			UIElement = "dropdown";

		}

		// Dialog
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_DIALOG)) {
			UIElement = "dialog";

		}

		// GroupBox
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_GROUPBOX)) {
			UIElement = "groupbutton";

		}
		// Image
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_IMAGE)) {
			UIElement = "image";

		}
		// Label
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_LABEL)) {
			UIElement = "textview";
		}

		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_LABEL_LARGE)) {
			// Sized labels map to sized text views, for example "Label.Large" becomes
			// "textview.large".
			UIElement = "textview.large";
		}

		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_LABEL_NORMAL)) {
			UIElement = "textview.normal";
		}

		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_LABEL_SMALL)) {
			UIElement = "textview.small";
		}
		// ListView
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_LISTVIEW)) {
			UIElement = "listview";
		}
		// OptionMenu
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_OPTIONMENU)) {
			UIElement = "optionmenu";
		}

		// ProgressBar
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_PROGRESSBAR)) {
			UIElement = "progressbar";

		}
		// RadioButton
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_RADIOBUTTON)) {
			UIElement = "radiobutton";

		}

		// TabControl
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_TABCONTROL)) {
			UIElement = "tab";

		}
		// TextBox
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_TEXTBOX)) {
			UIElement = "edittext";

		}
		// Title Bar
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_TITLEBAR)) {
			UIElement = "titlebar";
		}

		// Toast
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_TOAST)) {
			UIElement = "toast";

		}

		// Number Picker
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_NUMBERPICKER)) {
			UIElement = "numberpicker";

		}
		// DateTimeField
		else if (UIElement.equalsIgnoreCase(UI_ELEMENT_DATETIMEFIELD)) {
			UIElement = "datetimefield";
		} else if (UIElement.equalsIgnoreCase(UI_ELEMENT_WINDOW)) {
			UIElement = "window";

		}

		// Matching ignores case. A name without a match comes back unchanged, case included, and
		// is used as the palette key as written.
		return UIElement;
	}

	/**
	 * This method maps the properties used in the styles XML to Color Palette
	 * properties required by {@link com.sap.maf.uicontrols.MAFColorPalette}.
	 * 
	 * @param xmlProperty
	 *            The custom property as defined in the XML file.
	 * 
	 * @return The equivalent property name based on Color Palette requirements.
	 */
	private String mapXMLNameToColorPaletteName(String xmlProperty) {

		// Background
		if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_BACKGROUND)) {
			xmlProperty = "background";
		}

		// Foreground
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_FOREGROUND)) {
			xmlProperty = "foreground";
		}

		// FontFamily
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_FONTFAMILY)){
			xmlProperty = "fonttype";
		}

		// FontStyle
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_FONTSTYLE)){
			xmlProperty = "fontstyle";
		}

		// FontSize
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_FONTSIZE)) {
			xmlProperty = "fontsize";
		}
		
		// Text Background Color
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_FONT_BACKGROUND_COLOR)) {
			xmlProperty = "textBgcolor";
		}
		
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_FONT_HORIZONTAL_ALIGNMENT)) {
			// Unlike the other names, the alignment names keep their mixed case, for example
			// "horizontalalignment" becomes "HorizontalAlignment".
			xmlProperty = "HorizontalAlignment";
		}
		
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_FONT_VERTICAL_ALIGNMENT)) {
			xmlProperty = "VerticalAlignment";
		}

		// HintColor
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_HINTCOLOR)) {
			// The hint color is read from "DetailsForeground", not from a property named after
			// hints.
			xmlProperty = "hintcolor";
		}

		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_BORDERBRUSH)) {
			xmlProperty = "border";
		}

		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_SOLIDBRUSH)) {
			xmlProperty = "solidcolor";
		}
		
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_LISTSECTION_COLOR)) {
			xmlProperty = "sectioncolor";
		}
		
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_LISTSECTION_TEXT_COLOR)) {
			xmlProperty = "sectiontextcolor";
		}
		
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_LISTSECTION_TEXT_SIZE)) {
			xmlProperty = "sectiontextsize";
		}

		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_SEGMENTEDSECTION_LINE_COLOR)) {
			xmlProperty = "segmentedsectionlinecolor";
		}
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_SEGMENTEDSECTION_LINE_THICKNESS)) {
			xmlProperty = "segmentedsectionlinethickness";
		}
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_SEGMENTEDSECTIONTEXT_COLOR)) {
			xmlProperty = "segmentedsectiontextcolor";
		}
		else if (xmlProperty.equalsIgnoreCase(XML_PROPERTY_SEGMENTEDSECTION_COLOR)) {
			xmlProperty = "segmentedsectioncolor";
		}
		// Matching ignores case; a property without a match is returned unchanged.
		return xmlProperty;

	}

	/**
	 * This method maps the UIState used in the styles XML to Color Palette
	 * UIState required by {@link com.sap.maf.uicontrols.MAFColorPalette}.
	 * 
	 * @param xmlTrigger
	 *            The custom UIState as defined in the XML file.
	 * 
	 * @return The equivalent UIState name based on Color Palette requirements.
	 */
	private String mapXMLTriggerToColorPaletteState(String xmlTrigger) {
		// Focused_enabled
		if (xmlTrigger.equalsIgnoreCase(TRIGGER_FOCUSED_ENABLED)) {
			// Input and output look alike, but the match ignores case, so "Focused_Enabled" is
			// normalized to "focused_enabled".
			xmlTrigger = "focused_enabled";
		}

		// Checked_focused_enabled
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_CHECKED_FOCUSED_ENABLED)) {
			xmlTrigger = "checked_focused_enabled";
		}
		// Not_Checked_focused_enabled
		else if (xmlTrigger
				.equalsIgnoreCase(TRIGGER_NOTCHECKED_FOCUSED_ENABLED)) {
			xmlTrigger = "notchecked_focused_enabled";
		}

		// Not_Checked_focused_notenabled
		else if (xmlTrigger
				.equalsIgnoreCase(TRIGGER_NOTCHECKED_FOCUSED_NOTENABLED)) {
			// Example: "unchecked_focused_disabled" in the XML becomes
			// "notchecked_focused_notenabled".
			xmlTrigger = "notchecked_focused_notenabled";
		}

		// focused
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_FOCUSED)) {
			xmlTrigger = "focused";
		}

		// focused_notenabled
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_FOCUSED_NOTENABLED)) {
			xmlTrigger = "focused_notenabled";
		}

		// checked focused notenabled
		else if (xmlTrigger
				.equalsIgnoreCase(TRIGGER_CHECKED_FOCUSED_NOTENABLED)) {
			xmlTrigger = "checked_focused_notenabled";
		}

		// not focused enabled
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_NOTFOCUSED_ENABLED)) {
			xmlTrigger = "notfocused_enabled";
		}

		// checked not focused enabled
		else if (xmlTrigger
				.equalsIgnoreCase(TRIGGER_CHECKED_NOTFOCUSED_ENABLED)) {
			xmlTrigger = "checked_notfocused_enabled";
		}

		// not checked not focused enabled
		else if (xmlTrigger
				.equalsIgnoreCase(TRIGGER_NOTCHECKED_NOTFOCUSED_ENABLED)) {
			xmlTrigger = "notchecked_notfocused_enabled";
		}

		// notfocused notenabled
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_NOTFOCUSED_NOTENABLED)) {
			xmlTrigger = "notfocused_notenabled";
		}

		// checked not focused not enabled
		else if (xmlTrigger
				.equalsIgnoreCase(TRIGGER_CHECKED_NOTFOCUSED_NOTENABLED)) {
			xmlTrigger = "checked_notfocused_notenabled";
		}

		// not checked not focused not enabled
		else if (xmlTrigger
				.equalsIgnoreCase(TRIGGER_NOTCHECKED_NOTFOCUSED_NOTENABLED)) {
			xmlTrigger = "notchecked_notfocused_notenabled";
		}

		// pressed
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_PRESSED)) {
			xmlTrigger = "pressed";
		}

		// checked_pressed
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_CHECKED_PRESSED)) {
			xmlTrigger = "checked_pressed";
		}

		// not_checked_pressed
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_NOTCHECKED_PRESSED)) {
			xmlTrigger = "notchecked_pressed";
		}

		// Selected
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_SELECTED)) {
			xmlTrigger = "selected";
		}

		// WINDOW FOCUSED
		else if (xmlTrigger.equalsIgnoreCase(TRIGGER_WINDOW_FOCUSED)) {
			xmlTrigger = "window_focused";
		}
		// A state without a match, such as "hovered", is returned as given and stored under that
		// name.
		return xmlTrigger;
	}

	/**
	 * Method used to make a deep copy of the source into the target
	 * 
	 * @param source
	 *            The map we use as source for the copy.
	 * @param target
	 *            The map we use as target for the copy.
	 */
	private void itemDeepCopy(HashMap<String, String> source,
			HashMap<String, String> target) {
		for (String itemSource : source.keySet()) {
			// Only the entries are copied. The String values are shared, which needs no copying
			// since String is immutable.
			target.put(itemSource, source.get(itemSource));
		}
	}

	/**
	 * Method used to make a deep copy of the source into the target
	 * 
	 * @param source
	 *            The custom properties map we use as source for the copy.
	 * @param target
	 *            The custom properties map we use as target for the copy.
	 */
	private void deepCopy(HashMap<String, HashMap<String, String>> source,
			HashMap<String, HashMap<String, String>> target) {
		for (String uiStateSource : source.keySet()) {
			HashMap<String, String> tempSource = source.get(uiStateSource);
			// A new map per state, so a derived style's Setters do not change the maps of its base
			// style.
			HashMap<String, String> tempTarget = new HashMap<String, String>();

			itemDeepCopy(tempSource, tempTarget);

			target.put(uiStateSource, tempTarget);
		}
	}

	/**
	 * Parse the properties data from the styles xml.
	 * 
	 * @param stylesXMLIn The styles xml we use in order to obtain the properties.
	 */
	private void parseCustomStyleXML(InputStream stylesXMLIn) {

		// Verify parameters
		if (stylesXMLIn == null) {
			MAFLogger.e(TAG, "Style xml input stream is null!");
			return;
		}

		try {
			// Get instance of the XMLPullParser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness, getName() returns the local name without prefix.
			// Attributes are read with a null namespace, so they must be unprefixed in the XML.
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			XmlPullParser xmlParser = factory.newPullParser();

			// A null encoding lets the parser detect the encoding from the document.
			xmlParser.setInput(stylesXMLIn, null);

			// Get event type
			int eventType = xmlParser.getEventType();

			// These carry state across events: isPlatformSupported is set by each Style tag,
			// imageID by each Image style, currentUIState by each VisualState tag, and visualState
			// is cleared by the VisualState end tag.
			String currentUIState = "";
			String imageID = "";
			boolean isPlatformSupported = false;
			boolean visualState = false;

			// Process tags while we are still in the document
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// XML start document
				case XmlPullParser.START_DOCUMENT:
					// A fresh map for every parse, so each result cached in parsedStyleMap is
					// separate from earlier ones.
					customSettings = new HashMap<String, HashMap<String, HashMap<String, String>>>();
					break;

				// XML start tag
				case XmlPullParser.START_TAG:

					// If this is a Style attribute
					if (xmlParser.getName().equals(STYLE)) {
						// Style and Setter names are matched case-sensitively; VisualState and url
						// ignore case.
						String targetType = xmlParser.getAttributeValue(null, TARGETTYPE);
						String key = xmlParser.getAttributeValue(null, ATTRIBUTE_KEY);
						String BasedOn = xmlParser.getAttributeValue(null, ATTRIBUTE_BASEDON);
						String platform = xmlParser.getAttributeValue(null, PLATFORM);

						// A style without platform attribute applies to Android as well
						if (targetType == null || (platform != null
								&& !platform
										.equalsIgnoreCase(ANDROID))) {
							// A missing platform attribute counts as Android. A missing TargetType
							// or any other platform value makes this Style and its Setter,
							// VisualState and url children be skipped until the next Style tag.
							isPlatformSupported = false;
						} else {
							isPlatformSupported = true;
						}

						// If this is an Android supported platform
						if (isPlatformSupported) {

							// Map the UIElement from the XML to a UIElement in
							// the Color Palette
							String colorPaletteUIElement = mapXmlUIElementToColorPaletteElement(targetType);
							// A style based on another one is stored as "<element>.<key>"
							if (BasedOn != null) {
								// Example: TargetType "Button", Key "Primary" and any BasedOn
								// value give "button.Primary".
								StringBuffer tempBuffer = new StringBuffer(colorPaletteUIElement);
								tempBuffer.append(DOT);
								tempBuffer.append(key);
								colorPaletteUIElement = tempBuffer.toString();
							}

							// keyMap is never cleared, so keys from earlier parses, such as the
							// default style's, stay resolvable. A repeated Key points to the
							// latest element name.
							keyMap.put(key, colorPaletteUIElement);
							// New HashMap to store all the UIStates of the UIElement
							uiElementSettings = new HashMap<String, HashMap<String, String>>();

							// If this is based on other UIElement
							if (BasedOn != null) {
								
								// BasedOn names a Key, not an element, so the referenced Style
								// must have appeared earlier in this file or in an earlier parse.
								// Its settings are looked up in this parse first, then in the
								// cached default style.
								String tempMapKey = keyMap.get(BasedOn);
								 
								// HashMap holding all customizations of the UIElement
								HashMap<String, HashMap<String, String>> tempSettings = customSettings.get(tempMapKey);
								
								// If the referenced UIElement is not already in customSettings
								if(tempSettings == null && parsedStyleMap.get(DEF_STYLE_NAME) != null) {
								// Try to get the UIElement we want to base it on from the default styles
								tempSettings = parsedStyleMap.get(DEF_STYLE_NAME).get(tempMapKey);
								}
								
								// New Map to hold a deep copy of the referenced UIElement
								HashMap<String, HashMap<String, String>> tempMap = new HashMap<String, HashMap<String, String>>();

								// The base is copied so that Setters of this style change only its
								// own maps, not those of the style it is based on.
								if (tempSettings != null) {
									deepCopy(tempSettings, tempMap);
								}

								uiElementSettings = tempMap;
							}

							// If this is an image
							if (colorPaletteUIElement.equalsIgnoreCase("Image")) {
								// The id attribute identifies the image
								imageID = xmlParser.getAttributeValue(null, "id");

								// Absent width or height attributes are stored as null.
								String imageWidth = xmlParser
										.getAttributeValue(null,
												XML_PROPERTY_IMAGE_WIDTH);
								String imageHeight = xmlParser
										.getAttributeValue(null,
												XML_PROPERTY_IMAGE_HEIGHT);

								// New HashMap for images
								uiElementSettings = new HashMap<String, HashMap<String, String>>();
								// Image data lives under the "image" entry, keyed by the id
								// attribute, instead of under the mapped element name.
								customSettings.put("image",
										uiElementSettings);

								// HashMap for the image states
								basicSettings = new HashMap<String, String>();
								uiElementSettings.put(imageID,
										basicSettings);

								// Add the image dimensions
								basicSettings.put(XML_PROPERTY_IMAGE_WIDTH,
										imageWidth);
								basicSettings.put(XML_PROPERTY_IMAGE_HEIGHT,
										imageHeight);
							}
							// For elements other than images
							else {
								customSettings.put(
										colorPaletteUIElement,
										uiElementSettings);
							}
						}

					}
					// If this is a Setter
					else if (xmlParser.getName().equals(SETTER)) {
						if (isPlatformSupported) {

							// Get the property
							String xmlProperty = xmlParser
									.getAttributeValue(null, ATTRIBUTE_PROPERTY);

							// Map the property from the XML to the
							// Color Palette properties
							xmlProperty = mapXMLNameToColorPaletteName(xmlProperty);
							// Get the value
							String value = xmlParser.getAttributeValue(null,
									ATTRIBUTE_VALUE);

							// If this is a property state related
							if (visualState) {// Save the property and its
												// values
								basicSettings = uiElementSettings
										.get(currentUIState);
								// Inside a VisualState, the state map was already created by its
								// start tag.
								basicSettings.put(xmlProperty, value);

							} else {
								// Independent of property state
								basicSettings = uiElementSettings
										.get("independent");
								// If this is the first independent property we
								// customized for the current UIElement
								if (basicSettings == null) {
									// Setters outside any VisualState go into an "independent"
									// map, created on first use.
									basicSettings = new HashMap<String, String>();
									uiElementSettings
											.put("independent",
													basicSettings);
								}
								basicSettings.put(xmlProperty, value);
							}
						}
					} else if (xmlParser.getName().equalsIgnoreCase(
							ELEMENT_VISUALSTATE)) {
						if (isPlatformSupported) {
							// Get UIState
							currentUIState = xmlParser.getAttributeValue(null,
									ATTRIBUTE_NAME);
							// Map the Uistate form the XML to the
							// Color Palette UIStates
							currentUIState = mapXMLTriggerToColorPaletteState(currentUIState);
							// Try to obtain the current UIState
							basicSettings = uiElementSettings
									.get(currentUIState);

							// If the current UIState has not been customized
							if (basicSettings == null) {
								// Create a new UIState in the settings of the
								// current UIElement
								basicSettings = new HashMap<String, String>();
								uiElementSettings.put(currentUIState,
										basicSettings);
							}
							// Until the matching end tag, Setters go to currentUIState instead of
							// "independent".
							visualState = true;
						}
					} else if (xmlParser.getName().equalsIgnoreCase("url")) {
						if (isPlatformSupported) {
							// Image url
							basicSettings = uiElementSettings.get(imageID);

							// Attributes the url element lacks are stored as null. The entries go
							// into the map of the last image id.
							String imgUrl = xmlParser.getAttributeValue(null,
									"url");
							String proxyHost = xmlParser.getAttributeValue(null,
									"proxyhost");
							String proxyPort = xmlParser.getAttributeValue(null,
									"proxyport");

							basicSettings.put("url", imgUrl);
							basicSettings.put("proxyhost", proxyHost);
							basicSettings.put("proxyport", proxyPort);
						}
					}
					break;

				// XML end tag
				case XmlPullParser.END_TAG:
					if (isPlatformSupported) {
						if (xmlParser.getName()
								.equalsIgnoreCase(ELEMENT_VISUALSTATE)) {
							visualState = false;
						}
					}
					break;

				default:
					break;
				}

				// Go to the next tag
				eventType = xmlParser.next();
			}

			// The result is cached under activeStyle, which setActiveStyle sets before parsing. A
			// later activation reuses this map instead of rereading the stream.
			parsedStyleMap.put(activeStyle, customSettings);
			// This is applied only after the whole document was read. On a parse or IO error
			// nothing is cached or applied, and the error is only logged.
			MAFColorPalette.getInstance().setCustomProperties(customSettings);

			MAFLogger
					.i(TAG, "Style properties were added to the Color Palette.");

		} catch (XmlPullParserException exc) {
			MAFLogger.e(TAG, "Could not parse styles xml", exc);
		} catch (IOException exc) {
			MAFLogger.e(TAG, "Could not parse styles xml", exc);
		} finally {
			try {
				stylesXMLIn.close();
			} catch (IOException exc) {
				MAFLogger.e(TAG, "Could not close styles xml", exc);
			}
		}
	}
}

package com.sap.maf.uicontrols;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * MAFColorPalette contains stylings lists
 * tied to the controls where they can be used
 * 
 **/
public class MAFColorPalette {  

	// Button Stylings maps 
	private Map<String, Integer> mButton_Color_notfocused_enabled_start = new HashMap<String, Integer>();
	/**
	 * Each map holds one style property keyed by style type name. The getters fall back to the
	 * "Default" key when a type has no entry.
	 */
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
	//shadow
	private Map<String, Integer> mButton_Color_notfocused_enabled_tShadow = new HashMap<String, Integer>();
	/**
	 * These shadow colors use the same button states and the same keying and "Default" fallback as
	 * the maps above.
	 */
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
	//text
	private Map<String, Float> mButton_FontSize = new HashMap<String, Float>();
	private Map<String, Typeface> mButton_FontType = new HashMap<String, Typeface>();
	
	// EditText stylings maps 
	private Map<String, Integer> mEditTextColor_notfocused_enabled = new HashMap<String, Integer>();
	/**
	 * The color maps hold ints converted from strings by parseColor. The width maps hold the int
	 * passed to the setter unchanged.
	 */
	private Map<String, Integer> mEditTextBorderColor_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderWidth_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderColor_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderWidth_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderColor_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextBorderWidth_pressed = new HashMap<String, Integer>();
	private Map<String, Integer> mEditTextColor_notfocused_notenabled = new HashMap<String, Integer>();
	

	
	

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
		if (value == null) return (Integer)mButton_Color_notfocused_enabled_start.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_notfocused_enabled_start(String mType, String color) {
		// The string is converted once here, so the getter only reads the stored int. Storing
		// under an existing type replaces the earlier color.
		mButton_Color_notfocused_enabled_start.put(mType,parseColor(color));
	}	
	
	public int getButtonColor_notfocused_enabled_end(String mType){
		Integer value = mButton_Color_notfocused_enabled_end.get(mType);
		if (value == null) return (Integer)mButton_Color_notfocused_enabled_end.get("Default");
		else return (int)value;
	}
		
	public void setButtonColor_notfocused_enabled_end(String mType, String color) {
		mButton_Color_notfocused_enabled_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_notfocused_notenabled_start(String mType){
		Integer value = mButton_Color_notfocused_notenabled_start.get(mType);
		if (value == null) return (Integer)mButton_Color_notfocused_notenabled_start.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_notfocused_notenabled_start(String mType, String color) {
		mButton_Color_notfocused_notenabled_start.put(mType,parseColor(color));
	}	
	
	public int getButtonColor_notfocused_notenabled_end(String mType){
		Integer value = mButton_Color_notfocused_notenabled_end.get(mType);
		if (value == null) return (Integer)mButton_Color_notfocused_notenabled_end.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_notfocused_notenabled_end(String mType, String color) {
		mButton_Color_notfocused_notenabled_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_pressed_start(String mType){
		Integer value = mButton_Color_pressed_start.get(mType);
		if (value == null) return (Integer)mButton_Color_pressed_start.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_pressed_start(String mType, String color) {
		mButton_Color_pressed_start.put(mType,parseColor(color));
	}
	
	public int getButtonColor_pressed_end(String mType){
		Integer value = mButton_Color_pressed_end.get(mType);
		if (value == null) return (Integer)mButton_Color_pressed_end.get("Default");
		else return (int)value;
	}

	public void setButtonColor_pressed_end(String mType, String color) {
		mButton_Color_pressed_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_pressed_border(String mType){
		Integer value = mButton_Color_pressed_border.get(mType);
		if (value == null) return (Integer)mButton_Color_pressed_border.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_pressed_border(String mType, String color) {
		mButton_Color_pressed_border.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_enabled_start(String mType){
		Integer value = mButton_Color_focused_enabled_start.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_enabled_start.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_focused_enabled_start(String mType, String color) {
		mButton_Color_focused_enabled_start.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_enabled_end(String mType){
		Integer value = mButton_Color_focused_enabled_end.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_enabled_end.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_focused_enabled_end(String mType, String color) {
		mButton_Color_focused_enabled_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_enabled_border(String mType){
		Integer value = mButton_Color_focused_enabled_border.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_enabled_border.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_focused_enabled_border(String mType, String color) {
		mButton_Color_focused_enabled_border.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_notenabled_start(String mType){
		Integer value = mButton_Color_focused_notenabled_start.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_notenabled_start.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_focused_notenabled_start(String mType, String color) {
		mButton_Color_focused_notenabled_start.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_notenabled_end(String mType){
		Integer value = mButton_Color_focused_notenabled_end.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_notenabled_end.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_focused_notenabled_end(String mType, String color) {
		mButton_Color_focused_notenabled_end.put(mType,parseColor(color));
	}
	
	public int getButtonColor_focused_notenabled_border(String mType){
		Integer value = mButton_Color_focused_notenabled_border.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_notenabled_border.get("Default");
		else return (int)value;
	}
	
	public void setButtonColor_focused_notenabled_border(String mType, String color) {
		mButton_Color_focused_notenabled_border.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_notfocused_enabled(String mType){
		Integer value = mButton_TextColor_notfocused_enabled.get(mType);
		if (value == null) return (Integer)mButton_TextColor_notfocused_enabled.get("Default");
		else return (int)value;
	}
	
	public void setButton_TextColor_notfocused_enabled(String mType, String color) {
		mButton_TextColor_notfocused_enabled.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_notfocused_notenabled(String mType){
		Integer value = mButton_TextColor_notfocused_notenabled.get(mType);
		if (value == null) return (Integer)mButton_TextColor_notfocused_notenabled.get("Default");
		else return (int)value;
	}
	
	public void setButton_TextColor_notfocused_notenabled(String mType, String color) {
		mButton_TextColor_notfocused_notenabled.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_pressed(String mType){
		Integer value = mButton_TextColor_pressed.get(mType);
		if (value == null) return (Integer)mButton_TextColor_pressed.get("Default");
		else return (int)value;
	}
	
	public void setButton_TextColor_pressed(String mType, String color) {
		mButton_TextColor_pressed.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_focused_enabled(String mType){
		Integer value = mButton_TextColor_focused_enabled.get(mType);
		if (value == null) return (Integer)mButton_TextColor_focused_enabled.get("Default");
		else return (int)value;
	}
	
	public void setButton_TextColor_focused_enabled(String mType, String color) {
		mButton_TextColor_focused_enabled.put(mType,parseColor(color));
	}
	
	public int getButton_TextColor_focused_notenabled(String mType){
		Integer value = mButton_TextColor_focused_notenabled.get(mType);
		if (value == null) return (Integer)mButton_TextColor_focused_notenabled.get("Default");
		else return (int)value;
	}
	
	public void setButton_TextColor_focused_notenabled(String mType, String color) {
		mButton_TextColor_focused_notenabled.put(mType,parseColor(color));
	}
	
	//font
	public float getButton_FontSize(String mType){
		Float value = mButton_FontSize.get(mType);
		// This uses the same fallback as the color getters. Unboxing a missing "Default" into the
		// float return value throws NullPointerException.
		if (value == null) return (Float)mButton_FontSize.get("Default");
		else return value.floatValue();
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
		if (value == null) return (Integer)mButton_Color_notfocused_enabled_tShadow.get("Default");
		else return value.intValue();
	}
	public int getButtonColor_notfocused_enabled_bShadow(String mType){
		Integer value = mButton_Color_notfocused_enabled_bShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_notfocused_enabled_bShadow.get("Default");
		else return value.intValue();
	}
	public int getButtonColor_notfocused_enabled_dbShadow(String mType){
		Integer value = mButton_Color_notfocused_enabled_dbShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_notfocused_enabled_dbShadow.get("Default");
		else return value.intValue();
	}
	
	public int getButtonColor_notfocused_notenabled_tShadow(String mType){
		Integer value = mButton_Color_notfocused_notenabled_tShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_notfocused_notenabled_tShadow.get("Default");
		else return value.intValue();
	}
	public int getButtonColor_notfocused_notenabled_bShadow(String mType){
		Integer value = mButton_Color_notfocused_notenabled_bShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_notfocused_notenabled_bShadow.get("Default");
		else return value.intValue();
	}
	public int getButtonColor_notfocused_notenabled_dbShadow(String mType){
		Integer value = mButton_Color_notfocused_notenabled_dbShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_notfocused_notenabled_dbShadow.get("Default");
		else return (int)value;
	}
	
	public int getButtonColor_pressed_tShadow(String mType){
		Integer value = mButton_Color_pressed_tShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_pressed_tShadow.get("Default");
		else return value.intValue();
	}
	
	public int getButtonColor_pressed_bShadow(String mType){
		Integer value = mButton_Color_pressed_bShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_pressed_bShadow.get("Default");
		else return value.intValue();
	}
	
	public int getButtonColor_pressed_dbShadow(String mType){
		Integer value = mButton_Color_pressed_dbShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_pressed_dbShadow.get("Default");
		else return value.intValue();
	}
	
	public int getButtonColor_focused_enabled_tShadow(String mType){
		Integer value = mButton_Color_focused_enabled_tShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_enabled_tShadow.get("Default");
		else return value.intValue();
	}
	
	public int getButtonColor_focused_enabled_bShadow(String mType){
		Integer value = mButton_Color_focused_enabled_bShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_enabled_bShadow.get("Default");
		else return value.intValue();
	}
	
	public int getButtonColor_focused_enabled_dbShadow(String mType){
		Integer value = mButton_Color_focused_enabled_dbShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_enabled_dbShadow.get("Default");
		else return (int)value;
	}
	
	public int getButtonColor_focused_notenabled_tShadow(String mType){
		Integer value = mButton_Color_focused_notenabled_tShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_notenabled_tShadow.get("Default");
		else return value.intValue();
	}
	
	public int getButtonColor_focused_notenabled_bShadow(String mType){
		Integer value = mButton_Color_focused_notenabled_bShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_notenabled_bShadow.get("Default");
		else return value.intValue();
	}
	
	public int getButtonColor_focused_notenabled_dbShadow(String mType){
		Integer value = mButton_Color_focused_notenabled_dbShadow.get(mType);
		if (value == null) return (Integer)mButton_Color_focused_notenabled_dbShadow.get("Default");
		else return (int)value;
	}
	
	// EditText Stylings Methods 
	public int getEditTextColor_notfocused_enabled(String mType){
		Integer value = mEditTextColor_notfocused_enabled.get(mType);
		if (value == null) return (Integer)mEditTextColor_notfocused_enabled.get("Default");
		else return (int)value;
	}	
		
	public void setEditTextColor_notfocused_enabled(String mType, String value) {
		// The value goes through parseColor, the same conversion as the button colors, and
		// replaces any earlier entry for this type.
		mEditTextColor_notfocused_enabled.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderColor_notfocused_enabled(String mType){
		Integer value = mEditTextBorderColor_notfocused_enabled.get(mType);
		if (value == null) return (Integer)mEditTextBorderColor_notfocused_enabled.get("Default");
		else return (int)value;
	}
			
	public void setEditTextBorderColor_notfocused_enabled(String mType, String value) {
		mEditTextBorderColor_notfocused_enabled.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderWidth_notfocused_enabled(String mType){
		Integer value = mEditTextBorderWidth_notfocused_enabled.get(mType);
		if (value == null) return (Integer)mEditTextBorderWidth_notfocused_enabled.get("Default");
		else return (int)value;
	}
			
	public void setEditTextBorderWidth_notfocused_enabled(String mType, int value) {
		// The width is stored as given, with no parsing or range check, so zero and negative
		// widths are kept.
		mEditTextBorderWidth_notfocused_enabled.put(mType,value);
	}
	
	public int getEditTextColor_focused_enabled(String mType){
		Integer value = mEditTextColor_focused_enabled.get(mType);
		if (value == null) return (Integer)mEditTextColor_focused_enabled.get("Default");
		else return (int)value;
	}	
		
	public void setEditTextColor_focused_enabled(String mType, String value) {
		mEditTextColor_focused_enabled.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderColor_focused_enabled(String mType){
		Integer value = mEditTextBorderColor_focused_enabled.get(mType);
		if (value == null) return (Integer)mEditTextBorderColor_focused_enabled.get("Default");
		else return (int)value;
	}
			
	public void setEditTextBorderColor_focused_enabled(String mType, String value) {
		mEditTextBorderColor_focused_enabled.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderWidth_focused_enabled(String mType){
		Integer value = mEditTextBorderWidth_focused_enabled.get(mType);
		if (value == null) return (Integer)mEditTextBorderWidth_focused_enabled.get("Default");
		else return (int)value;
	}
			
	public void setEditTextBorderWidth_focused_enabled(String mType, int value) {
		// This width is also stored unchanged and replaces any earlier width for this type.
		mEditTextBorderWidth_focused_enabled.put(mType,value);
	}
	
	public int getEditTextColor_pressed(String mType){
		Integer value = mEditTextColor_pressed.get(mType);
		if (value == null) return (Integer)mEditTextColor_pressed.get("Default");
		else return (int)value;
	}	
		
	public void setEditTextColor_pressed(String mType, String value) {
		mEditTextColor_pressed.put(mType,parseColor(value));
	}		
	
	public int getEditTextBorderColor_pressed(String mType){
		Integer value = mEditTextBorderColor_pressed.get(mType);
		if (value == null) return (Integer)mEditTextBorderColor_pressed.get("Default");
		else return (int)value;
	}
			
	public void setEditTextBorderColor_pressed(String mType, String value) {
		mEditTextBorderColor_pressed.put(mType,parseColor(value));
	}
	
	public int getEditTextBorderWidth_pressed(String mType){
		Integer value = mEditTextBorderWidth_pressed.get(mType);
		if (value == null) return (Integer)mEditTextBorderWidth_pressed.get("Default");
		else return (int)value;
	}
			
	public void setEditTextBorderWidth_pressed(String mType, int value) {
		// The pressed width is stored unchanged, like the other EditText widths.
		mEditTextBorderWidth_pressed.put(mType,value);
	}		
	
	public int getEditTextColor_notfocused_notenabled(String mType){
		Integer value = mEditTextColor_notfocused_notenabled.get(mType);
		// This uses the same "Default" fallback, and the same NullPointerException when "Default"
		// has no entry.
		if (value == null) return (Integer)mEditTextColor_notfocused_notenabled.get("Default");
		else return (int)value;
	}

}

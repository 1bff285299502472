package com.sap.maf.uicontrols;
import android.graphics.Typeface;
import android.view.Gravity;

import java.util.HashMap;
import java.util.Map;

/**
 * Palettes of appearance for different controls.
 */
 public class MAFColorPalette{
	
	/*
	 * looks
	 * Button / Button_Color_notfocused_enabled_start,Button_Color_notfocused_enabled_end,Button_TextColor_notfocused_enabled
	 */
	//Color_notfocused_enabled
	private Map<String,Integer> mButton_Color_notfocused_enabled_start = new HashMap<String,Integer>();
	/**
	 * Integer colors are packed ARGB with alpha in the top byte. Literals from 0x80000000 upward
	 * are negative ints; for example, 0xFFDDDDDD is -2236963. Read their bytes by masking or
	 * shifting rather than by comparing signs.
	 */
	private Map<String,Integer> mButton_Color_notfocused_enabled_end = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_TextColor_notfocused_enabled = new HashMap<String,Integer>();
			
	//Color_notfocused_notenabled
	private Map<String,Integer> mButton_Color_notfocused_notenabled_start = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_notfocused_notenabled_end = new HashMap<String,Integer>();
	/**
	 * The constructor sets this to 0x33333333: alpha 0x33 (51 of 255, 20% opaque) over the same
	 * 0x333333 RGB as the enabled text.
	 */
	private Map<String,Integer> mButton_TextColor_notfocused_notenabled = new HashMap<String,Integer>();
			
	//Color_pressed
	private Map<String,Integer> mButton_Color_pressed_start = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_pressed_end = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_pressed_border = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_TextColor_pressed = new HashMap<String,Integer>();
			
	//Color_focused_enabled
	private Map<String,Integer> mButton_Color_focused_enabled_start = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_focused_enabled_end = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_focused_enabled_border = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_TextColor_focused_enabled = new HashMap<String,Integer>();
			
	//Color_focused_notenabled
	private Map<String,Integer> mButton_Color_focused_notenabled_start = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_focused_notenabled_end = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_focused_notenabled_border = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_TextColor_focused_notenabled = new HashMap<String,Integer>();
			
	//Shadow color not focused enabled
	private Map<String,Integer> mButton_Color_notfocused_enabled_tShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_notfocused_enabled_bShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_notfocused_enabled_dbShadow = new HashMap<String,Integer>();

	//Shadow color not focused not enabled
	private Map<String,Integer> mButton_Color_notfocused_notenabled_tShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_notfocused_notenabled_bShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_notfocused_notenabled_dbShadow = new HashMap<String,Integer>();
	//Shadow color pressed
	private Map<String,Integer> mButton_Color_pressed_tShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_pressed_bShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_pressed_dbShadow= new HashMap<String,Integer>();
	//Shadow color focused enabled
	private Map<String,Integer> mButton_Color_focused_enabled_tShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_focused_enabled_bShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_focused_enabled_dbShadow = new HashMap<String,Integer>();
	//Shadow color focused not enabled
	private Map<String,Integer> mButton_Color_focused_notenabled_tShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_focused_notenabled_bShadow = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Color_focused_notenabled_dbShadow = new HashMap<String,Integer>(); 
		
	private Map<String,Float> mButton_FontSize = new HashMap<String,Float>();
	private Map<String,Typeface> mButton_FontType = new HashMap<String,Typeface>();
	
	private Map<String,Integer> mButton_Light_notchecked_enabled = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Light_checked_enabled = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Light_notchecked_notenabled = new HashMap<String,Integer>();
	private Map<String,Integer> mButton_Light_checked_notenabled = new HashMap<String,Integer>();
			
	/*
	 * * looks
	 * GroupButton / GroupButton_separator_color
	 */
	private Map<String,Integer> mGroupButton_separator_color = new HashMap<String,Integer>();
	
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
	private Map<String,Integer> mCheckBox_BorderColor_focused_enabled = new HashMap<String,Integer>();
	//BorderColor_focused_notenabled
	private Map<String,Integer> mCheckBox_BorderColor_focused_notenabled = new HashMap<String,Integer>();
	//CheckMarkColor_focused_notenabled
	private Map<String,Integer> mCheckBox_CheckMarkColor_focused_notenabled_hi = new HashMap<String,Integer>();
	private Map<String,Integer> mCheckBox_CheckMarkColor_focused_notenabled_lo = new HashMap<String,Integer>();
	//CheckMarkColor_focused
	private Map<String,Integer> mCheckBox_CheckMarkColor_focused_enabled_hi = new HashMap<String,Integer>();
	private Map<String,Integer> mCheckBox_CheckMarkColor_focused_enabled_lo = new HashMap<String,Integer>();
	//FocusColor_focused
	private Map<String,Integer> mCheckBox_FocusColor_focused_enabled = new HashMap<String,Integer>();
	private Map<String,Integer> mCheckBox_FocusColor_pressed_enabled = new HashMap<String,Integer>();
	private Map<String,Integer> mCheckBox_FocusColor_focused_notenabled = new HashMap<String,Integer>();
	//BaseColor_pressed
	private Map<String,Integer> mCheckBox_BaseColor_pressed_checked = new HashMap<String,Integer>();
	//CheckMarkColor_pressed
	private Map<String,Integer> mCheckBox_CheckMarkColor_pressed_hi = new HashMap<String,Integer>();
	
	//font
	private Map<String,Typeface> mCheckBox_FontType = new HashMap<String,Typeface>();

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
	
	
}

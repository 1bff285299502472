/*
 * A ToggleButton subclass that builds its whole look in code rather than from XML drawables. Each
 * constructor first computes density-scaled border widths and a 40dp height, then resolves a
 * flavor name that falls back to "Default", and then calls applyStyleSettings. That method
 * installs a StateListDrawable background and a ColorStateList text color, with every color read
 * from the MAFColorPalette singleton for that flavor. Each background state is a LayerDrawable
 * built by generateDrawable. The flavor is kept in a field so that setSingleLine can rebuild the
 * same styling after the superclass changes.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ToggleButton;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * The MAFToggleButton extends ToggleButton and styles its background and text colors
 * from the MAFColorPalette for the selected flavor.
 * 
 */
public class MAFToggleButton extends ToggleButton{
	/**
	 * Display density, read once per constructor, that converts dp values to pixels for the border
	 * widths, the insets in generateDrawable and the indicator line.
	 */
	private final float density;
	/**
	 * Four dp rounded to the nearest pixel; for example, at density 1.5 this is (int)(6 + 0.5) =
	 * 6. It is the total outer inset of every background face and the border width for pressed
	 * states.
	 */
	private final int mBorder_width1;
	/**
	 * Two dp rounded to the nearest pixel; for example, at density 1.5 this is (int)(3 + 0.5) = 3.
	 * It is used as the border width for focused states, which leaves a thinner visible border
	 * than in pressed states.
	 */
	private final int mBorder_width2;

	/**
	 * Height in pixels for 40dp. It stays -1 only until a constructor overwrites it, and
	 * applyStyleSettings passes it to setHeight.
	 */
	private int height = -1;
	/**
	 * Flavor key passed to every palette lookup. Both constructors make it non-null before styling
	 * is applied.
	 */
	private String flavor;
	
	/**
	 * Constructs a ToggleButton based on the attribute set provided.
	 * 
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 * @param attrs The attributes of the XML tag that is inflating the view.
	 */
	public MAFToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The final border widths below are derived from density, so density must be read before
		// them.
		density = getResources().getDisplayMetrics().density;
		mBorder_width1 = (int) (4 * density + 0.5f);
		mBorder_width2 = (int) (2 * density + 0.5f);
		// Reads the flavor from a custom namespace attribute. attrs is dereferenced directly, so
		// this constructor needs a non-null attribute set.
		flavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor"); //$NON-NLS-1$ //$NON-NLS-2$
		// Only a missing attribute falls back to Default here. An empty attribute value is kept as
		// it is, whereas the String constructor replaces an empty value too.
		if(flavor==null) flavor = "Default"; //$NON-NLS-1$
		// applyDimension converts 40dp to pixels and intValue truncates the result; for example,
		// at density 1.33 it gives 53.2, which becomes 53.
		height = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())).intValue();
		// Must run after height and both border widths are set, because setHeight and
		// generateDrawable read them.
		applyStyleSettings(flavor);
	}

	/**
	 * Constructs a MAFToggleButton with style
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 * @param flavor The flavor of the button; the Default color scheme is used if it is null or empty.
	 * @see com.sap.maf.uicontrols.MAFColorPalette
	 */
	public MAFToggleButton(Context context, String flavor) {
		super(context);
		height = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())).intValue();
		density = getResources().getDisplayMetrics().density;
		mBorder_width1 = (int) (4 * density + 0.5f);
		mBorder_width2 = (int) (2 * density + 0.5f);
		// A null flavor and an empty flavor both map to Default, so the palette is never queried
		// with either value.
		if(flavor != null && flavor.length()>0){
			this.flavor = flavor;
			applyStyleSettings(flavor);
		}
		else{
			this.flavor = "Default"; //$NON-NLS-1$
			applyStyleSettings("Default"); //$NON-NLS-1$
		}
	}

	/**
	 * Constructs a MAFToggleButton with the Default color scheme
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 */
	public MAFToggleButton(Context context) {
		// The empty string sends this constructor down the Default branch of the String
		// constructor.
		this(context, ""); //$NON-NLS-1$
	}
	
	/**
	 * Replaces the background and the text colors, then fixes the height at 40dp, the text size at
	 * 14dp and the padding. setPadding comes last because installing a background whose drawable
	 * reports padding resets the view's padding, which would overwrite any padding set earlier.
	 */
	private void applyStyleSettings(String flavor){
		setBackgroundDrawableStates(flavor);
		setTextColorStates(flavor);
		setHeight(height);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The three values are truncated after dp conversion: 5dp top, 24dp left and right, 8dp
		// bottom. At density 2 they become 10, 48 and 16 pixels.
		int padding = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics())).intValue();
		int paddingRL = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics())).intValue();
		int paddingBottom = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics())).intValue();
		setPadding(paddingRL, padding, paddingRL, paddingBottom);
	}

	/**
	 * Builds one layered background face. A LayerDrawable insets each layer by the combined
	 * padding of the layers beneath it. The transparent ShapeDrawables therefore only add insets,
	 * and each GradientDrawable fills whatever rectangle is left at its position. In the result,
	 * the tShadow color shows as a top strip, the bShadow color shows as a bottom strip, the start
	 * color fills the rest, and shape6 draws the indicator line on top.
	 */
	private LayerDrawable generateDrawable(int start, int tShadow, int bShadow, int light, int border, int border_width){
		ShapeDrawable shapeborder;
		GradientDrawable borderdd;
		ShapeDrawable shape;
		int diffBorderWidth;
		// A border color of 0 is fully transparent ARGB, and it is treated the same as a zero
		// width: no border layers are built.
		if(border==0 || border_width == 0){
			diffBorderWidth = 0;
			shape = null;
			borderdd = null;
			shapeborder = null;
		}
		else{
			// With a border, shapeborder insets every later layer by diffBorderWidth, and shape
			// adds mBorder_width1 - diffBorderWidth more, so the border band left visible is
			// mBorder_width1 - diffBorderWidth wide. At density 1.0, mBorder_width1 = 4 and
			// mBorder_width2 = 2, giving diff 0 (band 4) or diff 4-2 = 2 (band 2).
			diffBorderWidth = mBorder_width1 - border_width;
			shapeborder = new ShapeDrawable(new RectShape());
			// Color 0 makes this layer transparent, so it contributes only its padding.
			shapeborder.getPaint().setColor(0);
			shapeborder.setPadding(diffBorderWidth, diffBorderWidth, diffBorderWidth, diffBorderWidth);
			
			borderdd = new GradientDrawable(
										GradientDrawable.Orientation.TOP_BOTTOM,
										new int[] {border,border});
			// Rounds the border rectangle by 2dp, the same radius as the face layers.
			borderdd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		}
		//Shape drawable
		shape = new ShapeDrawable (new RectShape());
		shape.getPaint().setColor(0);
		// Adding shapeborder's diffBorderWidth to this inset always gives mBorder_width1, so every
		// face below starts at the same offset from the edge.
		shape.setPadding(mBorder_width1-diffBorderWidth, mBorder_width1-diffBorderWidth, mBorder_width1-diffBorderWidth, mBorder_width1-diffBorderWidth);
		// The tShadow layer. After the later layers are drawn over it, only its top 2dp strip
		// stays visible.
		GradientDrawable background = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {tShadow,tShadow});  
		float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		background.setCornerRadius(radius);
		
		//Shape 2
		ShapeDrawable shape2 = new ShapeDrawable (new RectShape());
		shape2.getPaint().setColor(0);
		// A 2dp top inset with rounding. bShadow starts this far down, which exposes the tShadow
		// strip above it; at density 1.5 the inset is (int)3.5 = 3.
		shape2.setPadding(0,(int)(density * 2 + 0.5f), 0, 0);
		GradientDrawable background2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {bShadow,bShadow});  
		background2.setCornerRadius(radius);
		
		//Shape3
		ShapeDrawable shape3 = new ShapeDrawable (new RectShape());
		shape3.getPaint().setColor(0);
		// A bottom inset truncated without +0.5, for example 3 at density 1.5. The start layer
		// stops this far above the bottom, which leaves the bShadow strip visible there.
		shape3.setPadding(0, 0, 0, (int)(2*density));
		GradientDrawable background3 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {start,start});  
		float radius2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		background3.setCornerRadius(radius2);
		
		//Shape5
		ShapeDrawable shape5 = new ShapeDrawable (new RectShape());
		shape5.getPaint().setColor(0);
		// Adds another truncated inset of 1*density. background5 uses the same start color, so it
		// repaints the start color inside the area already covered.
		shape5.setPadding(0, 0, 0, (int)(1*density));
		GradientDrawable background5 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {start,start});  
		background5.setCornerRadius(radius2);
		
		//Shape6: indicator line drawn in the light color
		ShapeDrawable shape6 = new ShapeDrawable (new RectShape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				paint.setStrokeWidth(3*density+0.5f);
				paint.setAntiAlias(false);
				float xpad = 8*density + 0.5f;
				float diffpad = 2*density + 0.5f;
				// A fixed 3 pixels that is not scaled by density, unlike the other offsets.
				float diffpadr = 3;
				// Both ends of the line are computed from the pixel values below. At density 1,
				// xpad is 8.5 and diffpad is 2.5, so the line runs from x = 11 to x = W - 17 + 2.5
				// + 3 = W - 11.5.
				float width = getWidth()-(xpad*2)+diffpad+diffpadr;
				// The line sits 10dp plus half a pixel below the vertical middle of the shape;
				// getHeight returns a float, so the division keeps fractions.
				float ypad = (getHeight()/2) + 10*density +0.5f; 
				canvas.drawLine((xpad+diffpad), ypad, width, ypad, paint);
			}
		});
		// The paint passed to the overridden draw uses this color. The light argument is how
		// checked and unchecked states get different indicator colors.
		shape6.getPaint().setColor(light);
		
		// With a border the drawable has 11 layers; without one it has 9, with the border pair
		// omitted.
		if(border != 0 && border_width != 0){
			return new LayerDrawable(
					new Drawable[] { shapeborder, borderdd, shape, background, shape2, background2, shape3, background3, shape5, background5, shape6 });
		}
		else{
			return new LayerDrawable(
					new Drawable[] { shape, background, shape2, background2, shape3, background3, shape5, background5, shape6 });
		}
	}
	
	
	/**
	 * StateListDrawable picks the first entry whose state set matches the view's current state, so
	 * entries are listed from most to least specific. Checked and unchecked entries form two
	 * parallel groups that differ only in the light color. An entry with an empty state set
	 * matches every state. Each call builds 16 new LayerDrawables.
	 */
	private void setBackgroundDrawableStates(String style){
		StateListDrawable draw = new StateListDrawable();
		// The palette singleton supplies every color, keyed by the style argument. A border color
		// of 0 is passed directly for the states that should have no border.
		MAFColorPalette palette = MAFColorPalette.getInstance();
		
		/*
		 * start = gradient_start // Start of the gradient
		 * tShadow = gradient_tshadow // Top Shadow
		 * bshadow = gradient_bshadow; // Bottom Shadow
		 * light = color_light; // Color of the indicator line
		 * 
		 */
		//<item android:state_window_focused="false" android:state_enabled="true" android:state_checked="true"
		draw.addState(new int[] {
				-android.R.attr.state_window_focused,
				android.R.attr.state_enabled,
				android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_notfocused_enabled_start(style),
						palette.getButtonColor_notfocused_enabled_tShadow(style), 
						palette.getButtonColor_notfocused_enabled_bShadow(style), 
						palette.getButton_Light_checked_enabled(style), 
						0, 
						0));
		//<item android:state_window_focused="false" android:state_enabled="false" android:state_checked="true"/>
		draw.addState(new int[] {
				-android.R.attr.state_window_focused,
				-android.R.attr.state_enabled,
				android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_notfocused_notenabled_start(style),
						palette.getButtonColor_notfocused_notenabled_tShadow(style), 
						palette.getButtonColor_notfocused_notenabled_bShadow(style), 
						palette.getButton_Light_checked_notenabled(style), 
						0, 
						0));
		//<item android:state_pressed="true" android:state_checked="true"/>
		draw.addState(new int[] {
				android.R.attr.state_pressed,
				android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_pressed_start(style),
						palette.getButtonColor_pressed_tShadow(style), 
						palette.getButtonColor_pressed_bShadow(style), 
						palette.getButton_Light_checked_enabled(style), 
						palette.getButtonColor_pressed_border(style), 
						mBorder_width1));
		//<item android:state_focused="true" android:state_enabled="true" android:state_checked="true"/>
		draw.addState(new int[] {
				android.R.attr.state_focused,
				android.R.attr.state_enabled,
				android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_focused_enabled_start(style),
						palette.getButtonColor_focused_enabled_tShadow(style), 
						palette.getButtonColor_focused_enabled_bShadow(style), 
						palette.getButton_Light_checked_enabled(style), 
						palette.getButtonColor_focused_enabled_border(style), 
						mBorder_width2));
		//<item android:state_focused="true" android:state_enabled="false" android:state_checked="true"/>
		draw.addState(new int[] {
				android.R.attr.state_focused,
				-android.R.attr.state_enabled,
				android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_focused_notenabled_start(style),
						palette.getButtonColor_focused_notenabled_tShadow(style), 
						palette.getButtonColor_focused_notenabled_bShadow(style), 
						palette.getButton_Light_checked_notenabled(style), 
						palette.getButtonColor_focused_notenabled_border(style), 
						mBorder_width2));
		//<item android:state_enabled="true" android:state_checked="true" />
		draw.addState(new int[] {
				android.R.attr.state_enabled,
				android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_notfocused_enabled_start(style),
						palette.getButtonColor_notfocused_enabled_tShadow(style), 
						palette.getButtonColor_notfocused_enabled_bShadow(style), 
						palette.getButton_Light_checked_enabled(style), 
						0, 
						0));
		//<item android:state_enabled="false" android:state_checked="true" />
		draw.addState(new int[] {
				-android.R.attr.state_enabled,
				android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_notfocused_notenabled_start(style),
						palette.getButtonColor_notfocused_notenabled_tShadow(style), 
						palette.getButtonColor_notfocused_notenabled_bShadow(style), 
						palette.getButton_Light_checked_notenabled(style), 
						0, 
						0));
		//<item android:state_window_focused="false" android:state_enabled="true" android:state_checked="false"/>
		draw.addState(new int[] {
				-android.R.attr.state_window_focused,
				android.R.attr.state_enabled,
				-android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_notfocused_enabled_start(style),
						palette.getButtonColor_notfocused_enabled_tShadow(style), 
						palette.getButtonColor_notfocused_enabled_bShadow(style), 
						palette.getButton_Light_notchecked_enabled(style), 
						0, 
						0));
		//<item android:state_window_focused="false" android:state_enabled="false" android:state_checked="false"/>
		draw.addState(new int[] {
				-android.R.attr.state_window_focused,
				-android.R.attr.state_enabled,
				-android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_notfocused_notenabled_start(style),
						palette.getButtonColor_notfocused_notenabled_tShadow(style),
						palette.getButtonColor_notfocused_notenabled_bShadow(style),
						palette.getButton_Light_notchecked_notenabled(style), 
						0, 
						0));
		//<item android:state_pressed="true" android:state_checked="false"/>
		draw.addState(new int[] {
				android.R.attr.state_pressed,
				-android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_pressed_start(style),
						palette.getButtonColor_pressed_tShadow(style),
						palette.getButtonColor_pressed_bShadow(style), 
						palette.getButton_Light_notchecked_enabled(style), 
						palette.getButtonColor_pressed_border(style), 
						mBorder_width1));
		//<item android:state_focused="true" android:state_enabled="true" android:state_checked="false"/>
		draw.addState(new int[] {
				android.R.attr.state_focused,
				android.R.attr.state_enabled,
				-android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_focused_enabled_start(style),
						palette.getButtonColor_focused_enabled_tShadow(style), 
						palette.getButtonColor_focused_enabled_bShadow(style), 
						palette.getButton_Light_notchecked_enabled(style),
						palette.getButtonColor_focused_enabled_border(style),
						mBorder_width2));
		//<item android:state_focused="true" android:state_enabled="false" android:state_checked="false"/>
		draw.addState(new int[] {
				android.R.attr.state_focused,
				-android.R.attr.state_enabled,
				-android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_focused_notenabled_start(style),
						palette.getButtonColor_focused_notenabled_tShadow(style),
						palette.getButtonColor_focused_notenabled_bShadow(style),
						palette.getButton_Light_notchecked_notenabled(style), 
						palette.getButtonColor_focused_notenabled_border(style),
						mBorder_width2));
		//<item android:state_enabled="true" android:state_checked="false"/>
		draw.addState(new int[] {
				android.R.attr.state_enabled,
				-android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_notfocused_enabled_start(style),
						palette.getButtonColor_notfocused_enabled_tShadow(style),
						palette.getButtonColor_notfocused_enabled_bShadow(style),
						palette.getButton_Light_notchecked_enabled(style), 
						0, 
						0));
		//<item android:state_enabled="false" android:state_checked="false"/>
		draw.addState(new int[] {
				-android.R.attr.state_enabled,
				-android.R.attr.state_checked,
				},
				generateDrawable(
						palette.getButtonColor_notfocused_notenabled_start(style),
						palette.getButtonColor_notfocused_notenabled_tShadow(style), 
						palette.getButtonColor_notfocused_notenabled_bShadow(style), 
						palette.getButton_Light_notchecked_notenabled(style), 
						0,
						0));
		//<item/>
		draw.addState(
				new int[] {
				},
				generateDrawable(
						palette.getButtonColor_notfocused_enabled_start(style),
						palette.getButtonColor_notfocused_enabled_tShadow(style), 
						palette.getButtonColor_notfocused_enabled_bShadow(style), 
						palette.getButton_Light_notchecked_enabled(style), 
						0,
						0));
		
		//Case: only state_window_focused is false
		//<item android:state_window_focused="false" />
		draw.addState(new int[] {
				-android.R.attr.state_window_focused},
				generateDrawable(
						palette.getButtonColor_notfocused_enabled_start(style),
						palette.getButtonColor_notfocused_enabled_tShadow(style),
						palette.getButtonColor_notfocused_enabled_bShadow(style),
						palette.getButton_Light_notchecked_enabled(style), 
						0,
						0));

		// The LayerDrawables report padding equal to their combined insets, which is why
		// applyStyleSettings sets explicit padding after this call.
		setBackgroundDrawable(draw);
	}


	
	private void setTextColorStates(String style){
		// ColorStateList also uses the first matching row. A disabled button therefore takes the
		// disabled color even while it is pressed or focused, and the empty row at the end catches
		// every remaining state.
		int[][] states = new int[][] { new int[] {-android.R.attr.state_enabled},// disabled
				new int[] {-android.R.attr.state_window_focused},
				new int[] {android.R.attr.state_pressed}, // pressed
				new int[] {android.R.attr.state_selected}, // selected
				new int[] {android.R.attr.state_focused}, // focused
				new int[] {} // default
		};

		MAFColorPalette palette = MAFColorPalette.getInstance();
		
		// Each entry pairs by index with the states array, so both arrays must keep the same
		// length and order. The selected and focused rows share the focused_enabled color.
		int[] tcolors = new int[] { 
				palette.getButton_TextColor_notfocused_notenabled(style),
				palette.getButton_TextColor_notfocused_enabled(style),
				palette.getButton_TextColor_pressed(style), // pressed
				palette.getButton_TextColor_focused_enabled(style), // selected
				palette.getButton_TextColor_focused_enabled(style), // focused
				palette.getButton_TextColor_notfocused_enabled(style) // default
		};

		setTextColor(new ColorStateList(states, tcolors));
	}

	@Override
	public void setSingleLine(boolean singleLine){
		super.setSingleLine(singleLine);
		// Rebuilds the background, the text colors, the height, the text size and the padding from
		// the stored flavor, so the flavor's style is in place again after the superclass call.
		// Each call creates a new set of drawables.
		applyStyleSettings(flavor); // reapply the flavor's style
	}
}

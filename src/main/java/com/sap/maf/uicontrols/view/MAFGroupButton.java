package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * A MAFGroupButton can contain multiple MAFGroupButtonItem. The custom drawing has been provided in the MAFGroupButton.
 */
public class MAFGroupButton extends LinearLayout
{

	/**
	 * Reads the flavor from the custom XML namespace and keeps "Default" when the attribute is
	 * absent. attrs must be non-null because it is dereferenced directly.
	 */
	public MAFGroupButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// By default, if a flavor is not specified, we use Default
		flavor = "Default";				
		final String tempFlavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
		
		if(tempFlavor != null)
		{			
			flavor = tempFlavor;			
		}
		
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		this.setLayoutParams(param);
		
		// Sets the view's padding to the 4 px the transparent background reports, so children
		// start 4 px in from each edge.
		this.setBackgroundDrawable(getCustomBackground());	
	}
	
	/*
	 * Constructor which takes a flavor as a parameter
	 */
	public MAFGroupButton(Context context, String flavor)
	{
		super(context);		
		
		this.flavor = flavor;
		
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		this.setLayoutParams(param);		
		
		this.setBackgroundDrawable(getCustomBackground());		
	}

	/*
	 * Default flavor we use is "Default"
	 */
	public MAFGroupButton(Context context)
	{
		this(context, "Default");				
	}
	
	/* density of this display device. */
	private final float density;
	
	/* MAF color palette. */
	private final MAFColorPalette cp;
	
	/* flavor of this group button. */
	private String flavor;
	
	/**
	 * Class for the group button items. Supports all the properties of a MAFButton and uses the
	 * flavor of the enclosing group button for its colors.
	 */
	public class MAFGroupButtonItem extends MAFButton
	{
		/**
		 * Inner, non-static class: an item can only be created through an enclosing
		 * MAFGroupButton, and its colors come from that button's flavor at construction time.
		 */
		private final static String LOG_TAG = "MAFGroupButtonItem";
		
		/* A hard code for the default border width. */
		private final int mBorder_width_outer = 7;
		private final int mBorder_width_inner = 3;
		
		public MAFGroupButtonItem(Context context) 
		{
			super(context, 0);
					
			// If a palette lookup throws, the failure is only logged, and the item is still built
			// with the padding below.
			try
			{
				setBackgroundDrawableStates();			
				setTextColorStates();
			}
			catch(Exception exc)
			{
				MAFLogger.e(LOG_TAG, "MAFGroupButtonItem() thrown exception = " + exc.getMessage(), exc);
			}					
			
			// 6 dp vertical and 12 dp horizontal padding; at density 2.0 that is 12 px and 24 px,
			// truncated by intValue().
			Float padding_v = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, this.getResources().getDisplayMetrics())); 				
			Float padding_h = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, this.getResources().getDisplayMetrics())); 
			
			// Applied after the background so it replaces any padding the layered background
			// drawable set on the view.
			super.setPadding(padding_h.intValue(), padding_v.intValue(), padding_h.intValue(), padding_v.intValue());			
		}
		
		/**
		 * drawable generator for the given state 
		 * @param bgc - background color
		 * @param bdc - border color
		 * @param wid - border width
		 */
		private LayerDrawable generateDrawable(int bgc, int bdc, int wid)
		{
			// Layers nest, so each layer is inset by the padding of the layers before it. The fill
			// always ends up 7 px in, and the visible border band is 7 - bd_width = scale(wid) px.
			// For example, wid 3 at density 1.5 gives scale 5, bd_width 2 and inner padding 5.
			final int bd_width;
			
			final GradientDrawable border_outer_squircle;
			final ShapeDrawable border_outer_rect;
			
			// A border color of 0 (fully transparent) or a width of 0 means no border layers. The
			// fill is still inset 7 px so every state has the same fill size.
			if(bdc==0 || wid==0)
			{
				bd_width = 0;
				
				border_outer_rect=null;
				border_outer_squircle=null;
			}
			else
			{
				bd_width=mBorder_width_outer-MAFGroupButton.this.scale(wid);
				
				border_outer_rect=new ShapeDrawable(new RectShape());
				border_outer_rect.getPaint().setColor(Color.TRANSPARENT);
				border_outer_rect.setPadding(bd_width, bd_width, bd_width, bd_width);
				
				border_outer_squircle = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {bdc,bdc});
				border_outer_squircle.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics()));
			}
			
			final ShapeDrawable bg_rect = new ShapeDrawable(new RectShape());
			bg_rect.getPaint().setColor(Color.TRANSPARENT);
			bg_rect.setPadding(mBorder_width_outer-bd_width, mBorder_width_outer-bd_width, 
							   mBorder_width_outer-bd_width, mBorder_width_outer-bd_width);
			
			final GradientDrawable bg_rect_squircle = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {bgc,bgc});			
			// The inner corner radius is a raw 3 px, not converted from dp.
			bg_rect_squircle.setCornerRadius(mBorder_width_inner);
						
			if(border_outer_squircle==null)
			{
				return new LayerDrawable(new Drawable[] {bg_rect, bg_rect_squircle});
			}
			
			return new LayerDrawable(new Drawable[] {border_outer_rect, border_outer_squircle, bg_rect, bg_rect_squircle});			
		}
		
		/**
		 * A StateListDrawable uses the first entry whose states all match, so order matters. The
		 * not-window-focused entries come first, so pressed or focused styling only shows while
		 * the window has focus. Pressed wins over focused, and the empty set last matches
		 * everything else. Only pressed and focused entries draw a border.
		 */
		private void setBackgroundDrawableStates()
		{		
			StateListDrawable drawable = new StateListDrawable();
			MAFColorPalette cp = MAFColorPalette.getInstance();
			
			/* not in focus and enabled */		
			drawable.addState(new int [] {-android.R.attr.state_window_focused, android.R.attr.state_enabled}, generateDrawable(cp.getButtonColor_notfocused_enabled_start(flavor),0, 0));
		
			/* not in focus and not enabled */
			drawable.addState(new int [] {-android.R.attr.state_window_focused, -android.R.attr.state_enabled}, generateDrawable(cp.getButtonColor_notfocused_notenabled_start(flavor),0,0));
		
			/* pressed */
			drawable.addState(new int [] {android.R.attr.state_pressed}, generateDrawable(cp.getButtonColor_pressed_start(flavor),
																						  cp.getButtonColor_pressed_border(flavor),
																						  mBorder_width_outer));		
		
			/* focused and enabled */
			drawable.addState(new int [] {android.R.attr.state_focused, android.R.attr.state_enabled}, generateDrawable(cp.getButtonColor_focused_enabled_start(flavor),
																														cp.getButtonColor_focused_enabled_border(flavor),
																														mBorder_width_inner));
						
			/* focused and not enabled */
			drawable.addState(new int [] {android.R.attr.state_focused, -android.R.attr.state_enabled}, generateDrawable(cp.getButtonColor_focused_notenabled_start(flavor),cp.getButtonColor_focused_notenabled_border(flavor),mBorder_width_inner));
		
			/* enabled default */
			drawable.addState(new int [] {android.R.attr.state_enabled}, generateDrawable(cp.getButtonColor_notfocused_enabled_start(flavor),0,0));
		
			/* default */
			drawable.addState(new int [] {}, generateDrawable(cp.getButtonColor_notfocused_notenabled_start(flavor),0,0));
						
			this.setBackgroundDrawable(drawable);
		}
		
		/**
		 * colors[i] belongs to states[i], and the first matching row wins. The empty set at the
		 * end is the fallback for any state no earlier row matches.
		 */
		private void setTextColorStates()
		{
			/* the color array has to match the state array entry by entry */
			final int [] state_target = {android.R.attr.state_pressed};
			final int [] state_gray = {};
			final int [][] states = new int[][] {new int [] {android.R.attr.state_enabled, -android.R.attr.state_focused, -android.R.attr.state_pressed},
					new int [] {-android.R.attr.state_enabled, -android.R.attr.state_focused},
					state_target,
					new int [] {-android.R.attr.state_enabled, android.R.attr.state_focused},
					new int [] {android.R.attr.state_enabled, android.R.attr.state_focused},
					state_gray};
			
			MAFColorPalette cp = MAFColorPalette.getInstance();
			
			int colors [] = {cp.getButton_TextColor_notfocused_enabled(flavor),
					      	 cp.getButton_TextColor_notfocused_notenabled(flavor),
					         cp.getButton_TextColor_pressed(flavor),
					         cp.getButton_TextColor_focused_notenabled(flavor),
					         cp.getButton_TextColor_focused_enabled(flavor),
					         cp.getButton_TextColor_notfocused_enabled(flavor)};			
			
			this.setTextColor(new ColorStateList(states, colors));
		}		
	}
	
	/* list of buttons inside the group button. */
	private List<MAFGroupButtonItem> mButtonList;
	
	/**
	 * field initialization.
	 */	
	{
		// Runs right after super(...) returns in every constructor, so getResources() is usable
		// and density and cp are set before any constructor body line.
		cp = MAFColorPalette.getInstance();
		density = this.getResources().getDisplayMetrics().density;
	}
		
	/**
	 * Converts dp to px, rounding half up: 22 dp at density 1.5 gives 33.5, which becomes 33.
	 */
	private int scale(float value)
	{
		return (int) (value * this.density + 0.5f);
	}
	
	
	/**
	 * a customized drawing function for drawing the element in the group button.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		// Custom button drawing
		final int childCount = this.getChildCount();	
		final Paint painter = new Paint();
		
		// Ends as the right edge of the last child, or 0 when there are no children. Separators go
		// at the left edge of every child except the first.
		int line_position_x=0;
		
		ArrayList<Integer> separater_position = new ArrayList<Integer>();
				
		for(int i=0; i< childCount; i++)
		{
			final View child = this.getChildAt(i);	
			
			line_position_x=child.getRight();
			
			if(i!=0)
			{
				separater_position.add(child.getLeft());
			}
		}	
		
		/* draw a squircle of inner layer. (The squircle is for cross-platform consistency.) */
		final RectF rect_inner= new RectF(11, 
										  11, 
										  line_position_x-12, 
										  this.getHeight()-11);
		
		final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, this.getResources().getDisplayMetrics());
		final float radius_inner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, this.getResources().getDisplayMetrics());
		
		/* draw a squircle of outer layer. (The squircle is for cross-platform consistency.) */		
		final RectF rect_outer_gray = new RectF(11, 
									  			11, 
									  			line_position_x-7, 
									  			this.getHeight()-9);
		
		// These rects are drawn back to front, so later ones cover earlier ones and only edge
		// bands stay visible: a 2 px top shadow (y 9 to 11), a 2 px bottom shadow, and a gray band
		// 5 px wide on the right and 2 px at the bottom. With the last child's right edge at 200
		// and height 60, the fill is (11,11)-(188,49) and the gray rect reaches (193,51). Offsets
		// are raw px.
		final RectF rect_bottom_shadow = new RectF(11, 
									  			   11, 
									  			   line_position_x-7, 
									  			   this.getHeight()-7);		
		final RectF rect_top_shadow = new RectF(11, 
									  			9, 
									  			line_position_x-7, 
									  			this.getHeight()-11);
		
		/* draw shadows. */
		painter.setColor(cp.getButtonColor_notfocused_enabled_tShadow(flavor));
		painter.setStyle(Paint.Style.FILL_AND_STROKE);			
		canvas.drawRoundRect(rect_top_shadow, radius, radius, painter);
		
		painter.setColor(cp.getButtonColor_notfocused_enabled_bShadow(flavor));
		painter.setStyle(Paint.Style.FILL_AND_STROKE);			
		canvas.drawRoundRect(rect_bottom_shadow, radius, radius, painter);
		
		/* draw gray stroke. */
		painter.setColor(Color.parseColor("#ff999999"));
		painter.setStyle(Paint.Style.FILL_AND_STROKE);			
		canvas.drawRoundRect(rect_outer_gray, radius, radius, painter);		
			
		/* draw filling. */
		painter.setColor(cp.getButtonColor_notfocused_enabled_start(flavor));
		painter.setStyle(Paint.Style.FILL_AND_STROKE);			
		canvas.drawRoundRect(rect_inner, radius_inner, radius_inner, painter);
				
		/* draw separator */
		painter.setStyle(Paint.Style.STROKE);
		painter.setColor(cp.getGroupButton_separator_color(flavor));
		painter.setStrokeWidth(this.scale(2.0f));
		
		/* vertical margin of the separator lines. */
		final int dividerYMargin = (this.getHeight()-this.scale(22.0f))/2;		
		
		for(int i : separater_position)
		{
			// At height 60 and density 1.0, the margin is (60 - 22) / 2 = 19 and the line runs
			// from y 23 to 37.
			canvas.drawLine(i, dividerYMargin+dividerYMargin/4, i, this.getHeight()-dividerYMargin-dividerYMargin/4, painter);
		}	
		
		/* call its father. */
		super.draw(canvas);
	}
	
	/**
	 * set the buttons for the group button.
	 * @param buttons
	 */
	public void setButtons(List<MAFGroupButtonItem> buttons)
	{
		// Existing children are kept, so a second call appends more items. A null list throws in
		// addButtons(), and an item that already has a parent cannot be added again.
		mButtonList = buttons;
		this.setBackgroundDrawable(getCustomBackground());	
		addButtons();		
	}
	
	/**
	 * this function provides a blank drawable of the group button for some places which needs default transparency.
	 */
	private Drawable getCustomBackground()
	{	
		/*  define a transparent rectangle for the layer out */
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		// Fully transparent; it only contributes the 4 px padding the layer drawable reports to
		// the view.
		shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
		shapeDrawable.setPadding(4, 4, 4, 4);
		
		/* define a transparent perimeter for the boundary of button.*/
		GradientDrawable peiDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT,Color.TRANSPARENT});
		
		return new LayerDrawable(new Drawable[]{shapeDrawable, peiDrawable});
	}
	
	
	private void addButtons()
	{
		for (MAFGroupButtonItem button : mButtonList)
		{
			this.addView(button);
		}
	}
}

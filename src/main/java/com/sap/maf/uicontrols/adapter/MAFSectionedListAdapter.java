package com.sap.maf.uicontrols.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 *The MAFSectionedListAdapter implements the features of BaseAdapter class.
 *The supported features are as follows:
 *	- Supported styles and themes.
 *	- Colors defined in MAFColorPalette file will be given to the new UI in this Adapter.
 */
public class MAFSectionedListAdapter extends BaseAdapter {
	/**
	 * View types must lie in 0..getViewTypeCount()-1, which is 0 and 1 here.
	 */
	protected final static int TYPE_SECTION_HEADER = 0;
	protected final static int TYPE_ITEM = TYPE_SECTION_HEADER + 1;

	/**
	 * LinkedHashMap keeps insertion order, which fixes each section's place in the flat positions.
	 * Adding the same header view again replaces its adapter but keeps the first place.
	 */
	protected Map<View, Adapter> sections;
	private final String TAG = "MAFSectionedListadapter";
	private final Context context;
	protected boolean mDrawSegmentedListSeparator = false;
	protected String flavor="Default";
	private final float density;
	private final Map<View, Adapter> rowOwners = new WeakHashMap<View, Adapter>();

	public MAFSectionedListAdapter(Context c) {
		this.context = c;
		Resources r = context.getResources();
		density = r.getDisplayMetrics().density;
		sections = new LinkedHashMap<View, Adapter>();
	}
	
	public MAFSectionedListAdapter(Context c, String flavor) {
		this(c);
		this.flavor=flavor;
	}

	public Adapter addSection(View headerView, Adapter adapter) {
		sections.put(headerView, adapter);
		return this;
	}

	public Adapter addSection(CharSequence sectionName, Adapter adapter) {
	    TextView header = new TextView(context);
	     header.setText(sectionName);
	     addSection((View)header, adapter);
	    return this;
	}
	
	/**
	 * Unlike the CharSequence overload, this one makes the header focusable. A String argument
	 * binds here because it is the more specific type.
	 */
	public Adapter addSection(String sectionName, Adapter adapter) {
		TextView header = new TextView(context);
		header.setText(sectionName);
		header.setFocusable(true);
		
		addSection((View)header, adapter);
		return this;
	}

	@Override
	public int getCount() {
		// Each section adds its header plus its items. Sections with 3 and 0 items give 4 + 1 = 5
		// rows.
		int total = 0;
		for (Adapter adapter : sections.values()) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public Object getItem(int position) {
		
		MAFLogger.d(TAG, "getItem: " + position);
		
		
		// Walks the sections, subtracting each size. With sizes 4 and 3, position 4 becomes 0 in
		// the second section (its header) and position 5 becomes item 0.
		for (Object section : this.sections.keySet()) 
		{
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		// Positions past the last section yield null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the flat position, so it changes when a section before it grows or shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Headers are stored views returned as they are, never recycled. Items from all sections
		// share TYPE_ITEM, so a convertView is passed on only to the child adapter that built it.
		for (View section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			
			
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
			{
				if (section instanceof TextView) 
	            {
					TextView ll = (TextView) section;
	            	
	            	ll.setTextSize(com.sap.maf.uicontrols.MAFColorPalette.getInstance().getListView_SectionTextSize(flavor));
	            	// Padding is given in dp and converted to pixels by scale().
	            	ll.setPadding(scale(10f), scale(9f), scale(10f), scale(9f));
	            	
	            	MAFLogger.d(TAG, "ConvertView label: " + ll.getText());
	            	MAFLogger.d(TAG, "section label: " + ll.getText());

	            	if(mDrawSegmentedListSeparator)
	            		ll.setTextColor(com.sap.maf.uicontrols.MAFColorPalette.getInstance().getListView_SegmentedSectionTextColor(flavor));
	            	else
	            	{
	            		ll.setTextColor(com.sap.maf.uicontrols.MAFColorPalette.getInstance().getListView_SectionTextColor(flavor));
	            		ll.setText(ll.getText().toString());
	            	}
	            }
				if(mDrawSegmentedListSeparator)
					section.setBackgroundDrawable(getSegmentedSectionBackgroundDrawable(flavor));
				else section.setBackgroundDrawable(getSectionBackgroundDrawable(flavor));
				return section;
			}
			if (position < size) {
				View row = adapter.getView(position - 1, rowOwners.get(convertView) == adapter ? convertView : null, parent);
				rowOwners.put(row, adapter);
				return row;
			}

			// otherwise jump into next section
			position -= size;
		}
		// Out-of-range positions return convertView unchanged, which can be null.
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_ITEM;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter
					.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type;

			// otherwise jump into next section
			position -= size;
		}
		// -1 marks a position past the end.
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// While an accessibility service is on, every row, headers included, is reported enabled.
		if(((AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()==true)
			return true;
		
		 // Otherwise headers cannot be clicked or selected.
		 return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}
	
	@Override
	public boolean hasStableIds() {
	        return false;
	}
	
	
	

	/**
	 *	Get Stateable Section BackgroudColor Drawables
	 *	@param flavor control flavor
	*/
	protected StateListDrawable getSectionBackgroundDrawable(String flavor ) {
		
		MAFColorPalette pal = MAFColorPalette.getInstance();
		StateListDrawable lb = new StateListDrawable();
		
		lb.addState(new int[] { }, new ColorDrawable(pal.getListView_SectionColor(flavor)));
		
		return lb;
	}

	/**
	 *	Get stateable Section Text Color Drawables
	 *	@param flavor control flavor
	*/
	 protected ColorStateList getSectionTextColorDrawable(String flavor) {
		 
		 int[][] states = new int[][] {
			        new int[] {  }, // default
			    };
		
		 int[] colors = new int[] {
				 com.sap.maf.uicontrols.MAFColorPalette.getInstance().getListView_SectionTextColor(flavor),
			    };
		 return new ColorStateList(states, colors);
	 }

	 
	 /**
	 *	Set whether the list separator is drawn as sections for a segmented list  
	 *	@param drawSegmentedListSeparator boolean
	*/
	public void setDrawSegmentedListSeparator(boolean drawSegmentedListSeparator)
	{		 
		 mDrawSegmentedListSeparator = drawSegmentedListSeparator;
	 }
	
	/**
	 *	Return whether the list separator is drawn as sections for a segmented list 
	*/
	public boolean getDrawSegmentedListSeparator()
	{		
		 return mDrawSegmentedListSeparator;
	}
	
	/**
	 *	Get Stateable Segmented Section BackgroudColor Drawables
	 *	@param flavor control flavor
	*/
	protected StateListDrawable getSegmentedSectionBackgroundDrawable(String flavor) {

		MAFColorPalette pal = MAFColorPalette.getInstance();
		StateListDrawable lb = new StateListDrawable();
		
	
		// The state set is empty, so this drawable applies in every state.
		lb.addState(new int[] {}, new SegmentedBackgroundDrawable(pal.getListView_SegmentedSectionColor(flavor),
				pal.getListView_SegmentedSectionLineColor(flavor),
				pal.getListView_SegmentedSectionLineThickness(flavor)));
		
		return lb;

	}

	/**
	 *	Get Stateable Segmented Section Text Color Drawables
	 *	@param flavor control flavor
	*/
	protected ColorStateList getSegmentedSectionTextColorDrawable(String flavor) {

		int[][] states = new int[][] { new int[] {}, };

		int[] colors = new int[] { com.sap.maf.uicontrols.MAFColorPalette
				.getInstance().getListView_SegmentedSectionTextColor(flavor) };

		return new ColorStateList(states, colors);
	}
	
	 protected class SegmentedBackgroundDrawable extends ShapeDrawable {
			final private int background;
			final private int lineColor;
			final private int lineThickness;

			public SegmentedBackgroundDrawable(int background, int lineColor, int lineThickness) {
				super(new RectShape());
				this.background = background;
				this.lineColor = lineColor;
				this.lineThickness = lineThickness;
			}

			@Override
			public void onDraw(Shape shape, Canvas canvas, Paint paint) {
				// Paints the drawable's own bounds.
				Rect clipBounds = getBounds();

				//background color
				paint.setAntiAlias(true);
				paint.setColor(background);
				canvas.drawRect(clipBounds, paint);


			   //draw the bottom line
			   paint.setColor(lineColor);
			   // Bottom strip lineThickness pixels high, drawn over the fill above.
			   canvas.drawRect(clipBounds.left, clipBounds.bottom - lineThickness, clipBounds.right, clipBounds.bottom, paint);
			

			}
		}
	   
	   /**
	    * Magnitudes of 1 or less map to -1 or 1, with 0 giving 1. Larger values are dp times
	    * density, rounded. For example, 9 at density 1.5 gives (int)(13.5 + 0.5) = 14.
	    */
	   private final int scale(float f) {
		     return (Math.abs(f) <= 1) ? (f < 0 ? -1 : 1) : (int) (f * density + 0.5f);
		   }
	   
	    
	
}

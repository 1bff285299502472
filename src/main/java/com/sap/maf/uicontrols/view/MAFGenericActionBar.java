/*
 * Builds an action bar as a RelativeLayout. It runs in one of two modes, chosen by isDefault. In
 * default mode, init adds a header on the left: an optional back arrow, the app icon and a title.
 * Action item views are then stacked from the right edge toward the header. In the other mode, the
 * bar holds only item views, placed left to right. init records the pixel width the header takes
 * (aHeaderWidth). addAction and removeAction rebuild every item view through layoutActionViews,
 * which charges each item against the remaining screen width (avalWidth). draw paints a shadow
 * line and vertical separators over the children.
 */
package com.sap.maf.uicontrols.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.utilities.logger.MAFLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic action bar. For internal use only! Must extend MAFGenericActionBar to use this
 */
public class MAFGenericActionBar extends RelativeLayout {

	private static final String LOG_TAG = "MAFGenericActionBar";

	/**
	 * Base sizes at density 1. init scales them into the static fields below.
	 */
	private static final int BAR_SIZE = 48;
	private static final int FRONT_PADDING = 16;
	private static final int IMAGE_SIZE = 32;
	private static final int PADDING = 4;
	private static final int SHADOW_WIDTH = 3;
	private static final int SEP_WIDTH = 2;
	private static final int SEP_PADDING = 10;

	/**
	 * Fixed ids for the header views, so RelativeLayout rules and focus links can refer to them.
	 */
	private static final int BACK_ICON_ID = 1;
	private static final int APP_ICON_ID = 2;
	private static final int APP_IBAR_ID = 3;
	private static final int APP_NAME_ID = 4;
	
	private Bitmap aBMP = null;
	private String aLabel = null;
	private Class<?> pActivity = null;

	/**
	 * Scaled sizes are static, so every bar in the process shares them. The first init with a
	 * density other than 1 overwrites them. For example, at density 2, bar_size becomes 96 and
	 * padding becomes 8.
	 */
	private static int bar_size = BAR_SIZE;
	private static int front_padding = FRONT_PADDING;
	private static int image_size = IMAGE_SIZE;
	private static int padding = PADDING;
	private static int shadow_width = SHADOW_WIDTH;
	private static int sep_width = SEP_WIDTH;
	private static int sep_padding = SEP_PADDING;

	/**
	 * Zero means the density has not been read yet. It is read once, from the first context that
	 * reaches init.
	 */
	private static float pix_density = 0;

	/**
	 * aHeaderWidth sums the pixels taken by the header. avalWidth is what is left of the screen
	 * width, and each placed item reduces it further.
	 */
	private int aHeaderWidth = 0;
	/**
	 * Holds the id of the item view placed last, so the next one can be positioned relative to it.
	 * A value of -1 means none has been placed.
	 */
	private int last_item_id = -1;

	private boolean isDefault = true;
	private boolean isLong = true;
	private boolean isProportional = false;
	private int avalWidth;

	private String fv;
	Bitmap bmp = null;
	private final Context context;

	private List<MAFActionBarItem> mItems = new ArrayList<MAFActionBarItem>();
	private List<MAFActionBarItemView> mItemViews = new ArrayList<MAFActionBarItemView>();

	private TextView actName;
	private ImageView backArrow;
	RelativeLayout appIconBar;
	private ImageView appIcon;

	protected MAFGenericActionBar(final Context context, final String _fv, final boolean _isDefault){
		super(context);
		this.context = context;
		this.isDefault = _isDefault;
		init(_fv);
	}

	protected MAFGenericActionBar(final Context context, final AttributeSet attrs, final boolean _isDefault){
		super(context, attrs);
		this.context = context;
		this.isDefault = _isDefault;
		// Reads the flavor from the XML attribute namespace. A missing attribute falls back to
		// "Default", and init also maps an empty string to "Default".
		final String flavor = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");

		init(flavor == null ? "Default" : flavor);
	}

	protected MAFGenericActionBar(final Context context, final String _fv, final Bitmap _aBMP, final String _aLabel, final Class<?> _pActivity, final boolean _isDefault){
		super(context);
		this.fv = _fv;
		this.aBMP = _aBMP;
		this.aLabel = _aLabel;
		this.pActivity = _pActivity;
		this.context = context;
		this.isDefault = _isDefault;
		init(_fv);
	}

	private void init(final String _fv) {

		this.setFocusable(false);
		this.setNextFocusRightId(APP_NAME_ID);
		this.setNextFocusLeftId(-1);

		// Clearing the children first lets the header be rebuilt from scratch each time init runs.
		this.removeAllViews();
		if (pix_density == 0){
			pix_density = context.getResources().getDisplayMetrics().density;
		}

		// Scaled values are truncated to int. At density 1.5, SHADOW_WIDTH 3 becomes 4 and PADDING
		// 4 becomes 6. At density 1, the fields keep their unscaled defaults.
		if (pix_density != 1){
			padding = (int) (PADDING * pix_density);
			shadow_width = (int) (SHADOW_WIDTH * pix_density);
			sep_padding = (int) (SEP_PADDING * pix_density);
			front_padding = (int) (FRONT_PADDING * pix_density);
			sep_width = (int) (SEP_WIDTH * pix_density);
			image_size = (int) (IMAGE_SIZE * pix_density);
			bar_size = (int) (BAR_SIZE * pix_density);
		}

		aHeaderWidth = 0;
		avalWidth = getResources().getDisplayMetrics().widthPixels;

		fv = "Default";
		if (_fv != null && _fv.length() > 0){
			fv = _fv;
		}
		// The height is the bar itself plus padding plus a shadow band at each edge. At density 1
		// that is 48 + 4 + 3 * 2 = 58 pixels.
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bar_size + this.padding + (this.shadow_width * 2)));

		MAFColorPalette cPallete = MAFColorPalette.getInstance();
		this.setBackgroundColor(cPallete.getActionBar_BackgroundColor(fv));

		if (isDefault) {

			//Add app icon to action bar
			final RelativeLayout.LayoutParams ibarParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ibarParam.addRule(RelativeLayout.CENTER_VERTICAL);

			this.appIconBar = new RelativeLayout(this.context);
			this.appIconBar.setId(APP_IBAR_ID);
			this.appIconBar.setLayoutParams(ibarParam);
			this.appIconBar.setBackgroundDrawable(getBackgroundDrawableStates(fv));
			this.appIconBar.setFocusable(true);			

			final RelativeLayout.LayoutParams appIconParam = new RelativeLayout.LayoutParams(image_size, image_size);

			appIconParam.addRule(RelativeLayout.CENTER_VERTICAL);			

			// A back arrow is shown when this activity is not the root of its task or a parent
			// activity class was given. Otherwise, the icon is pushed in by front_padding from the
			// left edge.
			if (this.context instanceof Activity) {
				if (!((Activity) this.context).isTaskRoot() || pActivity != null){

					final RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					backParam.addRule(RelativeLayout.CENTER_VERTICAL);
					backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

					backArrow = new ImageView(context);
					backArrow.setBackgroundColor(0);
					backArrow.setImageResource(ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.drawable, "back"));
					backArrow.setLayoutParams(backParam);
					backArrow.setId(BACK_ICON_ID);
					backArrow.setClickable(false);
					backArrow.setPadding(0, 0, 0, 0);
					this.appIconBar.addView(backArrow);
					appIconBar.setContentDescription(this.context.getString(ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, "back_button")));					

					appIconParam.addRule(RelativeLayout.RIGHT_OF, BACK_ICON_ID);
					// The back arrow's width is charged to the header, which leaves that much less
					// room for items.
					aHeaderWidth += backArrow.getDrawable().getIntrinsicWidth();
					avalWidth -= backArrow.getDrawable().getIntrinsicWidth();

					appIconBar.setClickable(true);
					appIconBar.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent mIntent;

							// A click opens the given parent activity, or else the package's
							// launch intent. CLEAR_TOP with SINGLE_TOP makes Android close
							// activities above an existing instance and deliver the intent to it.
							if (MAFGenericActionBar.this.pActivity != null){                    	
								mIntent = new Intent(MAFGenericActionBar.this.context, MAFGenericActionBar.this.pActivity);
							} else {
								mIntent = MAFGenericActionBar.this.context.getPackageManager().getLaunchIntentForPackage(MAFGenericActionBar.this.context.getPackageName());
								mIntent.setPackage(context.getPackageName());                    	
							}

							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(mIntent);
						}

					});

					appIconParam.setMargins(0,0,0,0);

				} else {
					appIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					appIconBar.setClickable(false);				

					appIconParam.setMargins(MAFGenericActionBar.front_padding,0,0,0);				
					aHeaderWidth += MAFGenericActionBar.front_padding;
					avalWidth -= MAFGenericActionBar.front_padding;
				}
			} else {
				appIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				appIconBar.setClickable(false);				

				appIconParam.setMargins(MAFGenericActionBar.front_padding,0,0,0);				
				aHeaderWidth += MAFGenericActionBar.front_padding;
				avalWidth -= MAFGenericActionBar.front_padding;
			}

			appIcon = new ImageView(this.context);
			appIcon.setLayoutParams(appIconParam);
			appIcon.setScaleType(ImageView.ScaleType.CENTER);

			// A bitmap passed to the constructor is used at its own size. Otherwise, the "icon"
			// drawable is used, or "ic_launcher" when "icon" cannot be resolved, scaled to an
			// image_size square.
			if (this.aBMP != null) {
				this.bmp = this.aBMP;
			} else {
				//default image is app icon
				Bitmap tmp_img = null;
				int resourceId = ResourceIdResolver.getResourceId(this.context, ResourceIdResolver.ResourceGroupEnum.drawable, "icon");
				if (resourceId > 0) {
					tmp_img = BitmapFactory.decodeResource(getResources(), resourceId);
				}else{
					resourceId = ResourceIdResolver.getResourceId(this.context, ResourceIdResolver.ResourceGroupEnum.drawable, "ic_launcher");
					tmp_img = BitmapFactory.decodeResource(getResources(), resourceId);
				}

				if (tmp_img != null){
					this.bmp = Bitmap.createScaledBitmap(tmp_img, MAFGenericActionBar.image_size, MAFGenericActionBar.image_size, false);        		
				}
			}

			appIcon.setImageBitmap(bmp);
			appIcon.setId(APP_ICON_ID);
			appIcon.setClickable(false);

			aHeaderWidth += appIcon.getDrawable().getIntrinsicWidth();
			avalWidth -= appIcon.getDrawable().getIntrinsicWidth();
			this.appIconBar.addView(appIcon);
			this.addView(this.appIconBar);

			actName = new TextView(this.context);
			actName.setBackgroundColor(0);
			actName.setClickable(false);				
			actName.setTypeface(cPallete.getActionBar_FontType(fv));
			actName.setTextSize(cPallete.getActionBar_FontSize(fv));
			actName.setTextColor(cPallete.getActionBar_TextColor(fv));
			actName.setFocusable(true);

			// The title is the label if one was given, else the activity title. The icon bar's
			// content description is set here only when the back-arrow branch has not already set
			// it.
			if (aLabel != null){
				actName.setText(aLabel);
				if (this.appIconBar.getContentDescription() == null){
					this.appIconBar.setContentDescription(this.aLabel+" icon");
				}
			} else {
				actName.setText(((Activity) this.context).getTitle());
				if (this.appIconBar.getContentDescription() == null){
					this.appIconBar.setContentDescription(((Activity) this.context).getTitle()+" icon");
				}
			}

			// The title width is the smaller of the measured text width plus paddings and the
			// space left after one more icon width, front_padding and 20 pixels. Example:
			// avalWidth 1000, icon 64 and front_padding 32 give 884. Text 200 plus 32 plus padding
			// 8 gives 240, so the title gets 240.
			int nameAvalWidth = avalWidth - (appIcon.getDrawable().getIntrinsicWidth() + MAFGenericActionBar.front_padding + 20);
			final int tmp_w = (int)actName.getPaint().measureText((String) actName.getText()) + MAFGenericActionBar.front_padding + padding;

			int idealW = Math.min(nameAvalWidth, tmp_w);

			final RelativeLayout.LayoutParams actNameParam = new RelativeLayout.LayoutParams(idealW, LayoutParams.WRAP_CONTENT);
			actNameParam.addRule(RelativeLayout.CENTER_VERTICAL);			
			actNameParam.setMargins(MAFGenericActionBar.front_padding, 0, padding, 0);
			actNameParam.addRule(RelativeLayout.RIGHT_OF,APP_IBAR_ID);

			actName.setLayoutParams(actNameParam);

			actName.setId(APP_NAME_ID);

			// The title width counts as header, so layoutActionViews subtracts it before placing
			// items.
			aHeaderWidth += idealW;
			avalWidth -= idealW;

			this.addView(actName);
		}
	}

	@Override
	public void draw(final Canvas canvas) {
		super.draw(canvas);

		final MAFColorPalette cPallete = MAFColorPalette.getInstance();

		final int y = this.getHeight();
		final int length = this.getWidth();
		Paint paint = new Paint();

		if (this.isDefault) {
			paint.setColor(cPallete.getActionBar_BackgroundShadowColor_Def(fv));
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(shadow_width);
			// In default mode, the shadow stroke is centred at y - shadow_width / 2, so the whole
			// stroke lies inside the bottom edge.
			canvas.drawLine(0, y - (shadow_width / 2), length, y - (shadow_width / 2), paint);

		} else {
			paint.setColor(cPallete.getActionBar_BackgroundShadowColor_Ctx(fv));
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(shadow_width * 2);
			// In the other mode, a doubled stroke centred at shadow_width covers the band from 0
			// to 2 * shadow_width at the top.
			canvas.drawLine(0, shadow_width, length, shadow_width, paint);		
		}

		paint.setColor(cPallete.getActionBar_SeparatorColor(fv));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(sep_width);

		//draw separators
		final int nrViews = this.getChildCount();

		View aView; 
		int[] location;

		// Each child's x position on screen is used as the canvas x of its separator.
		if (this.isDefault){
			//start from 2, 0 is the app icon bar, 1 is the activity name
			for(int i=2; i<nrViews-1; i++) {
				aView = this.getChildAt(i);
				location = new int[2];
				aView.getLocationOnScreen(location);

				canvas.drawLine(location[0], sep_padding, location[0], y-sep_padding, paint);
			}
		} else {
			for(int i=0; i<nrViews; i++) {
				// Every child is cast to MAFActionBarItemView. This holds because init adds no
				// header views in this mode.
				MAFActionBarItemView tmp = (MAFActionBarItemView) this.getChildAt(i);
				location = new int[2];
				tmp.getLocationOnScreen(location);

				if (this.isProportional){
					//proportional, draw the separators only for after the first view
					if (i != 0){
						canvas.drawLine(location[0], sep_padding, location[0], y-sep_padding, paint);
					}
				} else {
					//separator at the right edge of each view
					canvas.drawLine(location[0] + tmp.getExpWidth(), sep_padding, location[0] + tmp.getExpWidth(), y-sep_padding, paint);
				}
			}
		}
	}

	/**
	 * Appends the item and rebuilds all views in long format, retrying in short format if they
	 * overflow. If even short format overflows, the items that did not fit stay off the bar.
	 */
	protected void addAction(final MAFActionBarItem item) {
		mItems.add(item);
		if(!layoutActionViews(true)){

			// Not working, try with short format
			MAFLogger.w(LOG_TAG, "Too many icons for the action bar, short format is used!");

			if(!layoutActionViews(false)){
				// Still not working
				MAFLogger.e(LOG_TAG, "Too many icons for the action bar!");
			}
		}
	}

	/**
	 * Removes the item from the list and rebuilds the remaining views the same way as addAction.
	 */
	protected void removeAction(final MAFActionBarItem item) {
		mItems.remove(item);
		if(!layoutActionViews(true)){

			// Not working, try with short format
			MAFLogger.e(LOG_TAG, "Too many icons for the action bar, short format is used!");

			if(!layoutActionViews(false)){
				// Still not working
				MAFLogger.e(LOG_TAG, "Too many icons for the action bar!");
			}
		}		
	}


	/**
	 * Returns false when an item would push avalWidth below zero. The items placed before that
	 * point stay on the bar, and the rest are skipped.
	 */
	private boolean layoutActionViews(final boolean _isLong) {

		boolean result = true;

		// Previous item views are detached from their parent and discarded, and new views are
		// built from mItems. The caller's long or short choice is passed to every new view.
		for(MAFActionBarItemView iv : mItemViews) {
			View v = iv;
			ViewGroup parent = (ViewGroup) v.getParent();
			if(parent != null) {
				parent.removeView(v);
			}
		}

		mItemViews.clear();

		last_item_id = -1;
		// The budget is restarted from the screen width minus the header. Example: a screen of
		// 1080 with a header of 400 leaves 680. Items of 200, 200 and 300 leave 480, then 280,
		// then -20, so the third item is dropped and false is returned.
		avalWidth = getResources().getDisplayMetrics().widthPixels - aHeaderWidth;

		for(final MAFActionBarItem item : mItems) {

			MAFActionBarItemView actionViews = new MAFActionBarItemView(context, item, fv, _isLong);
			actionViews.setFocusable(true);
			if (item.hasText()){
				actionViews.setContentDescription(item.getText(context));
			}

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);

			if (this.isDefault){
				// In default mode, the first item aligns to the right edge and each later one goes
				// left of the previous. Focus moving right from an item leads back to the item
				// placed before it.
				if (last_item_id < 0) {
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
				} else {
					lp.addRule(RelativeLayout.LEFT_OF, last_item_id);
					actionViews.setNextFocusRightId(last_item_id);
				}
			} else {
				// In the other mode, items run left to right, and focus moving left leads back to
				// the previous item.
				if (last_item_id < 0){
					lp.addRule(RelativeLayout.ALIGN_LEFT);
				} else {
					lp.addRule(RelativeLayout.RIGHT_OF, last_item_id);
					actionViews.setNextFocusLeftId(last_item_id);
				}
			}

			actionViews.setLayoutParams(lp);
			// Uses whatever id the item view reports as the anchor for the next item's layout
			// rule.
			last_item_id = actionViews.getId();
			avalWidth -= actionViews.getExpWidth();
			if (avalWidth < 0) {
				result = false;
				break;
			} else {
				mItemViews.add(actionViews);
				addView(actionViews);
			}
		}

		final int nrviews = mItemViews.size();

		// Focus moving left from the last-placed item, which is leftmost in default mode, goes to
		// the title view.
		if (nrviews > 0){
			(mItemViews.get(nrviews-1)).setNextFocusLeftId(APP_NAME_ID);
		}

		// Proportional padding is applied only when every item fitted.
		if (result && this.isProportional){
			distributeActionsProportionally();
		}

		return result;
	}

	protected boolean isDefault() {
		return isDefault;
	}

	protected void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	private Drawable getBackgroundDrawableStates(final String fv) {
		StateListDrawable bgDrawable = new StateListDrawable();

		MAFColorPalette cPallete = MAFColorPalette.getInstance();

		bgDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(cPallete.getActionBar_BackgroundColor_Pressed(fv)));
		// StateListDrawable uses the first state set that matches. The empty set matches every
		// state, so it has to come after the pressed entry.
		bgDrawable.addState(new int[] {}, new ColorDrawable(0));

		return bgDrawable;
	}

	/**
	 * Drops all items and views and resets the width budget to the full screen width.
	 * layoutActionViews recomputes avalWidth and last_item_id on the next add or remove.
	 */
	protected void cleanActionBar() {

		for(MAFActionBarItemView iv : mItemViews) {
			View v = iv;
			ViewGroup parent = (ViewGroup) v.getParent();
			if(parent != null) {
				parent.removeView(v);
			}
		}

		mItems.clear();
		mItemViews.clear();
		if (this.isDefault){
			last_item_id = APP_NAME_ID;
		} else {
			last_item_id = -1;
		}
		avalWidth = getResources().getDisplayMetrics().widthPixels;
		setLong(true);
	}

	protected boolean isLong() {
		return isLong;
	}

	protected void setLong(final boolean _isLong) {
		this.isLong = _isLong;
	}


	/**
	 * Splits the leftover width evenly as left and right padding on each item. For example, 300
	 * leftover pixels across 3 views gives 300 / 6 = 50 on each side. Nothing happens when no
	 * width is left or no item is shown.
	 */
	protected void distributeActionsProportionally() {
		final int nrviews = mItemViews.size();

		if (avalWidth > 0 && nrviews > 0){
			int paddingv = avalWidth / (nrviews*2);

			for(final MAFActionBarItemView iv : mItemViews) {
				iv.setPadding(paddingv, 0, paddingv, 0);	
			}
		}
	}

	protected boolean isProportional() {
		return isProportional;
	}

	protected void setProportional(final boolean _isProportional) {
		this.isProportional = _isProportional;
	}

	protected TextView getActName() {
		return actName;
	}

	protected void setActName(TextView actName) {
		this.actName = actName;
	}

	protected Bitmap getBMP(){
		return this.bmp;
	}

	/**
	 * Only the height is compared. A bitmap that is not square but has the target height is used
	 * unscaled.
	 */
	protected void setCustomBMP(Bitmap _aBMP){
		int new_size = (int) (IMAGE_SIZE * pix_density);
		if (_aBMP.getHeight() != new_size){
	        this.aBMP = Bitmap.createScaledBitmap(_aBMP, new_size, new_size, false);
		}else{
			this.aBMP = _aBMP;
		}
		
        this.appIcon.setImageBitmap(this.aBMP);
	}

	protected Class<?> getParentActivity() {
		return pActivity;
	}

	protected void setParentActivity(final Class<?> _pActivity) {
		this.pActivity = _pActivity;
	}

	protected String getaLabel() {
		return aLabel;
	}

	protected void setaLabel(final String _aLabel) {
		this.aLabel = _aLabel;
		// Updates only the text. The title's layout width keeps the value init computed.
		this.actName.setText(_aLabel);
	}

	/**
	 * Does nothing when init created no back arrow. The width changes only affect items at the
	 * next layoutActionViews call, which reads aHeaderWidth.
	 */
	protected void allowNavigation(final boolean allow) {
		if (backArrow != null){
			if (allow){
				if (backArrow.getVisibility() != View.VISIBLE){
					// Multiplying by -1 shrinks the header by front_padding and gives that width
					// back to avalWidth when the arrow becomes visible. Hiding the arrow does the
					// reverse.
					aHeaderWidth += MAFGenericActionBar.front_padding * (-1);
					avalWidth -= MAFGenericActionBar.front_padding * (-1);
				}

				backArrow.setVisibility(View.VISIBLE);
				appIconBar.setClickable(true);

				final RelativeLayout.LayoutParams appIconParam = new RelativeLayout.LayoutParams(image_size, image_size);
				appIconParam.addRule(RelativeLayout.RIGHT_OF, BACK_ICON_ID);
				appIconParam.addRule(RelativeLayout.CENTER_VERTICAL);			

				appIconParam.setMargins(MAFGenericActionBar.front_padding,0,0,0);				

				appIcon.setLayoutParams(appIconParam);
				appIconBar.setContentDescription(context.getString(ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, "back_button")));

			} else {
				if (backArrow.getVisibility() != View.GONE){
					aHeaderWidth += MAFGenericActionBar.front_padding;
					avalWidth -= MAFGenericActionBar.front_padding;
				}
				backArrow.setVisibility(View.GONE);
				appIconBar.setClickable(false);				

				final RelativeLayout.LayoutParams appIconParam = new RelativeLayout.LayoutParams(image_size, image_size);
				appIconParam.addRule(RelativeLayout.CENTER_VERTICAL);			

				appIconParam.setMargins(MAFGenericActionBar.front_padding,0,0,0);				

				appIcon.setLayoutParams(appIconParam);
				if (this.aLabel != null){
					appIconBar.setContentDescription(this.aLabel + " icon");
				} else {
					appIconBar.setContentDescription(((Activity) this.context).getTitle() + " icon");
				}

			}
		}
	}

	/**
	 * Replaces any click listener set on the icon bar, including the one that init sets to
	 * navigate up.
	 */
	protected void addNavigationAction(final OnClickListener listener) {
		this.appIconBar.setOnClickListener(listener);

	}

	boolean hasBackArrow() {
		return backArrow != null;
	}

	void setLabelContentDescription(CharSequence s) {
		actName.setContentDescription(s);
	}
}

package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

/**
 * Vertical container holding a default bar and a contextual bar (CAB); normally exactly one of
 * them is visible. Registered views drive the switch through onFocusChange.
 */
public class MAFActionBar extends LinearLayout implements View.OnFocusChangeListener{
	
	private Context mContext;
	
	private MAFDefaultActionBar dab;

	private MAFContextualActionBar cab;

	public MAFActionBar(Context context) {
		// -1 is passed on unchanged as the default nestedActivityCount.
		this(context, -1);
	}
	
	public MAFActionBar(Context context,int nestedActivityCount) {
		
		this(context, "",nestedActivityCount);
	}

	public MAFActionBar(Context context, String label) {
		this(context, label,-1);
	}
	
	public MAFActionBar(Context context, String label, int nestedActivityCount) {
		
		// No logo, parent activity name or parent class.
		this(context, label, null, null, null, nestedActivityCount);
	}

	public MAFActionBar(Context context, String label, Bitmap appLogo,
			String parentActivityName, Class<?> parentClass) {
		this(context, label, appLogo, parentActivityName, parentClass, -1);
	}
	
	public MAFActionBar(Context context, String label, Bitmap appLogo,
			String parentActivityName, Class<?> parentClass, int nestedActivityCount) {

		super(context);
		
		mContext = context;

		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		dab = new MAFDefaultActionBar(context, label, appLogo, parentActivityName, 
				parentClass, nestedActivityCount);
		cab = new MAFContextualActionBar(context, label);

		addView(dab);
		addView(cab);

		// Starts in default mode with the contextual bar hidden.
		dab.setVisibility(View.VISIBLE);
		cab.setVisibility(View.GONE);
		
		setFocused();

	}

	/**
	 * Layout-inflation constructor; layout params come from the XML attributes.
	 */
	public MAFActionBar(Context context, AttributeSet attrs) {

		super(context, attrs);

		mContext = context;

		setOrientation(LinearLayout.VERTICAL);

		dab = new MAFDefaultActionBar(context, attrs);
		cab = new MAFContextualActionBar(context, attrs);

		addView(dab);
		addView(cab);

		dab.setVisibility(View.VISIBLE);
		cab.setVisibility(View.GONE);
		
		setFocused();

	}
	
	/**
	 * Neither bar takes focus itself, so requestFocus on dab passes focus to one of its focusable
	 * children, if any.
	 */
	private void setFocused() {

		cab.setClickable(true);
		cab.setFocusable(false);
		cab.setFocusableInTouchMode(false);
		dab.setClickable(true);
		dab.setFocusable(false);
		dab.setFocusableInTouchMode(false);
		
		dab.requestFocus();

	}

	/**
	 * Adds a MAFActionBarItem to the default action bar; its performAction
	 * method is called whenever the corresponding action bar button is clicked
	 * 
	 * @param action
	 */
	public void addDefaultAction(MAFActionBarItem action) {
		dab.addAction(action);
	}

	/**
	 * Arguments will be used to remove specific action item
	 * 
	 * @param action
	 */
	public void removeDefaultAction(MAFActionBarItem action) {
		dab.removeAction(action);
	}

	/**
	 * Arguments will be used to Add specific action item to Contextual action
	 * bar
	 * 
	 * @param view
	 * @param action
	 */
	public void addContextAction(View view, MAFActionBarItem action) {
		cab.addContextAction(view, action);
	}

	/**
	 * Un-register contextual action for view, so that corresponding
	 * MAFActionBarItem will be removed from Action bar
	 * 
	 * @param view
	 * @param action
	 */
	public void removeContextAction(View view, MAFActionBarItem action) {
		cab.removeContextAction(view, action);
	}

	/**
	 * Registers the view with the contextual action bar, which is shown
	 * while the view has focus
	 * 
	 * @param view
	 */
	public void registerForCAB(View view) {
        // Replaces any focus listener already set on the view.
        view.setOnFocusChangeListener(this);		
		cab.registerView(view);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only views registered with the CAB switch bars. When accessibility is on, losing focus
		// does not hide the CAB, so focus can move onto its items.
		if (cab.getRegisteredViews().contains(v)) {
			if (hasFocus) {
				showCAB(v);
				
				if(((AccessibilityManager)mContext.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()){
					// Up-navigation from the focused view goes to the CAB's first item; this is
					// skipped when the CAB has no children.
					final View c = (cab.getChildAt(0));
					if(null != c){
						v.setNextFocusUpId(c.getId());
					}
				}
			} else {
				if(!((AccessibilityManager)mContext.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()){
					hideCAB(v);
				}
			}
		} else if(cab.equals(v)){
			dab.setVisibility(View.VISIBLE);
			cab.setVisibility(View.GONE);
			cab.requestFocus();
		}

	}
	
	public void showCAB(View v) {
		dab.setVisibility(View.GONE);
		cab.setVisibility(View.VISIBLE);
		// Rebuilds the CAB contents for the view that gained focus.
		cab.rebuild(v);
	}

	public void hideCAB(View v) {
		dab.setVisibility(View.VISIBLE);
		cab.setVisibility(View.GONE);
	}

	public Bitmap getBMP() {
		return dab.getBMP();
	}

	public void setCustomBMP(Bitmap bmp) {
		dab.setCustomBMP(bmp);
	}
	
	/**
	 * This function sets the content description for Icons in left side
	 * @param content_description
	 */
	public void setIconContentDescription(int content_description){
		// Acts only when there is no back arrow, like the CharSequence overload. The string
		// resource is resolved only in that case.
		if(!dab.hasBackArrow()){
			setIconContentDescription(mContext.getResources().getText(content_description));
		}
	}
	
	/**
	 * This function sets the content description for Icons in left side
	 * @param content_description
	 */
	public void setIconContentDescription(CharSequence content_description){
		// appIconBar shows either the app icon or the back arrow, so its description is set only
		// in the matching mode. Calls made in the other mode are ignored.
		if(!dab.hasBackArrow()){
			dab.appIconBar.setContentDescription(content_description);
		}
	}
	
	/**
	 * This function sets the content description for Back Button in left side
	 * @param back_button_content_description
	 */
	public void setBackButtonContentDescription(int back_button_content_description){
		// Acts only when the back arrow is shown; the resource is resolved only then.
		if(dab.hasBackArrow()){
			setBackButtonContentDescription(mContext.getResources().getText(back_button_content_description));
		}
	}
	
	/**
	 * This function sets the content description for Back Button in left side
	 * @param back_button_content_description
	 */
	public void setBackButtonContentDescription(CharSequence back_button_content_description){
		if(dab.hasBackArrow()){
			dab.appIconBar.setContentDescription(back_button_content_description);
		}
	}
	
	/**
	 * This function sets the content description for the label in action bar
	 * @param label_content_description
	 */
	public void setLabelContentDescription(CharSequence label_content_description){
		dab.setLabelContentDescription(label_content_description);
	}
	
	/**
	 * Returns the parent activity class of the default action bar
	 */
	public Class<?> getParentActivity() {
		return dab.getParentActivity();
	}
	
	/**
	 * Sets the parent activity class of the default action bar
	 */
	public void setParentActivity(Class<?> parentClass) {
		dab.setParentActivity(parentClass);
	}
	
	
	/**
	 * Returns the label of the action bar
	 */
	public String getaLabel() {
		return dab.getaLabel();
	}

	/**
	 * Sets the label of the action bar
	 */
	public void setaLabel(String aLabel) {
		dab.setaLabel(aLabel);
	}
	
	/**
	 * Enables or disables navigation in the default action bar
	 */
	public void allowNavigation(boolean toDateAppNavigation) {
		dab.allowNavigation(toDateAppNavigation);
	}
	
	/**
	 * To add custom navigation action
	 * 
	 * @param clickListener
	 */
	public void addNavigationAction(OnClickListener clickListener) {
		dab.addNavigationAction(clickListener);
	}
}

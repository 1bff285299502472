package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.adapter.MAFFilterAdapter;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Filter Dialog
 * Shows a titled list of strings with a search box. When an item is selected, the registered
 * result listener is notified with the position of the selected item and the dialog is dismissed.
 */

public class MAFFilterDialog extends MAFDialog {

	private MAFListView lView;
	private MAFFilterAdapter listAdapter;
	
	private ResultObserver observer;
	private ResultListener listener;
	
	private Context context;
	private List<String> listItems = new ArrayList<String>();
	/**
	 * Longer items are stored as their first 25 characters followed by the literal suffix " ...)".
	 * A 30-character name keeps characters 0 to 24, and that shortened text is what gets matched
	 * and reported.
	 */
	private static final int stringsMaxLength = 25;
	
	/**
	 * Stays -1 until an item is picked; setSelected ignores negative positions.
	 */
	private int selectedIndex = -1;
	
	private SearchActionBarItem searchActionBarItem;
	private MAFSectionHeader header;
	private MAFEditText sBox;
	
	private String flavor;
	
	/**
	 * Runnable, used to dismiss the dialog.
	 */

	private Runnable myrunnable = new Runnable() {
		
		@Override
		public void run() {
			MAFFilterDialog.this.dismiss();
		}
	};
	
	/**
	 * Constructor
	 * @param context Context needed for the views
	 * @param dialogTitle The title of the dialog
	 * @param flavor The style of the dialog
	 */
	public MAFFilterDialog(Context context, String dialogTitle, String flavor) {
		// super gets the flavor as passed, while the header uses the value defaulted to
		// "FilterDialog".
		super(context, flavor);
		
		if (flavor == null || flavor.length() == 0) {
			flavor = "FilterDialog";
		}
		this.flavor = flavor;
		
		this.context = context;
		
		// The reported position is looked up by text in listItems, so it indexes the full list
		// even while the list is filtered. With duplicate strings, the first match is reported.
		// selectedIndex changes only when a listener is set.
		observer = new ResultObserver() {
			
			@Override
			public void notifyObserver(String selectedItem) {
				
				if(listener != null) {
					selectedIndex = listItems.indexOf(selectedItem);
					listener.selectedResult(selectedIndex);
				}
			}
		};
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		header = new MAFSectionHeader(context, dialogTitle, MAFSectionHeader.TEXT_ALIGNMENT.LEFT, this.flavor);
		
		searchActionBarItem = new SearchActionBarItem(1, android.R.drawable.ic_menu_search, -1);
		
		header.addAction(searchActionBarItem);
		
		android.widget.LinearLayout.LayoutParams fillLayout = 
						new android.widget.LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lView = new MAFListView(context);
		lView.setLayoutParams(fillLayout);
		
		lView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
		lView.setClickable(true);
		lView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long id) {
				// Each row view is expected to be a ViewGroup whose first child is a
				// CheckedTextView.
				ViewGroup viewGroup = (ViewGroup) view;
				CheckedTextView textView = (CheckedTextView) viewGroup.getChildAt(0);
				
				String selectedItem = textView.getText().toString();
				observer.notifyObserver(selectedItem);
				
				setSelected(position);
				
				listAdapter.notifyDataSetChanged();
				// Closing waits 500 ms so the newly checked row is visible before the dialog goes
				// away.
				adapterView.postDelayed(myrunnable, 500);
			}
		});
		listAdapter = new MAFFilterAdapter(context, listItems, this);
		
		lView.setAdapter(listAdapter);

		sBox = new MAFEditText(context) {

			@Override
			protected void onTextChanged(CharSequence text, int start,
							int lengthBefore, int lengthAfter) {
				
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
				// Case-insensitive prefix match in the default locale; empty text matches every
				// item. A new adapter is built on every change.
				String edText = text.toString();
				
				List<String> startsWithArry = new ArrayList<String>();
				Iterator<String> listIterator = listItems.iterator();
				
				while (listIterator.hasNext()) {
					String current = listIterator.next();
					if(current.toLowerCase(Locale.getDefault())
									.startsWith(edText.toLowerCase(Locale.getDefault())))
					{
						startsWithArry.add(current);
					}
				}
				
				listAdapter = new MAFFilterAdapter(context, startsWithArry, MAFFilterDialog.this);
				
				int filteredIndex = (selectedIndex >= 0 && selectedIndex < listItems.size())
								? startsWithArry.indexOf(listItems.get(selectedIndex)) : -1;
				setSelected(filteredIndex);
				
				lView.setAdapter(listAdapter);
			}
			
			private void setSelected(int position) {
				
				if (position >= 0 && listItems.size() > position) {
					listAdapter.setSelected(position);
				}
			}
		};
		
		// set search filter box settings
		sBox.setVisibility(View.GONE);
				
		sBox.setHint(ResourceIdResolver.getResourceId(context,
						ResourceIdResolver.ResourceGroupEnum.string,
						"filterdialog_edittext_hint"));
		
		sBox.setContentDescription(
						context.getText(
										ResourceIdResolver.getResourceId(context,
														ResourceIdResolver.ResourceGroupEnum.string,
														"filterdialog_edittext_hint")));
		
		
		ll.addView(header);
		
		LinearLayout line = new LinearLayout(mContext);
		
		// separator line
		line.setLayoutParams(
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scale(2)));
		line.setBackgroundColor(MAFColorPalette.getInstance().getDialog_SeparatorLineColor(""));
		ll.addView(line);
		
		ll.addView(sBox);
		
		// Set title of dialog
		setTitle(ll);
		
		// The header, separator and search box sit in the title area so they stay above the list.
		setContentView(lView);
		
		// Set content paddings
		int padding = scale(16);
		setContentPadding(padding, padding, padding, padding);
	}
	
	public MAFFilterDialog(Context context, String dialogTitle) {
		this(context, dialogTitle, "FilterDialog");
	}
	
	/**
	 * Set the result listener. Will be called when one row from the list is selected.
	 * @param listener Object to to be notified, when an item from the list is selected
	 */
	public void setResultListener(ResultListener listener) {
		
		this.listener = listener;
	}
	
	/**
	 * Get the result Observer
	 * @return the callback object for selected result
	 */
	public ResultObserver getObserver() {

		return observer;
	}
	
	/**
	 * Set the list containing the names
	 * @param listToAdopt The list containing the names
	 */
	public void setList(List<String> listToAdopt) {
		
		// Replaces all previous items and rebuilds the adapter. The list and its entries must not
		// be null.
		listItems.clear();
		
		for (String tempStr : listToAdopt) {
			
			if (tempStr.length() > stringsMaxLength) {
				
				listItems.add(tempStr.substring(0, stringsMaxLength) + " ...)");
			}
			else {
				
				listItems.add(tempStr);
			}
		}
		
		listAdapter = new MAFFilterAdapter(context, listItems, this);
		lView.setAdapter(listAdapter);
	}
	
	/**
	 * Set item at position at the specified position as the checked item.
	 * @param position Position at which the item will be checked.
	 */
	public void setSelected(int position) {
		
		if (position >= 0 && listItems.size() > position) {
			
			listAdapter.setSelected(position);
		}
	}
	
	/**
	 * An implementation of MAFActionBarItem
	 */
	private class SearchActionBarItem extends MAFActionBarItem {

		public SearchActionBarItem(int id, int resId, int showType) {
			
			super(id, resId, showType);
		}
		
		@Override
		public void performAction() {
			
			// The search icon toggles the search box and focuses it when shown.
			if (sBox.getVisibility() == View.GONE) {
				
				sBox.setVisibility(View.VISIBLE);
				sBox.requestFocus();
			}
			else {
				
				sBox.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Listener for getting the selected result. Will be called when one item from the list is selected.
	 */
	public interface ResultListener {
		
		/**
		 * @param resultPos The position of the selected item from the list, starting from 0 
		 */
		void selectedResult(int resultPos);
	}

	/**
	 * Observer for getting the selected result.
	 */
	public interface ResultObserver {
		
		/**
		 * @param resultString The name of the selected item from the list.
		 */
		void notifyObserver(String resultString);
	}
}

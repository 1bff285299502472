/*
 * Describes one action bar entry, whose label and icon come either from resource ids or from a
 * Drawable and String given directly. Subclasses define performAction, which runs when the entry
 * is clicked. A resource id above 0 takes priority over the direct value, and -1 marks an id as
 * unset.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class MAFActionBarItem {

	private int id;

	private int textId;

	private int iconId;

	private int contDescId;

	private Drawable icon;

	private String text;

	public MAFActionBarItem(int id, int iconId, int textId) {
		this(id, iconId, textId, -1);
	}

	public MAFActionBarItem(int id, int iconId, int textId, int contDescId) {
		this.id = id;
		this.iconId = iconId;
		this.textId = textId;
		this.contDescId = contDescId;
	}

	public MAFActionBarItem(int id, Drawable icon, String text) {
		this.id = id;
		this.icon = icon;
		this.text = text;

		// Marks all resource ids as unset so getText, getIcon and the has methods fall back to the
		// direct values.
		this.contDescId = -1;
		this.textId = -1;
		this.iconId = -1;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIconResourceId() {
		return iconId;
	}

	public int getTextResourceId() {
		return textId;
	}

	public int getContDescId() {
		return contDescId;
	}

	public void setContDescId(int contDescId) {
		this.contDescId = contDescId;
	}

	public String getText(Context context) {

		String localText = null;

		// Ids of 0 or below, such as the -1 default, use the stored text, which may be null.
		if (textId > 0) {
			localText = context.getText(textId).toString();
		} else {
			localText = text;
		}

		return localText;
	}

	public boolean hasText() {
		// True when either source can supply text, matching the branches in getText.
		return textId > 0 || null != text;
	}

	public Drawable getIcon(Context context) {

		Drawable localDrawable = null;

		if (iconId > 0) {
			// A new bitmap is decoded from resources on every call.
			localDrawable = new BitmapDrawable(BitmapFactory.decodeResource(
					context.getResources(), iconId));
		} else {
			localDrawable = icon;
		}

		return localDrawable;
	}

	public boolean hasIcon() {
		return iconId > 0 || null != icon;
	}

	public abstract void performAction();
}

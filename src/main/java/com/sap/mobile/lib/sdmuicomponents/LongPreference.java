package com.sap.mobile.lib.sdmuicomponents;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

/**
 * The Class LongPreference allows to display an edit text field in a popup Preference area.
 *
 */
public class LongPreference extends DialogPreference {

  /** The et. */
  protected EditText et;
  
  /** The layout. */
  protected ViewGroup layout;
  
  /** The sh. */
  protected SharedPreferences sh;

  /** The default value, null when the attribute is missing or not a number. */
  protected Long defaultValue = null;
  
  /** The m context. */
  protected Context mContext;

  /**
   * Instantiates a new long preference.
   *
   * @param context the context
   * @param attrs the attrs
   */
  public LongPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    final String ns = "http://schemas.android.com/apk/res/android";
    // getAttributeValue returns null when the attribute is absent, and Long.parseLong(null) throws
    // NumberFormatException. A missing default and a non-numeric one both end as null.
    String temp = attrs.getAttributeValue(ns, "defaultValue");
    try {
      defaultValue = Long.parseLong(temp);
    } catch (NumberFormatException e) {
      defaultValue = null;
    }
    mContext = context;
    sh = PreferenceManager.getDefaultSharedPreferences(context);
  }

  @Override
  protected View onCreateDialogView() {
    int resId;
    if ((resId = getDialogLayoutResource()) == 0) {
      layout = new LinearLayout(mContext);
      ((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
      layout.setPadding(10, 10, 10, 10);
    } else {
      layout = (ViewGroup) LayoutInflater.from(mContext).inflate(resId, null);
    }

    final String key = getKey();
    final ISDMPreferences thePrefs = new SDMPreferences(mContext, new SDMLogger());
    et = new SDMEditText(mContext, thePrefs, key);
    et.setSingleLine(true);
    et.setSelectAllOnFocus(true);
    InputFilter[] filters = new InputFilter[1];
    // The default DigitsKeyListener accepts only 0-9, so no sign or decimal point can be typed.
    filters[0] = new DigitsKeyListener();
    et.setFilters(filters);
    // Both branches below overwrite this value, so it is never what gets shown.
    Long longValue = defaultValue == null ? null : sh.getLong(key, defaultValue);
    // If an SDM preference exists, the SharedPreferences entry wins and the SDM value is the
    // fallback. On a read error, or without an SDM preference, the SharedPreferences entry is
    // shown, falling back to the attribute default, or 0 when it was null.
    if (thePrefs.containsPreference(key))
      try {
        longValue = this.sh.getLong(key, thePrefs.getLongPreference(key));
      } catch (SDMPreferencesException e) {
        longValue = this.sh.getLong(key, defaultValue == null ? 0l : defaultValue);
      }
    else
      longValue = this.sh.getLong(key, defaultValue == null ? 0l : defaultValue);
    // longValue is never null here, because every branch assigns a boxed primitive.
    et.setText(Long.toString(longValue));

    layout.addView(et);
    return layout;

  }

  @Override
  protected void onDialogClosed(final boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      final SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
      final SharedPreferences.Editor edit = sh.edit();
      // parseLong throws NumberFormatException on empty text or on values above Long.MAX_VALUE,
      // e.g. "9223372036854775808".
      try {
        edit.putLong(this.getKey(), Long.parseLong(et.getText().toString()));
        edit.commit();
      } catch (NumberFormatException e) {
        // The text is not a valid long, so the stored value is kept.
      }
    }
  }

  private class SDMEditText extends EditText implements MenuItem.OnMenuItemClickListener {
    private ISDMPreferences mPreferences;
    private String mKey;

    public SDMEditText(final Context context, final ISDMPreferences thePreferences, final String theKey) {
      super(context);
      mPreferences = thePreferences;
      mKey = theKey;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
      super.onCreateContextMenu(menu);
      MenuItem item = menu.add("Restore to default");
      item.setOnMenuItemClickListener(this);
    }

    /**
     * Resets the SDM preference and shows its restored value. On a read error or a missing value
     * it shows the attribute default, or 0 when none was given.
     */
    public boolean onMenuItemClick(MenuItem item) {
      mPreferences.resetPreference(mKey);
      if (mPreferences.containsPreference(mKey))
        try {
          this.setText(Long.toString(mPreferences.getLongPreference(mKey)));
        } catch (SDMPreferencesException e) {
          this.setText(Long.toString(defaultValue == null ? 0l : defaultValue.longValue()));
        }
      else
        this.setText(Long.toString(defaultValue == null ? 0l : defaultValue.longValue()));
      return true;
    }

  }

}

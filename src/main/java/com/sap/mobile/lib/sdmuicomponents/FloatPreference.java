/*
 * A dialog preference for editing a float in a single-line text field. When the dialog opens, the
 * field shows the default SharedPreferences entry for the key. If there is no entry, it shows the
 * ISDMPreferences value, or the android:defaultValue attribute. Confirming parses the text and
 * writes only to SharedPreferences. The field's context menu adds an item that resets the SDM
 * preference and shows its value or the attribute default. That item does not touch
 * SharedPreferences, so the restored value is kept only if the dialog is then confirmed.
 */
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
 * User interface for editing a float value
 * 
 */
public class FloatPreference extends DialogPreference {
  protected ViewGroup layout;
  protected EditText et;
  protected SharedPreferences sh;
  protected Context mContext;

  /**
   * Read once as a float from the android:defaultValue attribute; 0 when the attribute is missing.
   */
  protected float defaultValue;

  public FloatPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    final String ns = "http://schemas.android.com/apk/res/android";
    this.defaultValue = attrs.getAttributeFloatValue(ns, "defaultValue", 0);

    mContext = context;
    sh = PreferenceManager.getDefaultSharedPreferences(context);
  }

  @Override
  protected View onCreateDialogView() {
    int resId;
    // A layout resource id of 0 means none is set, so a vertical LinearLayout with 10 pixel
    // padding is built in code.
    if ((resId = getDialogLayoutResource()) == 0) {
      layout = new LinearLayout(mContext);
      ((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
      layout.setPadding(10, 10, 10, 10);
    } else
      layout = (ViewGroup) LayoutInflater.from(mContext).inflate(resId, null);

    final String key = getKey();
    final ISDMPreferences thePrefs = new SDMPreferences(mContext, new SDMLogger());
    // A new text field is created each time the dialog opens, replacing et, so onDialogClosed
    // reads the field of the latest dialog.
    et = new SDMEditText(mContext, thePrefs, key);
    et.setSingleLine(true);
    et.setSelectAllOnFocus(true);
    InputFilter[] filters = new InputFilter[1];
    // Unsigned with a decimal point allowed: "3.5" can be typed, but the minus in "-1" is filtered
    // out, so negative values cannot be entered.
    filters[0] = new DigitsKeyListener(false, true);
    et.setFilters(filters);
    float floatValue = 0;
    // If an SDM preference exists, the SharedPreferences entry wins and the SDM value is the
    // fallback; an SDM read error shows the stored value or the attribute default, as does the
    // case without an SDM preference.
    if (thePrefs.containsPreference(key))
      try {
        floatValue = this.sh.getFloat(key, thePrefs.getFloatPreference(key));
      } catch (SDMPreferencesException e) {
        floatValue = this.sh.getFloat(key, defaultValue);
      }
    else
      floatValue = this.sh.getFloat(key, defaultValue);
    et.setText(Float.toString(floatValue));

    layout.addView(et);
    return layout;

  }

  @Override
  protected void onDialogClosed(final boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      final SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
      final SharedPreferences.Editor edit = sh.edit();
      // Saved only to the default SharedPreferences, not through ISDMPreferences. Empty text or a
      // lone "." is not a number, so nothing is saved.
      try {
        // Parsing "2.50" stores 2.5, so the field next shows "2.5". commit writes synchronously.
        edit.putFloat(this.getKey(), Float.parseFloat(et.getText().toString()));
        edit.commit();
      } catch (NumberFormatException e) {
      }
    }
  }

  /**
   * An inner, non-static class, so that the fallback can read the outer defaultValue.
   */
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

    public boolean onMenuItemClick(MenuItem item) {
      // The store is reset before being read back, so containsPreference reports what the reset
      // left behind.
      mPreferences.resetPreference(mKey);
      if (mPreferences.containsPreference(mKey))
        try {
          setText(Float.toString(mPreferences.getFloatPreference(mKey)));
        } catch (SDMPreferencesException e) {
          setText(Float.toString(defaultValue));
        }
      else
        setText(Float.toString(defaultValue));
      return true;
    }
  }

}

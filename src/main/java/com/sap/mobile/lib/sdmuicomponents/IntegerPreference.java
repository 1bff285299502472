/*
 * A dialog preference for editing an int in a single-line, digits-only text field. When the dialog
 * opens, the field shows the default SharedPreferences entry for the key. If there is no entry, it
 * falls back to the ISDMPreferences value when that exists, and otherwise to the
 * android:defaultValue attribute. A positive close parses the text and commits it to
 * SharedPreferences only when parsing succeeds. The field's context menu can reset the SDM
 * preference and show its value or the attribute default without saving anything.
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

public class IntegerPreference extends DialogPreference {
  protected ViewGroup layout;
  protected EditText et;
  protected SharedPreferences sh;
  protected int defaultValue;
  protected Context mContext;

  /**
   * Instantiates a new integer preference.
   * 
   * @param context
   *          the context
   * @param attrs
   *          the attrs
   */
  public IntegerPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    final String ns = "http://schemas.android.com/apk/res/android";
    // The attribute is read as an int, with 0 when it is missing.
    this.defaultValue = attrs.getAttributeIntValue(ns, "defaultValue", 0);

    mContext = context;
    sh = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Pop up edit text box
   */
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

    // A new SDMPreferences instance is built on every dialog open and is shared with the text
    // field's menu.
    final ISDMPreferences thePrefs = new SDMPreferences(mContext, new SDMLogger());
    final String key = getKey();
    et = new SDMEditText(mContext, thePrefs, key);
    et.setSingleLine(true);
    et.setSelectAllOnFocus(true);
    InputFilter[] filters = new InputFilter[1];
    // The default DigitsKeyListener accepts only the digits 0 to 9, with no sign or decimal point.
    filters[0] = new DigitsKeyListener();
    et.setFilters(filters);
    int intValue = 0;
    // The SharedPreferences entry wins over both the SDM value and the attribute default, even
    // when no SDM preference exists. An SDM read error shows the stored value or the attribute default.
    if(thePrefs.containsPreference(key))
      try {
        intValue = this.sh.getInt(key, thePrefs.getIntPreference(key));
      } catch (SDMPreferencesException e) {
        intValue = this.sh.getInt(key, defaultValue);
      }
    else
      intValue = this.sh.getInt(key, defaultValue);
    et.setText(Integer.toString(intValue));

    layout.addView(et);
    return layout;

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.preference.DialogPreference#onDialogClosed(boolean)
   */
  @Override
  protected void onDialogClosed(final boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    if (positiveResult) {
      final SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
      final SharedPreferences.Editor edit = sh.edit();
      try {
        // Digits alone can still fail to parse: "3000000000" exceeds 2147483647, and empty text is
        // not a number either; both throw here.
        edit.putInt(this.getKey(), Integer.parseInt(et.getText().toString()));
      } catch (NumberFormatException e) {
        // Returning before commit leaves the stored value as it was.
        return;
      }
      edit.commit();
    }
  }
  
  
  /**
   * An inner class so that the restore fallback can read the outer defaultValue.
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
    
    public boolean onMenuItemClick(MenuItem item){
      // After the reset, the key is checked again; if it is gone or cannot be read, the attribute
      // default is shown instead.
      mPreferences.resetPreference(mKey);
      if(mPreferences.containsPreference(mKey))
        try {
          // The text is only shown; nothing is written to SharedPreferences until the dialog is
          // confirmed.
          this.setText(mPreferences.getIntPreference(mKey).toString());
        } catch (SDMPreferencesException e) {
          this.setText(Integer.toString(defaultValue));
        }
      else
        this.setText(Integer.toString(defaultValue)); 
      return true;
    }
    
  }

}

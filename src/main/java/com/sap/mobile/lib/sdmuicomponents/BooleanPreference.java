/*
 * A checkbox preference whose initial state is read from an ISDMPreferences store when its view is
 * created. A long press opens a dialog that either restores the stored default or toggles the box.
 * Each onCreateView builds a fresh SDMPreferences for the key. A read error shows the box
 * unchecked, and a missing key leaves the superclass state. The dialog choices are posted through
 * mHandler, so they run after the dialog click returns, on the thread whose Looper the handler was
 * bound to at construction.
 */
package com.sap.mobile.lib.sdmuicomponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

/**	This class manages the user interface for boolean values of
 *  android's {@link android.preference.Preference} class. It loads preferences
 *  from the given {@link ISDMPreferences} interface.
 *
 */
public class BooleanPreference extends CheckBoxPreference implements View.OnClickListener, View.OnLongClickListener {
  
  
  protected ISDMPreferences pref;
  protected String key;
  protected Context mContext;
  protected View mView;
  /**
   * Stays null until onCreateView finds the key. Once set, it keeps its value on later view
   * creations even if the key disappears.
   */
  protected Boolean defaultValue = null;
  protected final Handler mHandler = new Handler();
  final Runnable mRestoreDefault = new Runnable() {
    public void run() {
      // The store is reset first and then read back; if that read throws, only a stack trace is
      // printed and the checkbox keeps its state.
      pref.resetPreference(key);
      try {
        BooleanPreference.this.setChecked(pref.getBooleanPreference(key));
      } catch (SDMPreferencesException e) {
        e.printStackTrace();
      }
    }
  };
  
  final Runnable mChangeSelection = new Runnable() {
    public void run() {
      // Reads the checked state when the post runs, not when the dialog was built.
      BooleanPreference.this.setChecked(!BooleanPreference.this.isChecked());
    }
  };

  
  /**
   * Instantiates a new boolean preference.
   *
   * @param context the context
   */
  public BooleanPreference(Context context) {
    super(context);
    mContext = context;
  }
  
  /**
   * Instantiates a new boolean preference.
   *
   * @param context the context
   * @param attrs the attrs
   */
  public BooleanPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }
  
  /**
   * Instantiates a new boolean preference.
   *
   * @param context the context
   * @param attrs the attrs
   * @param defStyle the def style
   */
  public BooleanPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
  }

  
  protected View onCreateView(ViewGroup parent){
    key = getKey();
    pref = new SDMPreferences(getContext(), new SDMLogger());
    if (pref.containsPreference(key))
      try {
        // The key comes from getKey, so a preference without a key is looked up with null.
        defaultValue = pref.getBooleanPreference(key);
      } catch (SDMPreferencesException e) {
        defaultValue = false;
      }
    if (defaultValue != null){
      this.setChecked(defaultValue);
    }
    mView = super.onCreateView(parent);
    mView.setOnLongClickListener(this);
    mView.setOnClickListener(this);
    return mView;
  }

  @Override
  public boolean onLongClick(View v) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    CharSequence[] items = new CharSequence[] {"Restore defaults",
        isChecked()? "Unselect" : "Select"};
    builder.setTitle("Edit preference");
     
    builder.setItems(items, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int item) {
          switch(item){
          case 0: mHandler.post(mRestoreDefault); break;
          case 1: mHandler.post(mChangeSelection); break;
          }
        }
    });
    AlertDialog alert = builder.create();
    
    alert.show();

    // Returning true consumes the long press.
    return true;
  }

  public void onClick(View v) {
    // Forwards the view click to the preference's own click handling, which is what toggles the
    // checkbox.
    super.onClick();
  }
  
  

}

package com.sap.smp.rest;

import android.content.Context;

import com.sap.mobile.lib.request.RequestSupportabilitySettings;

/**
 * Class that handles the CoreServices interface specific supportability settings.
 * The supportability settings are split up:
 * connectivity related ones with {@link RequestSupportabilitySettings}
 * and general ones with the current class.
 */
public class CoreServicesSupportabilitySettings {
	/**
	 * Lazily created on first getInstance call; every ClientConnection reads its mode from this
	 * shared instance.
	 */
	private static CoreServicesSupportabilitySettings inst = null;
	
	private boolean use_new_library = false;
	
	private Context ctx = null;
	
	private CoreServicesSupportabilitySettings(){}
	
	public static CoreServicesSupportabilitySettings getInstance(){
		if(inst == null){
			inst = new CoreServicesSupportabilitySettings();
		}
		return inst;
	}
	
	public boolean isUsingSupportability(){
		return use_new_library;
	}
	
	/**
	 * A context is required only when enabling. The setting is passed on to
	 * RequestSupportabilitySettings so the connectivity layer uses the same mode.
	 */
	public void useSupportability(boolean use, Context ctx){
		if(use && ctx == null){
			throw new IllegalArgumentException(
			"Context cannot be null in case new supportability library is used.");
		}
		use_new_library = use;
		this.ctx = ctx;
		RequestSupportabilitySettings.getInstance().useSupportability(use, ctx);
	}
	
	public Context getApplicationContext(){
		return ctx;
	}
}

package com.sap.smp.client.usage;

import android.content.Context;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.usage.db.UsageDataSource;

import java.net.URL;
import java.util.Map;

/**
 * 
 * This is the entry point for logging events and measuring performance.
 * Creating an object of this class starts the usage service.
 * 
 */
public final class Usage {
	private UsageDataSource dataSource;

	/**
	 * This is static and read only by the constructor. A change through setTimeFor3GUpload reaches
	 * only Usage objects created afterwards, and it is shared by all of them.
	 */
	private static int uploadThreshold = 7;

	/**
	 * Creates a new object for logging. This in turn starts the usage service.
	 * 
	 * @param context Application context.
	 * @param registrationURL
	 *            URL of the server to upload reports to.
	 * @param httpConversationManager
	 *            HttpConversationManager through which requests to the
	 *            backend are made.
	 * 
	 */
	public Usage(Context context, URL registrationURL, HttpConversationManager httpConversationManager){
		// Delegates with a null application version.
		this(context,registrationURL,httpConversationManager, null);
	}
	
	/**
	 * Creates a new object for logging. This in turn starts the usage service.
	 * 
	 * @param context
	 *            Application context.
	 * @param url URL of the server to upload logs to.
	 * @param httpConversationManager HttpConversationManager through which
	 *            requests to the backend are made.
	 * @param applicationVersion
	 *            Application version passed to the data source; may be null.
	 * 
	 */
	public Usage(Context context, URL url, HttpConversationManager httpConversationManager, String applicationVersion){
		
		// Every other method delegates to this data source, so it must be assigned before anything
		// else runs.
		dataSource = new UsageDataSource(context, applicationVersion);
		
		// This runs before uploadReport, so any device info the upload reads has already been
		// refreshed for this context.
		dataSource.refreshDeviceInfo(context);
		
		// Uses the threshold as it stands at construction time; later changes to it do not affect
		// this instance.
		dataSource.uploadReport(context,url,httpConversationManager,uploadThreshold);
	}
	
	/**
	 * Marks introduction of a new user session.
	 * 
	 * A user session is a subset of an application session for a particular
	 * user. Use start and closeUserSession to mark the moment when a new
	 * session is active.
	 */
	public void startUserSession(){
		dataSource.startUserSession();
	}
	
	/**
	 * Marks closure of current user session.
	 * 
	 * A user session is a subset of an application session for a particular
	 * user. Use start and closeUserSession to mark the moment when a new
	 * session is active.
	 */
	public void closeUserSession(){
		dataSource.closeUserSession();
	}
	
	/**
	 * Marks the beginning of measuring an activity. With the key provided,
	 * timeEnd will associate this with correct data.
	 * 
	 * @param key
	 *            Name of the activity that starts now.
	 */
	public void timeStart(String key){
		// The key is what timeEnd uses to find this measurement, so both calls must pass the same
		// key.
		dataSource.timeStart(key);
	}
	
	/**
	 * Logs the end of a measured activity (started with the same key) and
	 * corresponding time measurements.
	 * 
	 * @param key
	 *            Name of the activity that ends now.
	 */
	public void timeEnd(String key) {
		// Defaults to no attributes and the type "timer".
		this.timeEnd(key, null);
	}
	
	/**
	 * Logs the end of a measured activity (started with the same key), also
	 * logs duration of this activity and attributes provided.
	 * 
	 * @param key
	 *            Name of the activity that ends now.
	 * @param attributes
	 *            Any additional info about the activity.
	 */
	public void timeEnd(String key, Map<String, String> attributes) {
		// "timer" is the default type shared with the stopTimer variants.
		this.timeEnd(key, attributes, "timer");
	}
	
	/**
	 * Logs the end of a measured activity (started with the same key), also
	 * logs duration of this activity and attributes provided.
	 * 
	 * This gives you control over providing type for the event, which is
	 * defaulted to "timer" when invoking variants above.
	 * 
	 * @param key
	 *            Name of this activity.
	 * @param attributes
	 *            Any additional info about the activity.
	 * @param type
	 *            Specifies type of event being logged. This is a way you can
	 *            categorise different events.
	 */
	public void timeEnd(String key, Map<String, String> attributes, String type){
		dataSource.timeEnd(key, attributes, type);
	}
	
	/**
	 * Creates a new timer object that can be used to measure time spent in an
	 * action. Returned object needs to be passed to stopTimer afterwards to
	 * mark it as finished.
	 * 
	 * @param key
	 *            Name of the activity being measured.
	 * @return a new timer instance
	 */
	public Timer makeTimer(String key){
		return dataSource.makeTimer(key);
	}
	
	/**
	 * Finishes the timer indicated and logs the result.
	 * 
	 * @param timer
	 *            Timer to be finished.
	 */
	public void stopTimer(Timer timer){
		// Same defaults as timeEnd: no attributes and the type "timer".
		this.stopTimer(timer, null);
	}
	
	/**
	 * Finishes the timer indicated and logs the result.
	 * 
	 * @param timer
	 *            Timer to be finished.
	 * @param attributes
	 *            Any additional info about the activity.
	 */
	public void stopTimer(Timer timer, Map<String, String> attributes) {
		this.stopTimer(timer, attributes, "timer");
	}
	
	/**
	 * Finishes the timer indicated and logs the result.
	 * 
	 * This gives you control over providing type for the event, which is
	 * defaulted to "timer" when invoking variants above.
	 * 
	 * @param timer
	 *            Timer to be finished.
	 * @param attributes
	 *            Any additional info about the activity.
	 * @param type
	 *            Specifies type of event being logged. This is a way you can
	 *            categorise different events.
	 */
	public void stopTimer(Timer timer, Map<String, String> attributes, String type) {
		dataSource.stopTimer(timer, attributes, type);
	}
	
	/**
	 * Logs the provided key
	 * 
	 * Use this method to log an arbitrary message to the usage report.
	 * 
	 * @param key
	 *            What you want to log.
	 */
	public void log(String key){
		// Defaults to no attributes and a null type.
		this.log(key,null);
	}
	
	/**
	 * Logs the provided key and attributes
	 * 
	 * Use this method to log an arbitrary message and some optional
	 * information to the usage report.
	 * 
	 * @param key
	 *            What you want to log.
	 * @param attributes
	 *            Any additional info you want to set.
	 */
	public void log(String key, Map<String, String> attributes){
		// The default type here is null, unlike the timer methods, which default to "timer".
		this.log(key, attributes, null);
	}
	
	/**
	 * Logs the provided key and attributes with provided type
	 * 
	 * Use this method to log an arbitrary message and some optional
	 * information to the usage report.
	 * 
	 * This gives you control over providing type for the event, which is
	 * null when invoking variants above.
	 * 
	 * @param key
	 *            What you want to log.
	 * @param attributes
	 *            Any additional info you want to set.
	 * @param type
	 *            Specifies type of event being logged. This is a way you can
	 *            categorise different events.
	 */
	public void log(String key, Map<String, String> attributes, String type){
		dataSource.log(key, attributes, type);
	}

	/**
	 * Sets the threshold passed to the report upload when a new Usage
	 * object is created, controlling uploads over 3G.
	 * 
	 * Defaults to 7.
	 * 
	 * @param duration
	 *            Threshold for uploads over 3G.
	 */
	public static void setTimeFor3GUpload(int duration){
		// No range check is applied; the value is stored as given.
		uploadThreshold = duration;
	}
}

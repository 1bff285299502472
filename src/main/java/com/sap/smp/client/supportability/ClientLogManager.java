package com.sap.smp.client.supportability;

import android.content.Context;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

/**
 * ClientLogManager provides access to ClientLogger instances in order to
 * set the log level.
 * 
 */
public interface ClientLogManager {
	
	/**
	 * Perform necessary initialization of the log manager.
     * 
     * @param ctx	the Android application context
	 */
	public void init(Context ctx);
	
	/**
	 * Returns the client logger with the given name.If a logger with the specified name 
	 * does not exist yet, it will be created and returned in this method.
	 * 
	 * @param loggerName 	Name of the requested ClientLogger or <code>null</code> for the root logger
	 * 
	 * @return A ClientLogger object for the requested named or the root logger if null is given.
	 */
	public ClientLogger getLogger(String loggerName);
	
	/**
	 * Sets the log level for <em>all</em> ClientLogger instances.
	 * This includes all sub-loggers as well as the root logger.
	 * 
	 * @param logLevel Valid log level
	 */
	public void setLogLevel(ClientLogLevel logLevel);
	
	/**
	 * Sets the log level for the logger with the given name.
	 * 
	 * @param logLevel	Valid log level
	 * @param loggerName Valid logger name
	 */
	public void setLogLevel(ClientLogLevel logLevel, String loggerName);

	/**
	 * Sets the log destination for <em>all</em> ClientLogger instances.
	 * This includes all sub-loggers as well as the root logger.
	 * 
	 * @param directions One or more valid log destinations
	 */
	public void setLogDestination(EnumSet<ClientLogDestination> directions);
	
	/**
	 * Sets the log destination for the logger with the given name.
	 * 
	 * @param directions One or more valid log destinations
	 * @param loggerName Valid logger name
	 */
	public void setLogDestination(EnumSet<ClientLogDestination> directions, String loggerName);

	/**
	 * Uploads previously recorded client log entries.
	 * 
	 * @param uploader carrier that takes the upload entry objects
	 * @param listener listener that is triggered when the upload is completed
	 */
	public void uploadClientLogs(Uploader uploader, UploadListener listener);
	
	/**
	 * Returns an iterator over the current log entries that are in local storage.
	 * This is all log entries independently of which one's had been already successfully uploaded.
	 * Optionally, a threshold can be set for the minimum log level of the returned and counted entries.
	 * By default, the root logger is used.
	 * Use <code>iterateLogEntriesForLogger</code> instead for the retrieval of log entries of a dedicated logger.
	 * <p>Note: In case of an error when accessing the storage, the iterator may not provide any data.</p>
	 * 
	 * @param logLevel can be set to retrieve only the log entries with at least the given log level. 
	 *    Set to null, such a filter is not applied.
	 * @return the stored log entries for the root logger 
	 */
	public Iterator<ClientLogEntry> iterateLogEntries(ClientLogLevel logLevel);
	
	/**
	 * @deprecated Use {@link #iterateLogEntries(ClientLogLevel)}.
	 * 
	 * Returns a list of the current log entries that are in local storage.
	 * This is all log entries independently of which one's had been already successfully uploaded.
	 * Optionally, a threshold can be set for the minimum log level of the returned and counted entries.
	 * By default, the root logger is used.
	 * Use <code>getLogEntriesForLogger</code> instead for the retrieval of log entries of a dedicated logger.
	 * <p>Note: In case of an error when accessing the storage, the list may not provide any data.</p>
	 * 
	 * @param logLevel can be set to retrieve only the log entries with at least the given log level. 
	 *    Set to null, such a filter is not applied.
	 * @return the stored log entries for the root logger 
	 */
	@Deprecated
	public List<ClientLogEntry> getLogEntries(ClientLogLevel logLevel);

	/**
	 * Returns an iterator over the current log entries that are in local storage for the given logger.
	 * This is all log entries independently of which one's had been already successfully uploaded.
	 * Optionally, a threshold can be set for the minimum log level of the returned and counted entries.
	 * <p>Note: In case of an error when accessing the storage, the iterator may not provide any data.</p>
	 * 
	 * @param loggerName name of the client logger (sub-logger) for which the log entries shall be retrieved
	 * @param logLevel can be set to retrieve only the log entries with at least the given log level. 
	 *    Set to null, such a filter is not applied.
	 * @return the stored log entries of the client logger (sub-logger) 
	 */
	public Iterator<ClientLogEntry> iterateLogEntriesForLogger(String loggerName, ClientLogLevel logLevel);
	
	/**
	 * @deprecated Use {@link #iterateLogEntriesForLogger(String, ClientLogLevel)}.
	 * 
	 * Returns a list of the current log entries that are in local storage for the given logger.
	 * This is all log entries independently of which one's had been already successfully uploaded.
	 * Optionally, a threshold can be set for the minimum log level of the returned and counted entries.
	 * <p>Note: In case of an error when accessing the storage, the list may not provide any data.</p>
	 * 
	 * @param loggerName name of the client logger (sub-logger) for which the log entries shall be retrieved
	 * @param logLevel can be set to retrieve only the log entries with at least the given log level. 
	 *    Set to null, such a filter is not applied.
	 * @return the stored log entries of the client logger (sub-logger) 
	 */
	@Deprecated
	public List<ClientLogEntry> getLogEntriesForLogger(String loggerName, ClientLogLevel logLevel);
	
	/**
	 * Retrieve the correlation ID to use in any communication with the current SMP server infrastructure.
	 * @return the correlation ID SMP requests potentially start with
	 */
	public String getSMPCorrelationId();
	
	/**
	 * Sets the root context ID to be added to each log entry.
	 * 
	 * @param rootCID	The root context ID (e.g. an UUID, client ID...)
	 */
	public void setRootContextId(String rootCID);

	/**
	 * Returns an iterator over the list of log entries as strings.
	 * <p>Note: In case of an error when accessing the storage, the iterator may not provide any data.</p>
	 * 
	 * @return the stored log entries in a raw format
	 */
	public Iterator<String> iterateRawLogData();
	
	/**
	 * @deprecated Use {@link #iterateRawLogData()}.
	 * 
	 * Returns the log entries as raw data.
	 * <p>Note: In case of an error when accessing the storage, the array may not have any data.</p>
	 * 
	 * @return the stored log entries in a raw format
	 */
	@Deprecated
	public byte[] getRawLogData();
}

/*
 * Models an Atom feed: id, title, author, update time, entries, ids of deleted entries, links
 * including a delta link, and conversion back to an XML string.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

@Deprecated
public interface IODataFeed {

	public static final String ELEMENT_LINK = "link";

	String getId();

	String getTitle();

	String getLastUpdated();

	List<IODataEntry> getEntries();

	List<String> getDeletedEntries();

	List<IODataLink> getLinks();

	IODataLink getDeltaLink();

	String getAuthor();

	String toXMLString();

}

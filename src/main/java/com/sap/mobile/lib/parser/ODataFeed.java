/*
 * Holds a feed whose document, entries, links and schema are supplied through protected setters,
 * and answers id, title, updated, author and deleted entries by querying the stored document;
 * those getters return null while no document is set. getDeltaLink scans the document's atom:link
 * elements for a delta rel and resolves the link against the schema's service document base URL,
 * so the schema and the document must both be set first. setDeltaLink replaces the stored document
 * with a new atom:feed that holds only the given link.
 */
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ODataFeed implements IODataFeed {

	private static final long serialVersionUID = 1L;
	private IParserDocument parsedDocument;
	private List<IODataEntry> oDataEntries;
	private List<IODataLink> links;
    private IODataSchema schema;
    private IODataLink deltaLink;

	@Override
	public List<IODataEntry> getEntries() {
		// Returns the list passed to setEntries, or null if it was never set.
		return oDataEntries;
	}

	@Override
	public List<String> getDeletedEntries() {
		if (parsedDocument != null) {
			List<IParserDocument> deletedEntriesDocs = parsedDocument
					.getDocuments(new StringBuilder().append("at").append(":")
							.append("deleted-entry").toString());
			// extract and store only refs as Strings
			List<String> l = new ArrayList<String>();
			for (IParserDocument deletedEntriesDoc : deletedEntriesDocs) {
				// Only the ref attribute of each at:deleted-entry is kept, so a deleted entry with
				// no ref adds null.
				l.add(deletedEntriesDoc.getAttribute("ref"));
			}
			return l;
		}
		return null;
	}

	@Override
	public List<IODataLink> getLinks() {
		return links;
	}

	@Override
	public String getId() {
		if (parsedDocument != null) {
			return parsedDocument.getValue("id");
		}
		return null;
	}

	@Override
	public String getTitle() {
		if (parsedDocument != null) {
			return parsedDocument.getValue("title");
		}
		return null;
	}

	@Override
	public String getLastUpdated() {
		if (parsedDocument != null) {
			return parsedDocument.getValue("updated");
		}
		return null;
	}

	@Override
	public String getAuthor() {
		if (parsedDocument != null) {
			return parsedDocument.getValue("author", "name");
		}
		return null;
	}

	@Override
	public IODataLink getDeltaLink() {
		ODataLink result=null;
		List<IParserDocument> dl= parsedDocument.getDocuments(new StringBuilder().append("atom").append(":").append("link").toString());
		String address=this.getSchema().getServiceDocument().getBaseUrl();
		for(IParserDocument par:dl){
			ODataLink link=new ODataLink((ParserDocument)par);
			// Takes the first link whose rel contains "delta" anywhere and gives it the schema and
			// the service base URL; the result is null when no link matches.
			if(link.getRel().contains("delta")){
				result=link;
				result.setSchema(schema);
				result.setBaseUrl(address);
				break;
			}
		}
		return result;
	}

	protected void setParsedDocument(IParserDocument parsedDocument) {
		this.parsedDocument = parsedDocument;
	}

	protected void setEntries(List<IODataEntry> oDataEntries) {
		this.oDataEntries = oDataEntries;
	}

	protected void setLinks(List<IODataLink> links) {
		this.links = links;
	}
    protected IODataSchema getSchema(){
        return schema; 
    }
    protected void setSchema(IODataSchema schema){
        this.schema=schema;
    }

    protected void setDeltaLink(IODataLink deltaLink){
    	this.deltaLink=deltaLink;
    	String D="atom:feed";
    	// After this call the id, title, updated and author getters read the new feed, which holds
    	// only the delta link.
    	this.parsedDocument=new ParserDocument(D);
    	parsedDocument.putDocument(deltaLink);
	}
    @Override
    public String toXMLString() {
		return parsedDocument.toXMLString();
	}
}

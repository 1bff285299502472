/*
 * Represents an OData service document backed either by parsed AtomPub XML or by a JSON object
 * holding an "EntitySets" array. isJson picks the backing only for listing collections; the other
 * getters read the XML root's attributes and elements. It also carries the metadata schema and
 * per-collection open-search descriptions. Both are persisted two ways: through text write/read,
 * which writes a count and then, for each entry, the key, the class name and the description's own
 * data, and through Java externalization.
 */
package com.sap.mobile.lib.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@Deprecated
public class ODataServiceDocument extends ParserDocument implements IODataServiceDocument, Externalizable {

	/**
	 * Set from outside by setSchema; null until then.
	 */
	protected IODataSchema schema;
	/**
	 * Created lazily on the first put; null means no descriptions are stored.
	 */
	protected Map<String, IODataOpenSearchDescription> openSearchDescriptions;

	/**
	 * Present only when built from JSON; isJson is set to true only by the JSON constructor.
	 */
	protected JsonObject gwServiceDocument;
	protected boolean isJson;

	public ODataServiceDocument() {
		super("service");
	}

	protected ODataServiceDocument(int[] elementReferences, String[] attributes) {
		super(elementReferences, attributes);
	}

	public ODataServiceDocument( ParserDocument genericParserDoc ){
		super(genericParserDoc);
	}

	/**
	 * getAllCollections is the one method here that consults the JSON object.
	 */
	public ODataServiceDocument(JsonObject serviceDocument) {
		this.gwServiceDocument = serviceDocument;
		isJson = true;
	}

	@Override
	public String getBaseUrl() {
		return getAttribute("xml:base");
	}

	@Override
	public String getEtag() {
		return getAttribute("m:etag");
	}

	/**
	 * Resolves "$metadata" relative to the xml:base attribute.
	 */
	@Override
	public String getSchemaUrl() {
		String url = getBaseUrl();
		return ParserDocument.resolveUrl(url, "$metadata");
	}

	@Override
	public String getLanguage() {
		return getAttribute("xml:lang");
	}

	@Override
	public List<IODataCollection> getAllCollections() {
		List<IODataCollection> collections = new ArrayList<IODataCollection>();

		// If the service document is in JSON format
		if (isJson) {
			// Each array element must be a JSON string, which becomes the collection's name.
			JsonArray entitySets = gwServiceDocument.get("EntitySets").getAsJsonArray();
			for (int i = 0; i < entitySets.size(); i++) {
				collections.add(new ODataCollection(entitySets.get(i).getAsString()));
			}
		} else { // If the service document is in Xml format.
			String atomPrefix = prefixMapping.get("http://www.w3.org/2007/app");
			// Collects app:collection elements inside every app:workspace, using the prefix the
			// document declared for the AtomPub namespace, and passes each one the document's base
			// URL.
			List<IParserDocument> workspaces = getDocuments(atomPrefix + ":workspace", atomPrefix + ":collection");
			Iterator<IParserDocument> iterator = workspaces.iterator();
			String baseUrl = getBaseUrl();
			
			while (iterator.hasNext()) {
				ODataCollection collection = new ODataCollection((ParserDocument)iterator.next());
				collection.setBaseUrl(baseUrl);
				collections.add(collection);
			}
		}
		return collections;
	}

	/**
	 * Reads only the XML tree, whatever isJson says.
	 */
	@Override
	public List<IODataWorkspace> getWorkspaces() {
		String atomPrefix = prefixMapping.get("http://www.w3.org/2007/app");
		List<IParserDocument> workspaces = getDocuments(atomPrefix + ":workspace");
		List<IODataWorkspace> result = new ArrayList<IODataWorkspace>();
		Iterator<IParserDocument> iterator = workspaces.iterator();
		String baseUrl = getBaseUrl();
		
		while (iterator.hasNext()) {
			ODataWorkspace odw = new ODataWorkspace((ParserDocument)iterator.next());
			odw.setBaseUrl(baseUrl);
			result.add(odw);
		}
		return result;
	}

	@Override
	public IODataSchema getSchema() {
		return schema;
	}

	@Override
	public void setSchema(IODataSchema schema) {
		this.schema = schema;
	}
	
	@Override
	public void setOpenSearchDescription(String collectionId, IODataOpenSearchDescription openSearchDescription) {
		if (openSearchDescription == null)
			throw new IllegalArgumentException("Argument 'openSearchDescription' must not be null");
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		
		// A second put for the same collectionId replaces the earlier description.
		if (openSearchDescriptions == null)
			openSearchDescriptions = new HashMap<String, IODataOpenSearchDescription>();
		
		openSearchDescriptions.put(collectionId, openSearchDescription);
	}
	
	@Override
	public IODataOpenSearchDescription getOpenSearchDescription(String collectionId) {
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		
		if (openSearchDescriptions == null)
			return null;
		
		return openSearchDescriptions.get(collectionId);
	}
	
	/**
	 * After the base data, writes the entry count as a single character through write(int), with 0
	 * when the map is null. Each entry then gets its key line, its class name line and the
	 * description's own write output. read consumes exactly this sequence.
	 */
	@Override
	public void write(BufferedWriter writer) throws PersistenceException {
		super.write(writer);
		
		try {
			if (openSearchDescriptions == null) {
				writer.write(0);
				return;
			}
			
			writer.write(openSearchDescriptions.size());
			Iterator<Entry<String, IODataOpenSearchDescription>> iEntries = openSearchDescriptions.entrySet().iterator();
			while (iEntries.hasNext()) {
				Entry<String, IODataOpenSearchDescription> entry = iEntries.next();
				writer.write(entry.getKey());
				writer.newLine();
				
				IODataOpenSearchDescription value = entry.getValue();
				writer.write(value.getClass().getName());
				writer.newLine();
				value.write(writer);
			}
		} catch (IOException ioe) {
			throw new PersistenceException(ioe);
		}
	}
	
	/**
	 * Reads the count character; zero or less leaves the map as it was. Each description is
	 * rebuilt by loading the written class name and calling its no-argument constructor, so
	 * implementations must have one. Any failure along the way, including class loading, is
	 * wrapped in a PersistenceException with code 254008.
	 */
	@Override
	public void read(BufferedReader reader) throws PersistenceException {
		super.read(reader);

		BufferedReader bufferedReader = new BoundedBufferedReader(reader);
		try {
			int size = bufferedReader.read();
			if (size <= 0)
				return;
			
			openSearchDescriptions = new HashMap<String, IODataOpenSearchDescription>();
			
			for (int iDesc = 0; iDesc < size; iDesc++) {
				String key = bufferedReader.readLine();
				String className = bufferedReader.readLine();
				
				Class<?> clazz = Class.forName(className);
				IODataOpenSearchDescription ODataOpenSearchDescription = (IODataOpenSearchDescription) clazz.newInstance();
				ODataOpenSearchDescription.read(bufferedReader);
				openSearchDescriptions.put(key, ODataOpenSearchDescription);
			}
		} catch (Exception e) {
			throw new PersistenceException(254008, "Reading Open Search Sescriptions for ODataServiceDcoument failed", e);
		}
	}
	
	/**
	 * The order base data, schema, isJson, map, JSON object must match readExternal exactly.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(schema);
		out.writeBoolean(isJson);
		out.writeObject(openSearchDescriptions);
		out.writeObject(gwServiceDocument);
		out.flush();
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		schema = (IODataSchema)in.readObject();
		isJson = in.readBoolean();
		openSearchDescriptions = (Map<String, IODataOpenSearchDescription>)in.readObject();
		gwServiceDocument = (JsonObject)in.readObject();
	}
}

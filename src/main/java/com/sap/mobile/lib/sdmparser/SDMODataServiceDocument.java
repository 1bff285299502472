/*
 * Wraps an OData service document held either as a parsed XML document tree or as a JSON object,
 * and exposes its base URL, etag, language, collections and workspaces. The schema and the
 * per-collection open search descriptions are not read from the document; callers attach them with
 * the setters. The isJson flag picks the source, and only getAllCollections reads the JSON object,
 * while the other lookups go through the inherited tree. write and read extend the inherited
 * persistence by appending the open search descriptions after the base document's data, so both
 * must keep the same order.
 */
package com.sap.mobile.lib.sdmparser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the implementation of the interface {@link ISDMODataServiceDocument ISDMODataServiceDocument}.
 */
@Deprecated
public class SDMODataServiceDocument extends SDMParserDocument implements ISDMODataServiceDocument {

    /**
     * Holds whatever setSchema last stored; nothing in this class fills it from the document.
     */
    protected ISDMODataSchema schema;
    /**
     * Keyed by collection id, and stays null until the first setOpenSearchDescription call or a
     * read with a positive count, so the getter and write treat null as empty.
     */
    protected Map<String, ISDMODataOpenSearchDescription> openSearchDescriptions;
    /**
     * True only after the JsonObject constructor has run; it decides which source
     * getAllCollections reads.
     */
    protected boolean isJson;
    protected JsonObject gwServiceDocument;

    /**
     * Default constructor.
     */
    public SDMODataServiceDocument() {
      super("service");
    }

    protected SDMODataServiceDocument(int[] id2object, String[] object2id) {
        super(id2object, object2id);
    }

   /**
     * Constructor for converting an instance of this class into a service document.
     *
     * @param serviceDocument
     *       The service document of type <code>SDMParserDocument</code> whose content is converted into an instance of SDMODataServiceDocument
     */
    public SDMODataServiceDocument(SDMParserDocument serviceDocument) {
        super(serviceDocument);
    }
    
    /**
     * Setting isJson makes getAllCollections read collection names from the "EntitySets" array
     * instead of the parsed tree.
     */
    public SDMODataServiceDocument(JsonObject serviceDocument) {
    		this.gwServiceDocument = serviceDocument;
    		this.isJson = true;
    }

    /**
     * {@inheritDoc ISDMODataServiceDocument#getBaseUrl() ISDMODataServiceDocument.getBaseUrl()}
     */
    @Override
    public String getBaseUrl() {
        return getAttribute("xml:base");
    }


    /**
     * {@inheritDoc ISDMODataServiceDocument#getEtag() ISDMODataServiceDocument.getEtag()}
     */
    @Override
    public String getEtag() {
        return getAttribute("m:etag");
    }


    /**
     * {@inheritDoc ISDMODataServiceDocument#getSchemaUrl() ISDMODataServiceDocument.getSchemaUrl()}
     */
    @Override
    public String getSchemaUrl() {
        // The schema URL is the relative "$metadata" resolved against the xml:base attribute, so
        // it depends entirely on getBaseUrl.
        return resolveUrl(getBaseUrl(), "$metadata");
    }
    
    /**
     * get the language for odata from the xml:lang attribute
     *
     * @return The language code or <code>null</code>
     */
    @Override
    public String getLanguage(){
        return getAttribute("xml:lang");
    }
    

    /**
     * {@inheritDoc ISDMODataServiceDocument#getAllCollections() ISDMODataServiceDocument.getAllCollections()}
     */
    @Override
    public List<ISDMODataCollection> getAllCollections() {
    		List<ISDMODataCollection> list = new ArrayList<ISDMODataCollection>();
    		if (this.isJson) {
    			// A missing "EntitySets" member makes get return null and the chained call throw,
    			// and each element must be a JSON string. Collections built here get no base URL.
    			JsonArray jentites = gwServiceDocument.get("EntitySets").getAsJsonArray();
    			for (int i = 0; i < jentites.size(); i++) {
    				list.add(new SDMODataCollection(jentites.get(i).getAsString()));
    			}
    		} else {
    			// The prefix the document declared for the atom publishing namespace is looked up
    			// so the element path matches it. Collections are searched only under workspace
    			// elements, and each one is given the service's base URL.
    			String prefixAtom = prefixMapping.get("http://www.w3.org/2007/app");
    			List<ISDMParserDocument> documentWithAttrib = getDocuments(prefixAtom + ":" + "workspace", prefixAtom + ":" + "collection");
    			String baseUrl = getBaseUrl();
    			for (ISDMParserDocument document : documentWithAttrib) {
    				SDMODataCollection collection = new SDMODataCollection((SDMParserDocument) document);
    				collection.setBaseUrl(baseUrl);
    				list.add(collection);
    			}
    		}
        return list;
    }

    /**
     * get the list of workspaces for the service document
     *
     * @return The list of workspaces
     */
    @Override
    public List<ISDMODataWorkspace> getWorkspaces(){

        // Uses the same namespace prefix lookup as getAllCollections, and every workspace found
        // receives the service's base URL.
        String prefix = prefixMapping.get("http://www.w3.org/2007/app");

        List<ISDMParserDocument> documentWithAttrib = getDocuments(prefix + ":" + "workspace");
        List<ISDMODataWorkspace> iWSList = new ArrayList<ISDMODataWorkspace>();
        SDMODataWorkspace sdmfiObj;
        String baseUrl = getBaseUrl();
        for(ISDMParserDocument document:documentWithAttrib){
            sdmfiObj = new SDMODataWorkspace((SDMParserDocument)document);
            sdmfiObj.setBaseUrl(baseUrl);
            iWSList.add(sdmfiObj);
        }
        return iWSList;
    }

    /**
     * {@inheritDoc ISDMODataServiceDocument#getSchema() ISDMODataServiceDocument.getSchema()}
     */
    @Override
    public ISDMODataSchema getSchema() {
        return schema;
    }

    /**
     * {@inheritDoc ISDMODataServiceDocument#setSchema(ISDMODataSchema) ISDMODataServiceDocument.setSchema(ISDMODataSchema)}
     */
    @Override
    public void setSchema(ISDMODataSchema schema) {
        this.schema = schema;
    }

    /**
     * {@inheritDoc ISDMODataServiceDocument#setOpenSearchDescription(String, ISDMODataOpenSearchDescription) ISDMODataServiceDocument.setOpenSearchDescription(String, ISDMODataOpenSearchDescription)}
     */
    @Override
    public void setOpenSearchDescription(String collectionId, ISDMODataOpenSearchDescription openSearchDescription) {
        if (openSearchDescription == null)
            throw new IllegalArgumentException("Argument 'openSearchDescription' must not be null");
        if (collectionId == null)
            throw new IllegalArgumentException("Argument 'collectionId' must not be null");
        // The map is created lazily on the first call. A repeated collection id replaces the
        // earlier description.
        if (this.openSearchDescriptions == null) {
            this.openSearchDescriptions =
                    new HashMap<String, ISDMODataOpenSearchDescription>();
        }
        this.openSearchDescriptions.put(collectionId, openSearchDescription);
    }

    /**
     * {@inheritDoc ISDMODataServiceDocument#getOpenSearchDescription(String) ISDMODataServiceDocument.getOpenSearchDescription(String)}
     */
    @Override
    public ISDMODataOpenSearchDescription getOpenSearchDescription(String collectionId) {
        if (collectionId == null)
            throw new IllegalArgumentException("Argument 'collectionId' must not be null");
        // A null map means no description was ever set or read, so the lookup simply returns null.
        if (this.openSearchDescriptions == null) {
            return null;
        }
        return this.openSearchDescriptions.get(collectionId);
    }

    /**
     * {@inheritDoc ISDMParserDocument#write(java.io.BufferedWriter) ISDMParserDocument.write(BufferedWriter)}
     */
    @Override
    public void write(BufferedWriter writer) throws SDMPersistenceException {
        super.write(writer);
        try {
            if (this.openSearchDescriptions == null) {
                // The count is written as a single character with write(int) and read back by one
                // read() call. Each entry then follows as a key line, a class name line and the
                // value's own serialized data.
                writer.write(0);
            } else {
                writer.write(this.openSearchDescriptions.size());
                for (Map.Entry<String, ISDMODataOpenSearchDescription> e: this.openSearchDescriptions.entrySet()) {
                    writer.write(e.getKey());
                    writer.newLine();
                    ISDMODataOpenSearchDescription value = e.getValue();
                    // The concrete class name is stored so read can re-create the same
                    // implementation by reflection.
                    writer.write(value.getClass().getName());
                    writer.newLine();
                    value.write(writer);
                }
            }
        } catch (IOException e) {
            // pass chained exception to caller
            throw new SDMPersistenceException(e);
        }
    }


    /**
     * {@inheritDoc ISDMParserDocument#read(java.io.BufferedReader) ISDMParserDocument.read(BufferedReader)}
     */
    @Override
    public void read(BufferedReader reader) throws SDMPersistenceException {
        // The base document has to be consumed first so that the stream is positioned at the
        // descriptions count.
        super.read(reader);
        BufferedReader boundedReader = new BoundedBufferedReader(reader);
        try {
            // read() returns -1 at end of stream. The "> 0" check treats that case like 0 and
            // leaves the map null.
            int openSearchDescriptionCount = boundedReader.read();
            if (openSearchDescriptionCount > 0) {
                this.openSearchDescriptions =
                        new HashMap<String, ISDMODataOpenSearchDescription>();
                for (int i = 0; i < openSearchDescriptionCount; ++i) {
                    String key = boundedReader.readLine();
                    String className = boundedReader.readLine();
                    // The stored class needs an accessible no-argument constructor. A failed
                    // lookup, instantiation or cast is caught below and wrapped.
                    ISDMODataOpenSearchDescription value =
                            (ISDMODataOpenSearchDescription) Class.forName(className).newInstance();
                    value.read(boundedReader);
                    this.openSearchDescriptions.put(key, value);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the descriptions is reported as this persistence
            // exception, with the cause chained.
            throw new SDMPersistenceException(254008, "Reading Open Search Sescriptions for SDMODataServiceDcoument failed", e);
        }
    }

}

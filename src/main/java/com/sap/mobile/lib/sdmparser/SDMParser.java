/*
 * Parses OData payloads into document objects and builds XML or JSON text from entries. The
 * payloads are service documents, schemas, entries and feeds, OpenSearch descriptions, errors and
 * function-import results, given as strings or streams. Most stream overloads read the whole
 * stream into a string and delegate, so that string forms can send text starting with "{" to
 * JSONParser. Everything else goes through parseXML, which runs one SAX parser under a static lock
 * and checks root element names against prefixes from SDMParserDocument's static name map. The
 * constructor loads that map from a file in a folder named by preferences, and parseXML rewrites
 * the file on a background thread whenever parsing adds names.
 */
package com.sap.mobile.lib.sdmparser;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.smp.client.version.parser.ComponentVersion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Each instance holds its own SAX parser, logger, preferences and log level. The name map and
 * lockObject are static, so every instance in the process shares them.
 */
@Deprecated
public class SDMParser implements ISDMParser {

	private static final String SDMPARSER = "SDMParser";

	/**
	 * Name of the file inside defaultFolder that readNameMap loads and writeNameMap overwrites.
	 */
	protected static final String NAMEMAP_FILENAME = "nameMap";

	protected ISDMPreferences preferences;

	protected ISDMLogger logger;

	/**
	 * Created once by init and used by parseXML only while lockObject is held, because a SAXParser
	 * instance is not meant to run two parses at once.
	 */
	protected SAXParser parser;

	/**
	 * Every log call compares this against a fixed level: 1 or less lets timing messages through
	 * logger.p, 3 or less debug, 4 or less info and 6 or less errors. It starts at 0, so all
	 * messages pass until the preference is read.
	 */
	protected int logLevel = 0;

	/**
	 * Folder from the SDM_PARSER_FOLDER_PATH preference that holds the name map file; the
	 * constructor creates it when it does not exist yet.
	 */
	protected File defaultFolder;

	static {
		// Runs once when the class is loaded, before any instance exists, and logs component
		// version information under the SDMParser tag.
		Log.i(SDMPARSER, ComponentVersion.getAllInfo());

    }

	/**
	 * Static monitor that orders SAX parsing, name map reads and name map writes across all
	 * instances. Because of it, the background writer started by parseXML waits until the current
	 * parse leaves its block.
	 */
	static Object lockObject = new Object();
	/**
	 * Set only through enableParserPerformanceLog; while true, the typed parse methods open and
	 * close a named interval on the performance agent.
	 */
	private boolean performanceLogEnabled = false;
	private Context con = null;
	/**
	 * Held as Object and cast at each use; each timed parse method fetches the agent again before
	 * starting its interval.
	 */
	Object performanceAgent = null;


	/**
	 * Steps run in a fixed order: create the SAX parser, check arguments, read preferences,
	 * register the log level listener, make sure the folder exists, then load the name map. The
	 * map must be loaded before any parse so that prefixes already stored on disk are reused. A
	 * folder that cannot be created raises 254010, and a failed name map read raises 254011.
	 */
	public SDMParser(ISDMPreferences preferences, ISDMLogger logger) throws SDMParserException {
		try {
			this.init();
		}
		catch (SDMParserException e) {
		}

		if (logger == null) {
			throw new IllegalArgumentException("Argument 'logger' must not be null");
		}
		if (preferences == null) {
			throw new IllegalArgumentException("Argument 'preferences' must not be null");
		}
		this.preferences = preferences;
		this.logger = logger;

		String path = "";
		try {
			// A failed preference lookup is only logged at wtf level; construction carries on with
			// the value already held, here the empty path, and for the log level the default 0.
			path = preferences.getStringPreference("SDM_PARSER_FOLDER_PATH");
		}
		catch (SDMPreferencesException e) {
			logger.wtf(SDMPARSER, "Preference error!");
		}
		try {
			logLevel = preferences.getIntPreference("SDM_LOG_LEVEL");
		}
		catch (SDMPreferencesException e) {
			logger.wtf(SDMPARSER, "Preference error!");
		}
		// Keeps logLevel in step with later preference changes. Only an Integer value under
		// SDM_LOG_LEVEL is applied; other keys or value types are ignored.
		preferences.registerPreferenceChangeListener(SDMPARSER, new ISDMPreferenceChangeListener() {

			@Override
			public void onPreferenceChanged(String key, Object value) {
				if ("SDM_LOG_LEVEL".equals(key) && value instanceof Integer) {
					logLevel = (Integer)value;
				}
			}
			
		});

		// This uses the level just read from preferences, not the default, because the read above
		// has already run.
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Processing constructor: SDMParser(ISDMPreferences preferences,ISDMLogger logger).");
		}
		defaultFolder = new File(path);
		// An existing folder is used as it is. Only a missing one is created, including any
		// missing parent folders through mkdirs.
		if (!defaultFolder.exists()) {
			try {
				if (logLevel <= 3) {
					logger.d(SDMPARSER, "NameMap folder not exists; needs to be created.");
				}
				boolean ret = defaultFolder.mkdirs();
				if (!ret) {
					if (logLevel <= 6) {
						logger.e(SDMPARSER, "NameMap folder could not be created.");
					}
					// This exception is thrown inside the try, so the catch below also receives
					// it, logs it and rethrows a new SDMParserException with the same code that
					// wraps it.
					throw new SDMParserException(254010, "Folder for SDMPersistence could not be created");
				}
			}
			catch (Exception e) {
				if (logLevel <= 6) {
					logger.e(SDMPARSER, "NameMap folder could not be created.", e);
				}
				throw new SDMParserException(254010, "Folder for SDMPersistence could not be created", e);
			}
		}
		try {
			// Fills the static name map from disk. A missing file is not an error, while an
			// IOException turns into 254011.
			readNameMap();
		}
		catch (IOException e) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "NameMap could not be readed.",e);
			}
			throw new SDMParserException(254011, "SDMParser initialization failed, invalid source folder");
		}
	}

	/**
	 * Inits the SDMParser, SAX parser.
	 * 
	 * @throws SDMParserException
	 *             if the SAX parser cannot be created
	 */
	void init() throws SDMParserException {
		// With namespace awareness on, the parser reports namespace URIs to the handler; the root
		// checks later in this class compare names built from those URIs' prefixes.
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			// Turns off resolution of external general and parameter entities, so parsing never
			// fetches entity content from outside the given input.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (final Exception exception) {
			// the parser implementation does not support switching these features
		}
		try {
			// A factory that cannot build a parser turns into SDMParserException 254009 with the
			// cause attached.
			parser = factory.newSAXParser();
		}
		catch (final Exception exception) {
			throw new SDMParserException(254009, "Parser initialization failed", exception);
		}
	}

	@Override
	public ISDMParserDocument parseXML(final InputStream stream) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseXML(InputStream stream)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		final SDMParserHandler handler = new SDMParserHandler();
		synchronized (lockObject) {
			// The size is read inside the lock, so no other parse can grow the map between this
			// reading and the comparison after parsing.
			final int nameMapSize = SDMParserDocument.getNameMap().size();
			try {
				// Stays -1 unless the level is 1 or less; the finish message prints elapsed
				// milliseconds only when a start time was taken. For example, a start at 1000 and
				// an end at 1250 prints "finished in 250".
				long time = -1;
				if (logLevel <= 1) {
					logger.p(SDMPARSER, "XML parsing has started.");
					time = System.currentTimeMillis();
				}
				else if (logLevel <= 3) {
					logger.d(SDMPARSER, "XML parsing has started.");
				}
				parser.parse(stream, handler);
				if (logLevel <= 1 && time > -1) {
					logger.p(SDMPARSER, "XML parsing has finished in " + Long.toString(System.currentTimeMillis()-time));
				}
				else if (logLevel <= 3) {
					logger.d(SDMPARSER, "XML parsing has finished.");
				}
			}
			catch (final Exception exception) {
				throw new SDMParserException(254012, "Parsing xml failed", exception);
			}
			// The map only grows when the document used namespaces it had not seen before. For
			// example, if it held 40 names before and 43 after, the condition is true and
			// writeNameMap(40) is scheduled.
			if (SDMParserDocument.getNameMap().size() > nameMapSize) {
				if (logLevel <= 3) {
					logger.d(SDMPARSER, "NameMap needs to be updated.");
				}
				// The file write runs on its own thread, so the caller does not wait on disk I/O.
				// The thread takes lockObject itself, so it starts writing only after this
				// synchronized block ends.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							writeNameMap(nameMapSize);
						}
						catch (IOException e) {
						}
					}
				}).start();
			}
		}
		return handler.getDocument();
	}

	@Override
	public ISDMParserDocument parseXML(final String xml) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseXML(String xml)");
		}
		if (xml == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'xml' must not be null for method: parseXML(String xml)");
			}
			throw new IllegalArgumentException("Argument 'xml' must not be null");
		}
		// Encoding as UTF-8 here and parsing the bytes keeps the result independent of the
		// platform's default charset.
		return parseXML(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8"))));
	}

	@Override
	public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(final String serviceDocumentXML) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataServiceDocumentXML(String serviceDocumentXML)");
		}
		if (serviceDocumentXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'serviceDocumentXML' must not be null for method: parseSDMODataServiceDocumentXML(String serviceDocumentXML)");
			}
			throw new IllegalArgumentException("Argument 'serviceDocumentXML' must not be null");
		}
		// The interval starts before the JSON and XML branches split; on the XML path it is
		// stopped and logged just before the result is built.
		if(performanceLogEnabled)
		{
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent)performanceAgent).setContext(con);
			((PerformanceAgent)performanceAgent).enableMemoryTrace();
			((PerformanceAgent)performanceAgent).startInterval("parseSDMODataServiceDocumentXML",IntervalsType.Parsing);
		}

		if(serviceDocumentXML.startsWith("{"))
		{
			JSONParser parser = new JSONParser();

			return parser.parseODataServiceDocument(serviceDocumentXML);
		}
		else
		{
			final SDMParserDocument document = (SDMParserDocument) parseXML(serviceDocumentXML);
			// The prefix comes from SDMParserDocument's static name map. For example, if the map
			// gives "app" for this namespace, the root must be exactly "app:service".
			String prefixName = SDMParserDocument.getPrefix("http://www.w3.org/2007/app") + ":service";
			String name = document.getElementName();
			
			if (!prefixName.equals(name)) {
				if (logLevel <= 6) {
					logger.e(SDMPARSER, "Service Document XML can not be parsed, argument 'serviceDocumentXML' with root element '" + name
							+ "' is not a valid Service Document XML");
				}
				throw new IllegalArgumentException("Argument 'serviceDocumentXML' with root element '" + name
						+ "' is not a valid Service Document XML");
			}
			if(performanceLogEnabled)
			{
				((PerformanceAgent)performanceAgent).stopInterval("parseSDMODataServiceDocumentXML");
				logger.p(SDMPARSER,"Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataServiceDocumentXML").getIntervalDescriptionAsString());
				logger.p(SDMPARSER,"Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataServiceDocumentXML").getIntervalDataAsString());
			}
			// Wraps the parsed document tree; the service document object reads its collections
			// from it.
			return new SDMODataServiceDocument(document);
		}
	}

	@Override
	public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(final InputStream stream) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataServiceDocumentXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method: parseSDMODataServiceDocumentXML(InputStream stream)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		String data = new String();
		try {
			data = convertStreamToString(stream);
		}
		catch (IOException e) {
			throw new SDMParserException(254012, "Parsing xml failed", e);
		}
		return parseSDMODataServiceDocumentXML(data);
	}

	@Override
	public ISDMODataSchema parseSDMODataSchemaXML(final String schemaXML, final ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument)");
		}
		if (schemaXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,
						"Argument 'schemaXML' must not be null for method: parseSDMODataSchemaXML(String schemaXML, ISDMODataServiceDocument serviceDocument)");
			}
			throw new IllegalArgumentException("Argument 'schemaXML' must not be null for method");
		}
		if(performanceLogEnabled)
		{
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent)performanceAgent).setContext(con);
			((PerformanceAgent)performanceAgent).enableMemoryTrace();
			((PerformanceAgent)performanceAgent).startInterval("parseSDMODataSchemaXML",IntervalsType.Parsing);
		}
		final SDMParserDocument document = (SDMParserDocument) parseXML(schemaXML);
		String name = document.getElementName();
		String prefixName = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx") + ":Edmx";
		if (prefixName.equals(name)) {
			ISDMODataSchema schema = new SDMODataSchema(document);
			// The link is set in both directions, so later entry parsing can reach the service
			// document from the schema, and the service document can reach the schema.
			schema.setServiceDocument(serviceDocument);
			serviceDocument.setSchema(schema);
			if(performanceLogEnabled)
			{
				((PerformanceAgent)performanceAgent).stopInterval("parseSDMODataSchemaXML");
				logger.p(SDMPARSER,"Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataSchemaXML").getIntervalDescriptionAsString());
				logger.p(SDMPARSER,"Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataSchemaXML").getIntervalDataAsString());
			}
			return schema;
		}
		if (logLevel <= 6) {
			logger.e(SDMPARSER, "Schema XML can not be parsed, argument 'schemaXML' with root element '" + name + "' is not a valid Schema XML");
		}
		throw new IllegalArgumentException("Argument 'schematXML' with root element '" + name + "' is not a valid Schema XML");
	}

	@Override
	public ISDMODataSchema parseSDMODataSchemaXML(final InputStream stream, final ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,
						"Argument 'stream' must not be null for method: parseSDMODataSchemaXML(InputStream stream, ISDMODataServiceDocument serviceDocument)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		if(performanceLogEnabled)
		{
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent)performanceAgent).setContext(con);
			((PerformanceAgent)performanceAgent).enableMemoryTrace();
			((PerformanceAgent)performanceAgent).startInterval("parseSDMODataSchemaXML",IntervalsType.Parsing);
		}
		final SDMParserDocument document = (SDMParserDocument) parseXML(stream);
		String name = document.getElementName();
		String prefixName = SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/06/edmx") + ":Edmx";
		if (prefixName.equals(name)) {
			ISDMODataSchema schema = new SDMODataSchema(document);
			schema.setServiceDocument(serviceDocument);
			serviceDocument.setSchema(schema);
			if(performanceLogEnabled)
			{
				((PerformanceAgent)performanceAgent).stopInterval("parseSDMODataSchemaXML");
				logger.p(SDMPARSER,"Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataSchemaXML").getIntervalDescriptionAsString());
				logger.p(SDMPARSER,"Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataSchemaXML").getIntervalDataAsString());
			}
			return schema;
		}
		if (logLevel <= 6) {
			logger.e(SDMPARSER, "Schema XML can not be parsed, argument 'stream' with root element '" + name + "' is not a valid Schema stream");
		}
		throw new IllegalArgumentException("Argument 'stream' with root element '" + name + "' is not a valid Schema stream");
	}

	@Override
	public List<ISDMODataEntry> parseSDMODataEntriesXML(final String entriesXML, final String collectionId, final ISDMODataSchema schema) throws SDMParserException,
			IllegalArgumentException {
		List<ISDMODataEntry> list = new ArrayList<ISDMODataEntry>();
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
		}
		if (entriesXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,
						"Argument 'entriesXML' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'entriesXML' must not be null");
		}
		if (collectionId == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,
						"Argument 'collectionId' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'schema' must not be null for method: parseSDMODataEntriesXML(String entriesXML,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		if(performanceLogEnabled)
		{
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent)performanceAgent).setContext(con);
			((PerformanceAgent)performanceAgent).enableMemoryTrace();
			((PerformanceAgent)performanceAgent).startInterval("parseSDMODataEntriesXML",IntervalsType.Parsing);
		}
		// The JSON branch returns whatever list JSONParser builds, replacing the empty list
		// created above.
		if(entriesXML.startsWith("{"))
		{
			JSONParser parser = new JSONParser();

			list = parser.parseODataEntries(entriesXML, collectionId, schema);
		}
		else
		{
			final ISDMParserDocument document = (SDMParserDocument) parseXML(entriesXML);
			
			String prefixName = SDMParserDocument.getPrefix("http://www.w3.org/2005/Atom") + ":entry";
			String prefixFeed = SDMParserDocument.getPrefix("http://www.w3.org/2005/Atom") + ":feed";
			String name = document.getElementName();
			
			if (prefixFeed.equals(name)) {
				// Collects the feed's child documents with the prefixed entry name. A feed with
				// three entry children gives three SDMODataEntry objects, and a feed with none
				// returns an empty list.
				List<ISDMParserDocument> entries = document.getDocuments(prefixName);
				Iterator<ISDMParserDocument> iterator = entries.iterator();
				while (iterator.hasNext()) {
					ISDMODataEntry entry = new SDMODataEntry((SDMParserDocument) iterator.next());
					entry.setCollectionId(collectionId);
					entry.setSchema(schema);
					list.add(entry);
				}
			}
			else if (prefixName.equals(name)) {
				// The root document itself is the entry, so the list has exactly one item.
				ISDMODataEntry entry = new SDMODataEntry((SDMParserDocument) document);
				entry.setCollectionId(collectionId);
				entry.setSchema(schema);
				list.add(entry);
			}
			else {
				if (logLevel <= 6) {
					logger.e(SDMPARSER, "Entriy or Feed XML can not be parsed, argument 'entriesXML' with root element '" + name + "' is not a valid Entry or Feed XML");
				}
				throw new IllegalArgumentException("Argument 'entriesXML' with root element '" + name + "' is not a valid Entry or Feed XML");
			}
			if(performanceLogEnabled)
			{
				((PerformanceAgent)performanceAgent).stopInterval("parseSDMODataEntriesXML");
				logger.p(SDMPARSER,"Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataEntriesXML").getIntervalDescriptionAsString());
				logger.p(SDMPARSER,"Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataEntriesXML").getIntervalDataAsString());
			}
		}

		return list;
	}

	@Override
	public List<ISDMODataEntry> parseSDMODataEntriesXML(final InputStream stream, final String collectionId, final ISDMODataSchema schema) throws SDMParserException,
			IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataEntriesXML(InputStream stream)");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,
						"Argument 'stream' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema)");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		if (collectionId == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,
						"Argument 'collectionId' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,
						"Argument 'schema' must not be null for method: parseSDMODataEntriesXML(InputStream stream,String collectionId,ISDMODataSchema schema)");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		String data = new String();
		try {
			data = convertStreamToString(stream);
		}
		catch (IOException e) {
			throw new SDMParserException(254012, "Parsing xml failed", e);
		}
		return parseSDMODataEntriesXML(data, collectionId, schema);
	}

	@Override
	public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(final String openSearchDescriptionXML, final String searchType, final ISDMODataServiceDocument serviceDocument)
			throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method:  parseSDMODataOpenSearchDescriptionXML");
		}
		if (openSearchDescriptionXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'openSearchDescriptionXML' must not be null for method parseSDMODataOpenSearchDescriptionXML");
			}
			throw new IllegalArgumentException("Argument 'openSearchDescriptionXML' must not be null");
		}
		if(performanceLogEnabled)
		{
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent)performanceAgent).setContext(con);
			((PerformanceAgent)performanceAgent).enableMemoryTrace();
			((PerformanceAgent)performanceAgent).startInterval("parseSDMODataOpenSearchDescriptionXML",IntervalsType.Parsing);
		}
		final SDMParserDocument document = (SDMParserDocument) parseXML(openSearchDescriptionXML);
		String name = document.getElementName();
		String prefixName = "OpenSearchDescription";
		if (prefixName.equals(name)) {
			SDMODataOpenSearchDescription openSearchDescription = new SDMODataOpenSearchDescription(document);
			if (serviceDocument != null) {
				// The description gets the service document's base URL, so it can resolve relative
				// search templates against the service.
				openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
				if (searchType != null) {
					serviceDocument.setOpenSearchDescription(searchType, openSearchDescription);
				}
			}
			if(performanceLogEnabled)
			{
				((PerformanceAgent)performanceAgent).stopInterval("parseSDMODataOpenSearchDescriptionXML");
				logger.p(SDMPARSER,"Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataOpenSearchDescriptionXML").getIntervalDescriptionAsString());
				logger.p(SDMPARSER,"Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataOpenSearchDescriptionXML").getIntervalDataAsString());
			}
			return openSearchDescription;
		}
		if (logLevel <= 6) {
			logger.e(SDMPARSER, "Open Search Description XML could not be parsed as argument 'openSearchDescriptionXML' with root element '" + name
					+ "' is not a valid Open Search Description XML");
		}
		throw new IllegalArgumentException("Argument 'openSearchDescriptionXML' with root element '" + name + "' is not a valid Open Search Description XML");
	}

	@Override
	public ISDMODataError parseSDMODataErrorXML(final String errorXML) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method:  parseSDMODataErrorXML");
		}
		if (errorXML == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'errorXML' must not be null for method parseSDMODataErrorXML");
			}
			throw new IllegalArgumentException("Argument 'errorXML' must not be null");
		}
		if(performanceLogEnabled)
		{
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent)performanceAgent).setContext(con);
			((PerformanceAgent)performanceAgent).enableMemoryTrace();
			((PerformanceAgent)performanceAgent).startInterval("parseSDMODataErrorXML",IntervalsType.Parsing);
		}
		final SDMParserDocument document = (SDMParserDocument) parseXML(errorXML);
		document.getElementName();
		SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		if(performanceLogEnabled)
		{
			((PerformanceAgent)performanceAgent).stopInterval("parseSDMODataErrorXML");
			logger.p(SDMPARSER,"Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataErrorXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER,"Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataErrorXML").getIntervalDataAsString());
		}
		return new SDMODataError(document);
	}

	@Override
	public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(final InputStream stream, final String searchType, final ISDMODataServiceDocument serviceDocument)
			throws SDMParserException, IllegalArgumentException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataOpenSearchDescriptionXML");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseSDMODataOpenSearchDescriptionXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		if(performanceLogEnabled)
		{
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent)performanceAgent).setContext(con);
			((PerformanceAgent)performanceAgent).enableMemoryTrace();
			((PerformanceAgent)performanceAgent).startInterval("parseSDMODataOpenSearchDescriptionXML",IntervalsType.Parsing);
		}

		final SDMParserDocument document = (SDMParserDocument) parseXML(stream);
		String name = document.getElementName();
		String prefixName = "OpenSearchDescription";
		if (prefixName.equals(name)) {
			SDMODataOpenSearchDescription openSearchDescription = new SDMODataOpenSearchDescription(document);
			if (serviceDocument != null) {
				openSearchDescription.setBaseUrl(serviceDocument.getBaseUrl());
				if (searchType != null) {
					serviceDocument.setOpenSearchDescription(searchType, openSearchDescription);
				}
			}
			if(performanceLogEnabled)
			{
				((PerformanceAgent)performanceAgent).stopInterval("parseSDMODataOpenSearchDescriptionXML");
				logger.p(SDMPARSER,"Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataOpenSearchDescriptionXML").getIntervalDescriptionAsString());
				logger.p(SDMPARSER,"Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataOpenSearchDescriptionXML").getIntervalDataAsString());
			}
			return openSearchDescription;
		}
		if (logLevel <= 6) {
			logger.e(SDMPARSER, "Open Search Description XML could not be parsed as argument 'stream' with root element '" + name
					+ "' is not a valid Open Search Description stream");
		}
		throw new IllegalArgumentException("Argument 'stream' with root element '" + name + "' is not a valid Open Search Description stream");
	}

	@Override
	public ISDMODataError parseSDMODataErrorXML(final InputStream stream) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: parseSDMODataErrorXML");
		}
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseSDMODataErrorXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		if(performanceLogEnabled)
		{
			performanceAgent = PerformanceAgentImpl.getInstance();
			((PerformanceAgent)performanceAgent).setContext(con);
			((PerformanceAgent)performanceAgent).enableMemoryTrace();
			((PerformanceAgent)performanceAgent).startInterval("parseSDMODataErrorXML",IntervalsType.Parsing);
		}
		final SDMParserDocument document = (SDMParserDocument) parseXML(stream);
		document.getElementName();
		SDMParserDocument.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		if(performanceLogEnabled)
		{
			((PerformanceAgent)performanceAgent).stopInterval("parseSDMODataErrorXML");
			logger.p(SDMPARSER,"Parsing Time -Headers:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataErrorXML").getIntervalDescriptionAsString());
			logger.p(SDMPARSER,"Parsing Time -Readings:"+((PerformanceAgent)performanceAgent).getInterval("parseSDMODataErrorXML").getIntervalDataAsString());
		}
		return new SDMODataError(document);
	}

	@Override
	public String buildSDMODataEntryXML(final ISDMODataEntry entry) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: buildSDMODataEntryXML");
		}
		if (entry == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'document' must not be null for method buildSDMODataEntryXML");
			}
			throw new IllegalArgumentException("Argument 'entry' must not be null");
		}
		return entry.toXMLString();
	}

	@Override
	public String buildSDMODataDocumentXML(final ISDMParserDocument document) throws SDMParserException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: buildSDMODataDocumentXML");
		}
		if (document == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'document' must not be null for method  buildSDMODataDocumentXML");
			}
			throw new IllegalArgumentException("Argument 'document' must not be null");
		}
		return document.toXMLString();
	}

	/**
	 * Locks both this instance and the static lockObject, so a load cannot overlap a parse or the
	 * background writer. A missing file returns with the map unchanged, which is the normal case
	 * before the first write.
	 */
	protected synchronized void readNameMap() throws IOException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: readNameMap");
		}
		synchronized (lockObject) {
			if (logLevel <= 3) {
				logger.d(SDMPARSER, "Lock object gained.");
			}
			FileInputStream stream = null;
			try {
				File file = new
				java.io.File(defaultFolder, NAMEMAP_FILENAME);
				if (!file.exists()) {
					if (logLevel <= 3) {
						logger.d(SDMPARSER, "NameMap file not exists");
					}
					return;
				}
				stream = new FileInputStream(file);
				// Buffer size in characters, 16384 by default; the
				// SDM_PERSISTENCE_BYTE_BUFFER_SIZE preference replaces it, and a failed lookup
				// keeps the default.
				Integer nameMapBuffer = 16384;
				try {
					nameMapBuffer = preferences.getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE");
				}
				catch (SDMPreferencesException e) {
				}
				// The file is decoded as UTF-8, matching the encoding writeNameMap uses, so stored
				// names read back unchanged.
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")), nameMapBuffer);
				SDMParserDocument.readNameMap(reader);
				if (logLevel <= 4) {
					logger.i(SDMPARSER, "NameMap is readed from file system.");
				}
			}
			finally {
				// Closing the file stream in finally releases the file handle even when
				// SDMParserDocument.readNameMap throws.
				if (stream != null) {
					stream.close();
					stream = null;
				}
			}
		}
	}

	/**
	 * Runs on the thread started by parseXML and waits for lockObject, so the map cannot change
	 * while it is written. Opening a FileOutputStream truncates the file, so each call rewrites
	 * the whole map instead of appending.
	 */
	protected void writeNameMap(int nameMapSize) throws IOException {
		if (logLevel <= 3) {
			logger.d(SDMPARSER, "Entering method: writeNameMap");
		}
		synchronized (lockObject) {
			if (logLevel <= 3) {
				logger.d(SDMPARSER, "Lock object gained.");
			}
			FileOutputStream stream = null;
			try {
				File file = new java.io.File(defaultFolder, NAMEMAP_FILENAME);
				if (!file.exists()) {
					if (!file.exists()) {
						file.createNewFile();
					}
					if (logLevel <= 3) {
						logger.d(SDMPARSER, "NameMap file created.");
					}
				}
				stream = new FileOutputStream(file);
				Integer nameMapBuffer = 16384;
				try {
					nameMapBuffer = preferences.getIntPreference("SDM_PERSISTENCE_BYTE_BUFFER_SIZE");
				}
				catch (SDMPreferencesException e) {
				}
				// UTF-8 with the same buffer size preference as readNameMap, so a file written
				// here reads back with the same settings.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, Charset.forName("UTF-8")), nameMapBuffer);
				SDMParserDocument.writeNameMap(writer);
				if (logLevel <= 3) {
					logger.d(SDMPARSER, "NameMap is written into buffered writter.");
				}
				// Only the underlying stream is closed in finally, so this flush is what moves
				// characters still held in the BufferedWriter into the file; without it the file
				// could end up empty or cut short.
				writer.flush();
				if (logLevel <= 4) {
					logger.i(SDMPARSER, "NameMap is written onto file system.");
				}
			}
			finally {
				if (stream != null) {
					stream.close();
					stream = null;
				}
			}
		}
	}

	@Override
	public List<ISDMODataEntry> parseFunctionImportResultXML(final String xml, final ISDMODataFunctionImport functionImport, final ISDMODataSchema schema) throws SDMParserException,
			IllegalArgumentException {
		if (xml == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'xml' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'xml' must not be null");
		}
		if (functionImport == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'functionImport' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'functionImport' must not be null");
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'schema' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		List<ISDMODataEntry> entries = new ArrayList<ISDMODataEntry>();
		ISDMODataFunctionImport.RETURNTYPE_ENUM type = functionImport.getReturnTypeEnum();
		String returnType = functionImport.getReturnType();
		if (returnType == null) {
			throw new IllegalArgumentException("Argument 'functionImport' must contain the valid Return Type description");
		}
		// The match ignores case, and the type name is the text between the first "(" and the
		// first ")". For example, "Collection(NS.Address)" gives ind1 = 10 and ind2 = 21, so
		// returnType becomes "NS.Address".
		if (returnType.toUpperCase().startsWith("COLLECTION(")) {
			int ind1 = returnType.indexOf("(");
			int ind2 = returnType.indexOf(")");
			returnType = returnType.substring(ind1 + 1, ind2);
		}
		if (logLevel <= 3) {
			logger.e(SDMPARSER, "Function Import result is with type: " + type);
		}
		if (type == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_FEED) {
			// If the function import has no entity set, the collectionId check in
			// parseSDMODataEntriesXML throws IllegalArgumentException.
			return parseSDMODataEntriesXML(xml, functionImport.getEntitySet(), schema);
		}
		else if (type == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_ENTRY) {
			String collectionId = functionImport.getEntitySet();
			if (xml.startsWith("{")) {
				JSONParser parser = new JSONParser();
				// JSON for a single entry goes to parseODataEntry, which returns the list
				// directly.
				return parser.parseODataEntry(xml, collectionId, schema);
			}
			// XML for a single entry reuses the feed/entry parser, so either root form is accepted
			// here.
			return parseSDMODataEntriesXML(xml, collectionId, schema);
		}
		else if (type == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX) {
			ISDMParserDocument doc;

			if (xml.startsWith("{")) {
				JSONParser parser = new JSONParser();
				// JSONParser receives the function import's name and the bare type name from the
				// collection check above.
				entries = parser.parseFunctionImportComplexType(xml, functionImport.getName(), schema, returnType);
			}
			else {
				doc = parseXML(xml);
				// The whole parsed document becomes one return-type entry, marked true as a
				// complex value.
				ISDMODataEntry entry = new SDMODataReturnTypeEntry((SDMParserDocument) doc, functionImport, schema, true);
				entries.add(entry);
			}
			return entries;
		}
		else if (type == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION) {
			if (xml.startsWith("{")) {
				JSONParser parser = new JSONParser();
				entries = parser.parseComplexEntry(xml, functionImport.getName(), schema, returnType);
			}
			else {
				ISDMParserDocument doc = parseXML(xml);
				// Children named exactly "element", with no prefix, each become one entry; when
				// there are none the list is empty.
				List<ISDMParserDocument> docs = doc.getDocuments("element");
				for (ISDMParserDocument document : docs) {
					ISDMODataEntry entry = new SDMODataReturnTypeEntry((SDMParserDocument) document, functionImport, schema, true);
					entries.add(entry);
				}
			}
			return entries;
		}
		else if (type == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE) {
			// Simple results are parsed as XML only, with no JSON check, and the entry is marked
			// false where the complex branches pass true.
			ISDMParserDocument doc = parseXML(xml);
			ISDMODataEntry entry = new SDMODataReturnTypeEntry((SDMParserDocument) doc, functionImport, schema, false);
			entries.add(entry);
		}
		else {
			if (logLevel <= 6) {
				logger.e(SDMPARSER,
						"Argument 'fuctionImport' is not a valid SDMOData Function Import document. Return type is invalid or Entity Set is missing.");
			}
			throw new IllegalArgumentException("Argument 'fuctionImport' is not a valid SDMOData Function Import document");
		}
		return entries;
	}

	@Override
	public List<ISDMODataEntry> parseFunctionImportResultXML(final InputStream stream, final ISDMODataFunctionImport functionImport, final ISDMODataSchema schema) throws SDMParserException,
			IllegalArgumentException {
		if (stream == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'stream' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'stream' must not be null");
		}
		if (functionImport == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'functionImport' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'functionImport' must not be null");
		}
		if (schema == null) {
			if (logLevel <= 6) {
				logger.e(SDMPARSER, "Argument 'schema' must not be null for method parseFunctionImportResultXML");
			}
			throw new IllegalArgumentException("Argument 'schema' must not be null");
		}
		String data = new String();
		try {
			data = convertStreamToString(stream);
		}
		catch (IOException e) {
			throw new SDMParserException(254012, "Parsing xml failed", e);
		}
		return parseFunctionImportResultXML(data, functionImport, schema);
	}

	@Override
	public void enableParserPerformanceLog(boolean isEnabled, Context context) {

		performanceLogEnabled = isEnabled;
		con = context;
		
	}

	@Override
	public String buildSDMODataEntryJson(ISDMODataEntry entry,String entitySet,ISDMODataSchema schema) {

		entry.setSchema(schema);
		entry.setCollectionId(entitySet);
		((SDMODataEntry)entry).materialize();
		Map<Object,Object> dCont = new LinkedHashMap<Object, Object>();
		Map<Object,String> metaDataCont = new HashMap<Object, String>();
		// The metadata map is put first, so the LinkedHashMap writes it before every property and
		// link; it stays empty here.
		dCont.put(JSONParser.JSON_TAG_METADATA,metaDataCont);

		buildProperties(dCont, entry);

		buildLinks(dCont, entry);

		Map<Object, Object> cont = new HashMap<Object, Object>();
		cont.put(JSONParser.JSON_TAG_D, dCont);

		return new Gson().toJson(cont);
	}

	/**
	 * Each link becomes a title key whose value is a JSON_TAG_DEFERRED map, which in turn holds
	 * the href under JSON_TAG_URI. Two links with the same title leave only the last one.
	 */
	private void buildLinks(Map<Object, Object> cont, ISDMODataEntry entry) {
		List<ISDMODataLink> links = entry.getLinks();
		for(ISDMODataLink link :links)
		{
			Map<Object,String> uri = new HashMap<Object, String>();
			uri.put(JSONParser.JSON_TAG_URI, link.getHref());
			
			Map<Object,Object> def = new HashMap<Object, Object>();
			def.put(JSONParser.JSON_TAG_DEFERRED, uri);
			
			cont.put(link.getTitle(), def);
		}
	}

	/**
	 * A complex property becomes a nested map whose metadata holds the property's own name under
	 * JSON_TAG_TYPE, followed by each child's name and value. Child values are taken with getValue
	 * and are not expanded further. Any other property puts its name and value straight into the
	 * body.
	 */
	private void buildProperties(Map<Object, Object> cont, ISDMODataEntry entry) {
		List<ISDMODataProperty> properties = entry.getPropertiesData();
		for(ISDMODataProperty prop :properties)
		{
			if(prop.isComplex())
			{
				List<ISDMODataProperty> compProperties = prop.getChildPropertiesData();
				// A HashMap, so the order of the child keys in the output is not fixed, unlike the
				// top-level body map.
				Map<Object,Object> compCont = new HashMap<Object, Object>();
				Map<Object,Object> metaDataCont = new HashMap<Object, Object>();
				metaDataCont.put(JSONParser.JSON_TAG_TYPE, prop.getName());
				compCont.put(JSONParser.JSON_TAG_METADATA, metaDataCont);
				for(ISDMODataProperty compProp : compProperties)
				{
					compCont.put(compProp.getName(), compProp.getValue());
				}	
				cont.put(prop.getName(), compCont);
			}
			else
			{
				cont.put(prop.getName(), prop.getValue());
			}
		}
	}
	
	/**
	 * Decodes the stream as UTF-8 line by line and puts "\n" after every line, so "\r\n" endings
	 * become "\n" and a final newline is added even when the input has none. For example, "a\r\nb"
	 * becomes "a\nb\n", and an empty stream gives "".
	 */
	private static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BoundedBufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		}
		finally {
			// Closing the reader also closes the caller's stream, so the stream cannot be read
			// again after this call.
			reader.close();
		}
		return sb.toString();
	}

}

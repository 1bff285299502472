package com.sap.mobile.lib.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON parsing for OData documents
 */
@Deprecated
public class JSONParser
{

  // JSON tag for 'd' which identifies the root object
  protected static String JSON_TAG_D = "d";

  // JSON tag for 'type'; the type of the entry specified; the type is defined
  // within the backend.
  // Think of it like the entity name reported in the EDM description
  // of the entity set which can be navigated to as well.
  protected static String JSON_TAG_TYPE = "type";

  // JSON tag for 'metadata' which encloses meta data such as type & Uri
  protected static String JSON_TAG_METADATA = "__metadata";

  // JSON tag for 'deferred' which represents a 'navigation link'
  protected static String JSON_TAG_DEFERRED = "__deferred";

  // JSON tag for 'delta' which represents a 'delta link'
  protected static String JSON_TAG_DELTA = "__delta";

  // JSON tag for 'Uri' within the 'type' object
  protected static String JSON_TAG_URI = "uri";

  // JSON tag for 'results' within the object keyed 'd'
  protected static String JSON_TAG_RESULTS = "results";

  // JSON tag for 'error' 
  protected static String JSON_TAG_ERROR = "error";
  
  // JSON tag for 'code' 
  protected static String JSON_TAG_CODE = "code";  
  
  // JSON tag for 'message' 
  protected static String JSON_TAG_MESSAGE = "message";
  
  // JSON tag for 'lang'
  protected static String JSON_TAG_LANGUAGE = "lang";
  
  // -------------------------------------------------------------------------

  public JSONParser() { }

  // -------------------------------------------------------------------------

  /**
   * Creates a {@link List} of {@link IODataEntry}s from a given textual 
   * representation of a JSON document
   * 
   * @param text the text to parse.
   * @param collectionId the associated collection ID for the 
   *                      {@link IODataEntry}. Can be null.
   * @param schema the schema
   * @param rootObject the root object of the data set; if null the text is parsed.
   * @return {@link List} with all entries
   * @throws ParserException if parsing fails
   */
  protected List<IODataEntry> parseODataEntries(
      String text, 
      String collectionId, 
      IODataSchema schema,
      JsonObject rootObject) 
  throws ParserException
  {
    JsonParser jsonParser = new JsonParser();
    List<IODataEntry> entries = new ArrayList<IODataEntry>();

    // In case we weren't called with a valid JSON read it in
    if(rootObject == null)
    {
      // A caller that has already parsed the text passes the tree in, and then the text is not
      // read at all. Malformed text surfaces as Gson's unchecked exception. A top-level value that
      // is not an object makes getAsJsonObject throw.
      rootObject = 
        jsonParser.parse(text).getAsJsonObject();
    }

    // get the inner "d" object
    JsonObject dataObject = 
      rootObject.get(JSON_TAG_D).getAsJsonObject();

    // Is this a collection of entities?
    if (dataObject.getAsJsonArray(JSON_TAG_RESULTS) != null)
    {
      // getAsJsonArray returns null when "results" is absent, which is how a collection response
      // is told apart from a single entity.
      JsonArray results = dataObject.getAsJsonArray(JSON_TAG_RESULTS);

      for (int i = 0; i < results.size(); i++)
      {
        // getting a single entity meta data object
        JsonObject entityObject = results.get(i).getAsJsonObject();
        ODataEntry entry = new ODataEntry(entityObject);
        // Every entry in one response shares the same collection id and schema. A null collection
        // id is stored as given.
        entry.setCollectionId(collectionId);
        entry.setSchema(schema);
        entries.add(entry);
      }
    } else {
      // Single-entity response: the "d" object itself is the entity.
      ODataEntry entry = new ODataEntry(dataObject);
      entry.setCollectionId(collectionId);
      entry.setSchema(schema);
      entries.add(entry);
    }

    // The list is never null. It holds exactly one entry for a single-entity response and is empty
    // when "results" is an empty array.
    return entries;
  }

  /**
   * Creates an {@link IODataFeed} from a given JSON text
   * 
   * @param text  the data service description to parser
   * @param collectionId the associated collection ID for the {@link IODataFeed}. Can be null.
   * @param schema the schema
   * @return {@link IODataFeed} representing the JSON input text
   * @throws ParserException if parsing fails
   */
  protected IODataFeed parseODataFeed(String text, String collectionId, IODataSchema schema) 
    throws ParserException
  {
  	ODataFeed feed = new ODataFeed();
  	
  	// get the root object
    JsonParser jsonParser = new JsonParser();
    // Parsed once here and handed to parseODataEntries, which then skips its own parse.
    JsonObject rootObject = 
      jsonParser.parse(text).getAsJsonObject();
    
    List<IODataEntry> entries = new ArrayList<IODataEntry>();

    // Check for all known feed level items and create & register accordingly
    entries = 
      parseODataEntries(text, collectionId, schema, rootObject);
    
    // get the inner "d" object
    JsonObject dataObject = 
        rootObject.get(JSON_TAG_D).getAsJsonObject();
    
    String deltaUri = null;
    if(dataObject.has(JSON_TAG_DELTA)){
    	// getAsString requires __delta to be a primitive value; an object or array value makes
    	// Gson throw.
    	deltaUri = dataObject.get(JSON_TAG_DELTA).getAsString();
    }
    
    if (deltaUri != null)
    {
      IODataLink link = new ODataLink();
      // putAttribute takes the value first and the key second.
      link.putAttribute(deltaUri,"href");
      link.putAttribute("delta", "rel");
      feed.setDeltaLink(link);
    }

    // link the entries into feed
    feed.setEntries(entries);
    // The schema is set on the feed as well as on each entry by parseODataEntries.
    feed.setSchema(schema);

    return feed;
  }

  /**
   * Creates an {@link IODataServiceDocument} from a given JSON text
   * 
   * @param text  the data service description to parser
   * @return {@link IODataServiceDocument} representing the JSON input text
   */
  protected IODataServiceDocument parseODataServiceDocument(String text)
  {
    // Returns null on any failure. The exception is printed and swallowed, so callers must check
    // for null.
    IODataServiceDocument serviceDocument= null;
		JsonParser jsonParser = new JsonParser();

		try
		{
			JsonObject rootObject =
				jsonParser.parse(text).getAsJsonObject();

			// get the inner "d" object
			rootObject =
				rootObject.get(JSON_TAG_D).getAsJsonObject();

			// Built from the inner "d" object, not from the root.
			serviceDocument = new ODataServiceDocument(rootObject);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return serviceDocument;
	}

  /**
   * Unlike parseODataEntries, here "d" may itself be an array with no "results" wrapper. Any
   * exception ends parsing and returns the entries built so far, possibly none.
   */
  protected List<IODataEntry> parseODataEntry(String text, String collectionId, IODataSchema schema)
  {    
		List<IODataEntry> entries = new ArrayList<IODataEntry>();
		JsonParser jsonParser = new JsonParser();

		try
		{
			// getting the root object
			JsonObject rootObject =
				jsonParser.parse(text).getAsJsonObject();

			// Get the results
			JsonElement data =
				rootObject.get(JSON_TAG_D);

			if (data.isJsonArray())
			{
				// iterate over the found fragments
				for(int i = 0; i < ((JsonArray) data).size() ; i++)
				{
					// getting a single entry
					ODataEntry entry = new ODataEntry();
					populateODataEntry(entry, ((JsonArray) data).get(i).getAsJsonObject());
					entries.add(entry);
				}
			} else {
				// getting a single entry
				ODataEntry entry = new ODataEntry();
				populateODataEntry(entry, data.getAsJsonObject());
				entries.add(entry);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return entries;
	}
	/**
	 * Fills an entry with the metadata, properties and links of a JSON object
	 * 
	 * @param entry  the entry to fill
	 * @param entryObject  the JSON object describing the entry
	 */
	protected void populateODataEntry(ODataEntry entry,
			JsonObject entryObject) {
		// Each member is classified in this order. __metadata gives the id and title. An object
		// carrying __metadata is a complex property. An object carrying __deferred is a navigation
		// link. Any other object is dropped. Everything else is a plain property.
		for(Map.Entry<String,JsonElement> e : entryObject.entrySet()){
			if(e.getKey().equalsIgnoreCase(JSON_TAG_METADATA)){
				JsonObject metadataObject = e.getValue().getAsJsonObject();
				// The metadata uri becomes the entry id and the metadata type becomes its title.
				String id = metadataObject.get(JSON_TAG_URI).getAsString();
				entry.putId(id);
				String title = metadataObject.get(JSON_TAG_TYPE).getAsString();
				entry.setTitle(title);
									
				continue;
			}
						
			if(e.getValue().isJsonObject()){
				String propertyName = e.getKey();
				JsonObject propertyValue = e.getValue().getAsJsonObject();
				
				if(propertyValue.has(JSON_TAG_METADATA)){
					for(Map.Entry<String, JsonElement> queryListMember : propertyValue.entrySet() ){
						
						if(queryListMember.getKey().equalsIgnoreCase(JSON_TAG_METADATA))
							continue;
				
						// A complex member is stored under the pair (property name, member name).
						// Members must be primitives, because getAsString fails on objects.
						entry.putComplexPropertyValue(queryListMember.getValue().getAsString(), propertyName, queryListMember.getKey());
					}
				} else if(propertyValue.has(JSON_TAG_DEFERRED)) {					
					JsonObject linkObject = 
						propertyValue.get(JSON_TAG_DEFERRED).getAsJsonObject();			
													
						String link = 
							linkObject.get(JSON_TAG_URI).getAsString();
						
						IODataLink linkToAdd = new ODataLink();
						// The navigation link keeps the target uri as href and the property name
						// as title.
						linkToAdd.putAttribute(link,"href");
						linkToAdd.putAttribute(propertyName, "title");
						entry.putDocument(linkToAdd.getDocument());					
					
				}
				
				continue;								
			}
						
			// Plain properties must be primitives. A JSON null is stored as an empty string, as
			// materialize does, and an array succeeds only when it has exactly one element.
			entry.putPropertyValue(e.getKey(),e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
						
		}
	}
  
  /**
	 * Creates an list of returned values from complex type
	 * 
	 * @param text  the data service description to parser
   * @param complexTypeAnchor the property holding the complex type value
   * @param schema ODataSchema for matching the return type
   * @param name the name of the returned complex type
	 * @return {@link IODataEntry} representing the JSON input text
	 */
  protected List<IODataEntry> parseFunctionImportComplexType(String text, String complexTypeAnchor, IODataSchema schema, String name)
  {    
    List<IODataEntry> entries = new ArrayList<IODataEntry>();
    try
    {
      IODataEntry entry;
      // Only the first parsed entry is used. If parsing yields nothing, get(0) throws, the catch
      // below absorbs it and the method returns an empty list.
      List<IODataEntry> entryList = parseODataEntry(text, null, null);
      entry = entryList.get(0);
			
      ODataReturnTypeEntry resultEntry = new ODataReturnTypeEntry(true);

      IODataComplexType complexTypeObject = schema.getComplexType(name);
      if(complexTypeObject == null)
      {
        // Thrown inside the try, so the catch below absorbs it and the caller receives an empty
        // list instead of the exception. A null schema ends the same way.
        throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
      }
      String complexTypeName = complexTypeObject.getName();
      if(complexTypeName == null)
      {
        throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
      }
      List<IODataProperty> propertyList = new ArrayList<IODataProperty>();
      IODataProperty property = new ODataProperty();
      // The property's Name is the complex type's own name and its Type is the requested name.
      property.putAttribute(complexTypeName, "Name");
      property.putAttribute(name, "Type");
      propertyList.add(property);

      // The cast requires the schema to return an ODataComplexType implementation.
      ODataReturnTypeEntry.ODataReturnSchema returnSchema = new ODataReturnTypeEntry.ODataReturnSchema(propertyList, (ODataComplexType)complexTypeObject);
      resultEntry.setSchema(returnSchema);
      // The sub document under complexTypeAnchor in the entry's properties becomes the result's
      // content.
      resultEntry.putDocument(entry.getPropertiesDocument().getDocument(complexTypeAnchor));
			
      entries.add(resultEntry);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return entries;
  }
	
  /**
	 * Creates an list of returned values from complex type
	 * 
	 * @param text  the data service description to parser
   * @param complexTypeAnchor the property holding the complex type values
   * @param schema ODataSchema for matching the return type
   * @param name the name of the returned complex type
	 * @return {@link IODataEntry} representing the JSON input text
	 */
  protected List<IODataEntry> parseComplexEntry(String text, String complexTypeAnchor, IODataSchema schema, String name)
  {    
    List<IODataEntry> entries = new ArrayList<IODataEntry>();
    List<IODataEntry> returnEntries = new ArrayList<IODataEntry>();
    JsonParser jsonParser = new JsonParser();

    // getting the root object
    JsonObject rootObject =
      jsonParser.parse(text).getAsJsonObject();

    // Get the results
    JsonElement data =
      rootObject.get(JSON_TAG_D).getAsJsonObject().get(JSON_TAG_RESULTS);

    // A "results" value that is not an array yields no entries. A missing "results" makes data
    // null.
    if (data.isJsonArray())
    {
      JsonArray array= data.getAsJsonArray();
      // iterate over the found fragments
      for(int i = 0; i < array.size() ; i++)
      {
        // getting a single entry
        ODataEntry entry = new ODataEntry();
        JsonElement entryElement = array.get(i);

        populateComplexEntry(entryElement.getAsJsonObject(), entry, complexTypeAnchor);
        entries.add(entry);
      }
    }
    try
    {
      // The schema lookup repeats for every entry. A schema that fails fails on the first
      // iteration, so the returned list is then empty.
      for(IODataEntry entry : entries)
      {
        ODataReturnTypeEntry resultEntry = new ODataReturnTypeEntry(true);

        IODataComplexType complexTypeObject = schema.getComplexType(name);
        if(complexTypeObject == null)
        {
          throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
        }
        String complexTypeName = complexTypeObject.getName();
        if(complexTypeName == null)
        {
          throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
        }
        List<IODataProperty> propertyList = new ArrayList<IODataProperty>();
        IODataProperty property = new ODataProperty();
        property.putAttribute(complexTypeName, "Name");
        property.putAttribute(name, "Type");
        propertyList.add(property);

        ODataReturnTypeEntry.ODataReturnSchema returnSchema = new ODataReturnTypeEntry.ODataReturnSchema(propertyList, (ODataComplexType)complexTypeObject);
        resultEntry.setSchema(returnSchema);
        resultEntry.putDocument(entry.getPropertiesDocument().getDocument(complexTypeAnchor));
			
        returnEntries.add(resultEntry);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return returnEntries;
  }
	private void populateComplexEntry(JsonElement entryElement, ODataEntry entry, final String complexTypeAnchor) {
		// The cast requires every "results" element to be a JSON object.
		JsonObject entryObject = (JsonObject) entryElement;
		for (Map.Entry<String, JsonElement> jsonElement : entryObject.entrySet()) 
		{
			if(jsonElement.getKey().equalsIgnoreCase(JSON_TAG_METADATA))
			{
				JsonObject metadataObject = jsonElement.getValue().getAsJsonObject();
				String name = metadataObject.get(JSON_TAG_TYPE).getAsString();
				if(name.contains("."))
				{
					name = name.substring(name.indexOf(".")+1);
				}
			}
			else
			{
				// Each non-metadata member is stored under (complexTypeAnchor, member name) and
				// must be a primitive value.
				entry.putComplexPropertyValue(jsonElement.getValue().getAsString(), complexTypeAnchor, jsonElement.getKey());
			}
		}
	}
	
	/**
	 * Creates an {@link ODataError} from a given errorText
	 * 
	 * @param errorText  the OData error description to parse
	 * @return {@link ODataError} extracted from the errorText; may be null.
	 */
  protected ODataError parseOdataError(String errorText)
  {
    // Returns null when the root has no "error" member. Parse failures are not caught here.
    ODataError odataError = null;
		JsonParser jsonParser = new JsonParser();

    // getting the root object
    JsonObject rootObject =
      jsonParser.parse(errorText).getAsJsonObject();
    
    // Check for error element
    if(rootObject.has(JSON_TAG_ERROR)){
      odataError = new ODataError(rootObject);
      JsonObject errorObject = rootObject.get(JSON_TAG_ERROR).getAsJsonObject();
      // code, message and lang are each optional. A missing member leaves that field unset.
      if(errorObject.has(JSON_TAG_CODE))
      {
        odataError.setCode(errorObject.get(JSON_TAG_CODE).getAsString());
      }
      if(errorObject.has(JSON_TAG_MESSAGE))
      {
        odataError.setMessage(errorObject.get(JSON_TAG_MESSAGE).getAsString());
      }
      if(errorObject.has(JSON_TAG_LANGUAGE))
      {
        odataError.setLang(errorObject.get(JSON_TAG_LANGUAGE).getAsString());
      }
    }
    
    return odataError;
	}
}

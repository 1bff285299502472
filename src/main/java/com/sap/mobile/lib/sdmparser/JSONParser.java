package com.sap.mobile.lib.sdmparser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parses OData JSON payloads, whose content sits under a top-level "d" object, into ISDMODataEntry
 * objects. The "__metadata" key is matched ignoring case.
 */
@Deprecated
public class JSONParser {

    protected static String JSON_TAG_D               = "d";
    protected static String JSON_TAG_DEFERRED        = "__deferred";
    protected static String JSON_TAG_DELTA           = "__delta";
    protected static String JSON_TAG_METADATA        = "__metadata";
    protected static String JSON_TAG_RESULTS         = "results";
    protected static String JSON_TAG_TYPE            = "type";
    protected static String JSON_TAG_URI             = "uri";

    /**
     * Failures are not caught here. Malformed JSON, a missing "d" or a non-object "d" propagate to
     * the caller as runtime exceptions.
     */
    protected List<ISDMODataEntry> parseODataEntries(String data, String collectionId, ISDMODataSchema oDataSchema) throws SDMParserException {

        List<ISDMODataEntry> oEntries = new ArrayList<ISDMODataEntry>();

        JsonParser parser = new JsonParser();
        JsonObject rootObj = parser.parse(data).getAsJsonObject();
        JsonObject body = rootObj.get(JSON_TAG_D).getAsJsonObject();

        // A "results" array means a collection response, with one entry per element. Without it,
        // "d" itself is the single entry. When present, "results" must be an array.
        JsonArray entries = body.getAsJsonArray(JSON_TAG_RESULTS);
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                JsonObject entryJson = entries.get(i).getAsJsonObject();
                SDMODataEntry entry = new SDMODataEntry(entryJson);
                entry.setCollectionId(collectionId);
                entry.setSchema(oDataSchema);
                oEntries.add(entry);
            }
        } else {
            SDMODataEntry entry = new SDMODataEntry(body);
            entry.setCollectionId(collectionId);
            entry.setSchema(oDataSchema);
            oEntries.add(entry);
        }

        return oEntries;
    }

    /**
     * Prints the stack trace and returns null when data is not a JSON object with a "d" object.
     */
    protected ISDMODataServiceDocument parseODataServiceDocument(String data) {
        JsonParser parser = new JsonParser();
        JsonObject rootObj = null;
        ISDMODataServiceDocument document = null;
        try {
            rootObj = parser.parse(data).getAsJsonObject();
            JsonObject body = rootObj.get(JSON_TAG_D).getAsJsonObject();
            document = new SDMODataServiceDocument(body);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return document;
    }

    /**
     * "d" may be an array of entries or one entry object. On any failure the stack trace is
     * printed and the entries built so far are returned.
     */
    protected  List<ISDMODataEntry> parseODataEntry(String data, String eventProperty, ISDMODataSchema oDataSchema) {

        List<ISDMODataEntry> entries = new ArrayList<ISDMODataEntry>();
        JsonParser parser = new JsonParser();
        try {
            JsonObject rootObj = parser.parse(data).getAsJsonObject();
            JsonElement body = rootObj.get(JSON_TAG_D);

            if (body.isJsonArray()) {
                for (int i=0; i<((JsonArray)body).size(); i++) {
                  SDMODataEntry sdmOdataEntry = new SDMODataEntry();
                    populateODataEntry(sdmOdataEntry, ((JsonArray)body).get(i).getAsJsonObject());
                  entries.add(sdmOdataEntry);
                }
            }else{
              SDMODataEntry sdmOdataEntry = new SDMODataEntry();
              populateODataEntry(sdmOdataEntry, body.getAsJsonObject());
              entries.add(sdmOdataEntry);
            }

        }catch (Exception ex) {
          ex.printStackTrace();
        }
       return entries;
    }

    /**
     * Classifies each key as metadata, complex property, deferred navigation link or primitive
     * property. A nested object carrying neither "__metadata" nor "__deferred" is dropped.
     */
    protected void populateODataEntry(SDMODataEntry entry, JsonObject object) {
      for (Map.Entry<String, JsonElement> entry1 : object.entrySet())
      {
        if(entry1.getKey().equalsIgnoreCase(JSON_TAG_METADATA)) {
          // The metadata uri becomes the entry id and its type becomes the title. Both must be
          // present, or the exception ends the caller's whole parse.
          String collectionID = entry1.getValue().getAsJsonObject().get(JSON_TAG_URI).getAsString();
          String title = entry1.getValue().getAsJsonObject().get(JSON_TAG_TYPE).getAsString();
         (entry).putId(collectionID);
          entry.setTitle(title);
        }else if(entry1.getValue().isJsonObject()) {
          String navPath = entry1.getKey();
          JsonObject jsonObj = entry1.getValue().getAsJsonObject();
          // Members of a complex property are stored under the key navPath. Members must be
          // primitives, because getAsString fails on objects and null.
          if(jsonObj.has(JSON_TAG_METADATA)) { // Complex Property
            for (Map.Entry<String, JsonElement> entry2 : jsonObj.entrySet())
            {
              if(entry2.getKey().equalsIgnoreCase(JSON_TAG_METADATA)) {
                continue;
              }
              String name = entry2.getKey();
              String value = entry2.getValue().getAsString();
              entry.putComplexPropertyValue(value, navPath, name);
            }
          }else if(jsonObj.has(JSON_TAG_DEFERRED)){ //NavigationProperty
            // A deferred navigation property becomes a link document, with the deferred uri as
            // href and the property name as title.
            String localUrl = jsonObj.get(JSON_TAG_DEFERRED).getAsJsonObject().get(JSON_TAG_URI).getAsString();
            ISDMODataLink link = new SDMODataLink();
            link.putAttribute(localUrl, "href");
            link.putAttribute(navPath, "title");
            entry.putDocument(link.getDocument());
          }
        }else { // Primitive Property
          String name = entry1.getKey();
          // A JSON null value has no string form, so the property is skipped.
          if (entry1.getValue().isJsonNull()) {
            continue;
          }
          String value = entry1.getValue().getAsString();
          entry.putPropertyValue(name, value);
      }
      }
    }

    /**
   * Parse OData FunctionImport entry that uses complex type as the return type and represent it as ISDMODataEntry object
   * representing a return value for OData service function import.
   * @param data String with the content of the body HTTP message received from the OData
   * service endpoint during function import request.
   * @param eventProperty name of the complex property holding the result
   * @param oDataSchema ISDMODataSchema object providing schema information
   * for the relevant OData collection.
   * @param returnType String with OData function import return complex type name.
   * @return list with the ISDMODataEntry which represents OData function import result of the given
   * data. An empty list is returned if parsing is not successful.
 */
  protected List<ISDMODataEntry> parseFunctionImportComplexType(String data, String eventProperty, ISDMODataSchema oDataSchema, String returnType) {
    SDMODataReturnTypeEntry oEntry = null;
    List<ISDMODataEntry> oEntries = new ArrayList<ISDMODataEntry>();

    try {
      // Parsed without collection id or schema. Only the first entry is used, and an empty result
      // makes get(0) throw, which leaves the returned list empty.
      List<ISDMODataEntry> entries = parseODataEntry(data, null, null);
      ISDMODataEntry entry = entries.get(0);
        oEntry = new SDMODataReturnTypeEntry(true);
        // A missing complex type or name throws into the catch below, so the caller gets an empty
        // list.
        ISDMODataComplexType oComplexType = oDataSchema.getComplexType(returnType);
        if (oComplexType == null) {
            throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
        }
        String pPropName = oComplexType.getName();
        if (pPropName == null) {
            throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
        }
        List<ISDMODataProperty> props = new ArrayList<ISDMODataProperty>();
        // The return schema holds one property, named after the complex type and typed with
        // returnType.
        ISDMODataProperty tmpProp = new SDMODataProperty();
        tmpProp.putAttribute(pPropName, "Name");
        tmpProp.putAttribute(returnType, "Type");
        props.add(tmpProp);

        oEntry.setSchema(new SDMODataReturnTypeEntry.SDMODataReturnSchema(props, (SDMODataComplexType)oComplexType));

        // eventProperty selects which complex property document of the entry becomes the result.
        oEntry.putDocument(entry.getPropertiesDocument().getDocument(eventProperty));
        oEntries.add(oEntry);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return oEntries;
  }



    /**
     * Parse OData complex entries and represent each as ISDMODataEntry object
     * representing a return value for OData service function import.
     * @param data String with the content of the body HTTP message received from the OData
     * service endpoint during function import request.
     * @param eventProperty name of the complex property holding the result
     * @param oDataSchema ISDMODataSchema object providing schema information
     * for the relevant OData collection.
     * @param returnType String with OData function import return complex type name.
     * @return list of ISDMODataEntry objects, one per entry of the results array; processing
     * stops at the first error and the entries built so far are returned.
     */
   protected List<ISDMODataEntry>  parseComplexEntry(String data, String eventProperty, ISDMODataSchema oDataSchema, String returnType) {

      SDMODataReturnTypeEntry oEntry = null;
      List<ISDMODataEntry> oEntries = new ArrayList<ISDMODataEntry>();
      List<ISDMODataEntry> tmpEntries = new ArrayList<ISDMODataEntry>();
      JsonParser parser = new JsonParser();
      // Parsing runs outside the try. Malformed JSON, a missing "d" or a missing "results" throws
      // to the caller.
      JsonObject rootObj = parser.parse(data).getAsJsonObject();
      JsonObject d = rootObj.get(JSON_TAG_D).getAsJsonObject();
      JsonElement results = d.get(JSON_TAG_RESULTS);
      // When "results" is not an array, nothing is collected and an empty list is returned.
      if(results.isJsonArray()) {
        JsonArray jsonObject = results.getAsJsonArray();
        for(int i = 0 ; i < jsonObject.size();i++){
          SDMODataEntry sdmOdataEntry = new SDMODataEntry();
          populateComplexEntry(jsonObject.get(i).getAsJsonObject(),sdmOdataEntry,eventProperty);
          tmpEntries.add(sdmOdataEntry);
        }
      }

    try {
        for (ISDMODataEntry oDataEntry : tmpEntries) {

            ISDMODataEntry entry = oDataEntry;
            oEntry = new SDMODataReturnTypeEntry(true);
            // The schema is looked up again for each entry. A missing complex type throws on the
            // first entry, so the result stays empty.
            ISDMODataComplexType oComplexType = oDataSchema.getComplexType(returnType);
            if (oComplexType == null) {
                throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
            }
            String pPropName = oComplexType.getName();
            if (pPropName == null) {
                throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
            }
            List<ISDMODataProperty> props = new ArrayList<ISDMODataProperty>();
            ISDMODataProperty tmpProp = new SDMODataProperty();
            tmpProp.putAttribute(pPropName, "Name");
            tmpProp.putAttribute(returnType, "Type");
            props.add(tmpProp);

            oEntry.setSchema(new SDMODataReturnTypeEntry.SDMODataReturnSchema(props, (SDMODataComplexType) oComplexType));

            oEntry.putDocument(entry.getPropertiesDocument().getDocument(eventProperty));
            oEntries.add(oEntry);
        }
    }catch(Exception ex){
      ex.printStackTrace();
    }


    return oEntries;
  }


  /**
   * Only non-metadata keys are stored, each as a complex property under eventProperty. Their
   * values must be primitives.
   */
  private void populateComplexEntry(JsonElement jsonElement,SDMODataEntry entry,String eventProperty) {
    for (Map.Entry<String, JsonElement> entry1 : ((JsonObject) jsonElement).entrySet())
    {
      if(entry1.getKey().equalsIgnoreCase(JSON_TAG_METADATA)) {
        String title = entry1.getValue().getAsJsonObject().get(JSON_TAG_TYPE).getAsString();
        if(title.contains(".")){
          title = title.substring(title.indexOf(".")+1);
        }
      }else { // Primitive Property
        String name = entry1.getKey();
        String value = entry1.getValue().getAsString();
        entry.putComplexPropertyValue(value, eventProperty, name);
      }

    }
  }
  }

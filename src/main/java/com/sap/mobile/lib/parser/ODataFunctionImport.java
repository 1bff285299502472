/*
 * Wraps a parsed FunctionImport element of a schema, giving its name, return type, HTTP method,
 * entity set, SAP action-for attribute and Parameter children. getExecutionUrl joins baseUrl with
 * the function name and appends the URL-encoded parameters as a query string. getReturnTypeEnum
 * sorts the result into feed, entry, simple or complex, each either single or a collection.
 * setBaseUrl sets baseUrl, which write and read persist as one extra line after the parent's data,
 * so both must keep the same order.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class ODataFunctionImport extends ParserDocument implements IODataFunctionImport {

    private static final long serialVersionUID = -1620887895768635265L;

    public ODataFunctionImport() {
        super("FunctionImport");
    }

    protected ODataFunctionImport(int[] startPosArray, String[] content) {
        super(startPosArray, content);
    }

    public ODataFunctionImport(ParserDocument src) {
        super(src);
    }

    @Override
    public String getName() {
        return getAttribute("Name");
    }

    @Override
    public String getReturnType() {
        // e.g. Collection(TechnicalServiceBP.TechnicalServiceEntity)
        return getAttribute("ReturnType");
    }

    @Override
    public String getHTTPMethod() {
        // The HttpMethod attribute is looked up under the prefix mapped to the data services
        // metadata namespace.
        return getAttribute(prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata") + ":" + "HttpMethod");
    }

    @Override
    public String getCollectionId() {
        // Reads the same attribute as getEntitySet.
        return getAttribute("EntitySet");
    }

    @Override
    public String getActionFor() {
        return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "action-for");
    }

    protected String baseUrl;

    @Override
    public String getExecutionUrl(Map<String, String> parameterValues) {
        // Each pair is appended as "&name=value" in the map's iteration order; then, if the
        // resolved URL has no '?', the first '&' becomes '?'. E.g. a=1 then b="x y" gives
        // "?a=1&b=x+y", and with an existing query the suffix stays "&a=1&b=x+y".
        StringBuffer queryString = new StringBuffer();
        for (Map.Entry<String, String> parameterEntry : parameterValues.entrySet()) {
            String parameterName = parameterEntry.getKey();
            // Entries with a null key are skipped, and a null value is sent as an empty one, e.g.
            // "name=".
            if (parameterName == null) {
                continue;
            }
            String parameterValue = parameterEntry.getValue();
            if (parameterValue == null) {
                parameterValue = "";
            }

            queryString.append('&');
            // The one-argument URLEncoder.encode uses the platform's default charset and turns
            // spaces into '+'.
            queryString.append(URLEncoder.encode(parameterName));
            queryString.append('=');
            queryString.append(URLEncoder.encode(parameterValue));
        }
        String url =  ParserDocument.resolveUrl(baseUrl, getName());
        // With no parameters the query string is empty and the URL is returned unchanged.
        if (!url.contains("?") && queryString.length() > 0) {
        	queryString.setCharAt(0, '?');
        }
		return url + queryString.toString();
    }


	@Override
	public List<IODataParameter> getParameters() {
		List<IParserDocument> paramDocs = getDocuments("Parameter");
		List<IODataParameter> paramList = new ArrayList<IODataParameter>();
		for (IParserDocument paramDoc: paramDocs) {
			paramList.add(new ODataParameter((ParserDocument)paramDoc));
		}
		return paramList;
	}

    @Override
    public List<String> getInputParameterNames() {
        // return all parameters except those with mode 'Out'
        List<IParserDocument> paramDocs = getDocuments("Parameter");
        List<String> list = new ArrayList<String>();
        for (IParserDocument paramDoc: paramDocs) {
            ODataParameter param = new ODataParameter((ParserDocument)paramDoc);
            String mode = param.getMode();
            // Only a mode of exactly "Out" is excluded, so parameters with no Mode or with "InOut"
            // count as input.
            if ("Out".equals(mode)) continue;
            list.add(param.getName());
        }
        return list;
    }

    @Override
    public List<String> getOutputParameterNames() {
        // return all parameters except those with mode 'In'
        List<IParserDocument> paramDocs = getDocuments("Parameter");
        List<String> list = new ArrayList<String>();
        for (IParserDocument paramDoc: paramDocs) {
            ODataParameter param = new ODataParameter((ParserDocument)paramDoc);
            String mode = param.getMode();
            // Only a mode of exactly "In" is excluded, so parameters with no Mode or with "InOut"
            // appear in both name lists.
            if ("In".equals(mode)) continue;
            list.add(param.getName());
        }
        return list;
    }

    @Override
    public String getEntitySet() {
        return getAttribute("EntitySet");
    }

    @Override
    public RETURNTYPE_ENUM getReturnTypeEnum() {
        // the returned type EntitySet provides the most information
        // and should be used for type detection
        if (getEntitySet() != null) {
            // collection of entries
            if (getReturnType().startsWith("Collection(")) {
                // In this branch ReturnType must be present, and "Collection(" is matched
                // case-sensitively, unlike the upper-cased check below.
                return RETURNTYPE_ENUM.RETURNTYPE_FEED;
            }
            // single entry
            return RETURNTYPE_ENUM.RETURNTYPE_ENTRY;
        } else {
            // non EntitySet Types
            String returnType = getReturnType();
            if (returnType == null) {
                // no return type declared (void action)
                return null;
            }
            // Upper-casing makes the checks case-insensitive, e.g. "Collection(Edm.String)"
            // becomes "COLLECTION(EDM.STRING)", is marked as a collection, and its inner
            // "EDM.STRING" then gives RETURNTYPE_SIMPLE_COLLECTION.
            returnType = returnType.toUpperCase();
            boolean isaCollection = false;
            if (returnType.startsWith("COLLECTION(")) {
                isaCollection = true;
                // take the part between braces:
                returnType = returnType.substring(returnType.indexOf("(")+1, returnType.indexOf(")"));
            }
            if (returnType.startsWith("EDM.")) {
                // predefined type
                if (isaCollection) {
                    return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE_COLLECTION;
                } else {
                    return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE;
                }
            }
            try {
                // A name without the EDM. prefix is tried as an EDMSIMPLETYPES constant; valueOf
                // throws for an unknown name, and the catch treats that as complex, e.g.
                // "MODEL.ADDRESS" gives RETURNTYPE_COMPLEX.
                IParserDocument.EDMSIMPLETYPES.valueOf(returnType);
                // simple type
                if (isaCollection) {
                    return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE_COLLECTION;
                } else {
                    return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE;
                }
            } catch (Exception e) {
                // not a simple type
                if (isaCollection) {
                    return RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION;
                } else {
                    return RETURNTYPE_ENUM.RETURNTYPE_COMPLEX;
                }
            }
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void write(BufferedWriter out) throws PersistenceException {
        super.write(out);
        try {
            // A null baseUrl is written as an empty line, so read restores it as "" rather than
            // null.
            out.write(baseUrl == null ? "" : baseUrl);
            out.newLine();
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    @Override
    public void read(BufferedReader in) throws PersistenceException {
        super.read(in);
        in = new BoundedBufferedReader(in);
        try {
            baseUrl = in.readLine();
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }
}

package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is the implementation of the interface {@link ISDMODataURL ISDMODataURL}.
 */
@Deprecated
public class SDMODataURL extends SDMParserDocument implements ISDMODataURL {

    private static final long serialVersionUID = -2546156721880780858L;

    protected String baseUrl;

    /**
     * Default constructor.
     */
    public SDMODataURL() {
        super("Url");
    }

    protected SDMODataURL(int[] id2object, String[] object2id) {
        super(id2object, object2id);
    }

   /**
     * Constructor for converting an instance of this class into a url-document.
     *
     * @param url
     *       The url-document of type <code>SDMParserDocument</code> whose content is converted into an instance of SDMODataURL
     */
    public SDMODataURL(SDMParserDocument url) {
        super(url);
    }

    /**
     * get the url template
     *
     * @return The URL template
     */
    @Override
    public String getTemplate() {
        return getAttribute("template");
    }

    /**
     * get the url type
     *
     * @return The URL type
     */
    @Override
    public String getType() {
        return getAttribute("type");
    }

    /**
     * get the string that contains the url
     *
     * @return The string containing the URL
     */
    @Override
    public String getUrl() {
        // The element value is resolved against the base URL given by setBaseUrl or restored by
        // read.
        String rel = getValue();
        return resolveUrl(baseUrl, rel);
    }

    protected void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * get the list of template parameters
     *
     * @return The list of template parameters
     */
    @Override
    public List<String> getTemplateParameters() {

        String tmpl = getTemplate();
        List<String> retList = new ArrayList<String>();
        if (tmpl == null)
            return retList;

        // This matches both "{name}" and "{name?}". A name holds only letters, digits and
        // underscores.
        Pattern pStr = Pattern.compile("\\{\\w+\\??\\}");
        Matcher mStr = pStr.matcher(tmpl);
        boolean status = mStr.find();
        while(status) {
            char[] term = mStr.group().toCharArray();
            // For "{id?}", the length is 5; removing the braces gives 3, term[3] is '?' so the
            // length becomes 2, and the result is "id" starting at offset 1.
            int length = term.length;
            // remove opening and closing paranthesis
            length -= 2;
            // remove ? if optional parameter
            if (term[length] == '?') {
                length -= 1;
            }
            // Names are returned without braces or '?', unlike the mandatory and optional lists,
            // which keep both.
            retList.add(new String(term, 1, length));
            status = mStr.find();
        }

        return retList;
    }

    /**
     * get the list of mandatory template parameters
     *
     * @return The list of mandatory template parameters
     */
    @Override
    public List<String> getMandatoryTemplateParameters() {
        return getMandatoryTemplateParameters(getTemplate());
    }


    protected List<String> getMandatoryTemplateParameters(String tmpl) {

        List<String> retList = new ArrayList<String>();
        if (tmpl == null)
            return retList;

        Pattern pStr = Pattern.compile("\\{\\w+\\}");
        Matcher mStr = pStr.matcher(tmpl);
        boolean status = mStr.find();
        while(status) {
            // Each entry keeps its braces, e.g. "{id}", so it can be used directly as a replace
            // target.
            retList.add(mStr.group());
            status = mStr.find();
        }
        return retList;
    }

    /**
     * get the list of optional template parameters
     *
     * @return The list of optional template parameters
     */
    @Override
    public List<String> getOptionalTemplateParameters() {
        return getOptionalTemplateParameters(getTemplate());
    }

    protected List<String> getOptionalTemplateParameters(String tmpl) {

        List<String> retList = new ArrayList<String>();
        if (tmpl == null)
            return retList;

        Pattern pStr = Pattern.compile("\\{\\w+\\?\\}");
        Matcher mStr = pStr.matcher(tmpl);
        boolean status = mStr.find();
        while(status) {
            retList.add(mStr.group());
            status = mStr.find();
        }
        return retList;
    }

    /**
     * get the url built from the template with the given parameter values
     *
     * @return The url with all parameters replaced
     */
    @Override
    public String getUrlFromTemplate(Map<String, String> parameterValues) {

        String tmpl = getTemplate();
        // A missing template returns null before the map is checked.
        if (tmpl == null)
            return null;

        if (parameterValues == null) {
            throw new IllegalArgumentException(
                "Argument 'parameter' must not be null");
        }

        for (Map.Entry<String, String> e: parameterValues.entrySet()) {
            String value = e.getValue();
            // Null values are skipped, so their mandatory placeholders remain and trigger the
            // exception below.
            if (value == null)
                continue;
            // URLEncoder.encode(String) uses the platform default charset and turns spaces into
            // '+'.
            String encoded = URLEncoder.encode(value);

            // Map keys are bare names, and both the mandatory and the optional placeholder for a
            // key are filled.
            tmpl = tmpl.replace("{" + e.getKey() + "}", encoded).replace("{" + e.getKey() + "?}", encoded);
        }

        // The template is rescanned after substitution, so any "{name}" still present had no
        // non-null value.
        if (!getMandatoryTemplateParameters(tmpl).isEmpty()) {
            throw new IllegalArgumentException("Mandatory parameters missing; Check mandatory parameters before using this method.");
        }

        // each found parameter already includes its braces and '?'
        for (String param : getOptionalTemplateParameters(tmpl)) {
            // Unfilled optional placeholders are dropped entirely. For example,
            // "/Items?top={top?}" becomes "/Items?top=".
            tmpl = tmpl.replace(param, "");
        }

        return tmpl;
    }

    /**
     * {@inheritDoc ISDMParserDocument#write(java.io.BufferedWriter) ISDMParserDocument.write(BufferedWriter)}
     */
    @Override
    public void write(BufferedWriter writer) throws SDMPersistenceException {
        super.write(writer);
        try {
            // The base URL follows the base document data as one line, mirroring read.
            writer.write(this.baseUrl != null ? this.baseUrl : "");
            writer.newLine();
        } catch (IOException e) {
            throw new SDMPersistenceException(e);
        }
    }

    /**
     * {@inheritDoc ISDMParserDocument#read(java.io.BufferedReader) ISDMParserDocument.read(BufferedReader)}
     */
    @Override
    public void read(BufferedReader reader) throws SDMPersistenceException {
        super.read(reader);
        BufferedReader boundedReader = new BoundedBufferedReader(reader);
        try {
            // readLine returns null at end of stream, which leaves baseUrl null.
            this.baseUrl = boundedReader.readLine();
        } catch (IOException e) {
            throw new SDMPersistenceException(e);
        }
    }
}

/*
 * Models a Url element whose template attribute holds placeholders, "{name}" for mandatory and
 * "{name?}" for optional ones. It can list the placeholder names, fill the template from a map
 * with URL-encoded values, and resolve the element text against a base URL that the caller
 * supplies. The base URL is also saved and restored through the text write/read methods.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class ODataURL extends ParserDocument implements IODataURL {

	private static final long serialVersionUID = -2546156721880780858L;
	protected String baseUrl;
	
	
	public ODataURL() {
		super("Url");
	}

	protected ODataURL(int[] elementReferences, String[] attributes) {
		super(elementReferences, attributes);
	}

	public ODataURL( ParserDocument genericParserDoc ){
		super(genericParserDoc);
	}

	@Override
	public String getTemplate() {
		return getAttribute("template");
	}

	@Override
	public String getType() {
		return getAttribute("type");
	}

	/**
	 * Uses the element's text value, not the template attribute, resolved against baseUrl, which
	 * stays null until setBaseUrl is called.
	 */
	@Override
	public String getUrl() {
		String template = getValue();
		return ParserDocument.resolveUrl(baseUrl, template);
	}

	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Returns bare names without braces, in order of appearance. For "{ab?}" the group has length
	 * 5; endIndex starts at 3, which holds '?', so it drops to 2, and new String(parameter, 1, 2)
	 * gives "ab". For "{ab}", endIndex 2 holds 'b' and also gives "ab".
	 */
	@Override
	public List<String> getTemplateParameters() {
		String template = getTemplate();
		List<String> result = new ArrayList<String>();
		if (template == null)
			return result;
		
		Pattern pattern = Pattern.compile("\\{\\w+\\??\\}");
		Matcher matcher = pattern.matcher(template);
		boolean found = matcher.find();
		while (found) {
			// strip the braces and an optional trailing '?'
			char[] parameter = matcher.group().toCharArray();
			int psize = parameter.length;
			int endIndex = psize - 2;
			if (parameter[endIndex] == '?')
				endIndex--;
			result.add(new String(parameter, 1, endIndex));
			found = matcher.find();
		}
		
		return result;
	}

	@Override
	public List<String> getMandatoryTemplateParameters() {
		return getMandatoryTemplateParameters(getTemplate());
	}
	
	/**
	 * Unlike getTemplateParameters, the entries keep their braces, such as "{q}", so callers can
	 * pass them straight to String.replace.
	 */
	protected List<String> getMandatoryTemplateParameters(String template) {
		List<String> result = new ArrayList<String>();
		if (template == null)
			return result;
		
		Pattern pattern = Pattern.compile("\\{\\w+\\}");
		Matcher matcher = pattern.matcher(template);
		boolean found = matcher.find();
		while (found) {
			result.add(matcher.group());
			found = matcher.find();
		}
		
		return result;
	}

	@Override
	public List<String> getOptionalTemplateParameters() {
		return getOptionalTemplateParameters(getTemplate());
	}
	
	/**
	 * Entries keep their braces and the '?', such as "{q?}".
	 */
	protected List<String> getOptionalTemplateParameters(String template) {
		List<String> result = new ArrayList<String>();
		if (template == null)
			return result;
		
		Pattern pattern = Pattern.compile("\\{\\w+\\?\\}");
		Matcher matcher = pattern.matcher(template);
		boolean found = matcher.find();
		while (found) {
			result.add(matcher.group());
			found = matcher.find();
		}
		
		return result;
	}

	/**
	 * Trace for template "s?q={q}&p={p?}" with map {q: "a b"}: q is encoded with the platform
	 * default charset as "a+b" and fills both placeholder forms. No mandatory placeholder remains,
	 * the leftover "{p?}" is removed, and the result is "s?q=a+b&p=". A mandatory key mapped to
	 * null stays in place and triggers the exception.
	 */
	@Override
	public String getUrlFromTemplate(Map<String, String> parameters) {
		String template = getTemplate();
		if (template == null)
			return null;
		
		if (parameters == null)
			throw new IllegalArgumentException("Argument 'parameter' must not be null");
		// parameters without a value are skipped
		Iterator<Entry<String, String>> iEntries = parameters.entrySet().iterator();
		while (iEntries.hasNext()) {
			Entry<String, String> entry = iEntries.next();
			String value = entry.getValue();
			if (value == null)
				continue;
			value = URLEncoder.encode(value);
			template = template.replace("{" + entry.getKey() + "}", value);
			template = template.replace("{" + entry.getKey() + "?}", value);
		}
		
		List<String> templateParameter = getMandatoryTemplateParameters(template);
		if (!templateParameter.isEmpty())
			throw new IllegalArgumentException(
					"Mandatory parameters missing; "
					+ "Check mandatory parameters before using this method.");
			
		
		templateParameter = getOptionalTemplateParameters(template);
		Iterator<String> iParameter = templateParameter.iterator();
		while (iParameter.hasNext()) {
			String parameter = iParameter.next();
			// parameter already contains the braces and '?'
			template = template.replace(parameter, "");
		}
		
		return template;
	}
	
	/**
	 * A null baseUrl is written as an empty line, so after read it comes back as "" rather than
	 * null; readLine returns null only at the end of the stream.
	 */
	@Override
	public void write(BufferedWriter writer) throws PersistenceException {
		super.write(writer);
		
		try {
			writer.write(baseUrl == null ? "" : baseUrl);
			writer.newLine();
		} catch (IOException ioe) {
			throw new PersistenceException(ioe);
		}
	}
	
	@Override
	public void read(BufferedReader reader) throws PersistenceException {
		super.read(reader);

		BufferedReader bufferedReader = new BoundedBufferedReader(reader);
		
		try {
			baseUrl = bufferedReader.readLine();
		} catch (IOException e) {
			throw new PersistenceException(e);
		}
	}

}

/*
 * Wraps a Property node from OData metadata or entry data. Its getters read the standard
 * attributes, and the SAP and GenericPlayer attributes through the prefixes registered for their
 * namespaces. Boolean flags fall back to a default whenever the attribute is missing or
 * unrecognised, and numeric values fall back to 0 whenever parsing fails. Complex properties hold
 * child Property nodes, which can be added, looked up by name or by any attribute, and listed. Two
 * inner comparators order properties by their display-order numbers, placing nulls last.
 */
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class ODataProperty extends ParserDocument implements IODataProperty {

	private static final long serialVersionUID = 2788236361666405931L;

	public ODataProperty() {
		super("Property");
	}

	protected ODataProperty(int[] nodePath, String[] nodes) {
		super(nodePath, nodes);
	}

	public ODataProperty(ParserDocument parserDocument) {
		super(parserDocument);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getName()
	 */
	public String getName() {
		return getAttribute("Name");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getType()
	 */
	public String getType() {
		return getAttribute("Type");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getLabel()
	 */
	public String getLabel() {
		// If no prefix is registered for the SAP namespace, string concatenation yields
		// "null:label" as the key.
		return getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData") + ":label");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#isNullable()
	 */
	public boolean isNullable() {
		// Only a case-insensitive "false" gives false; a missing attribute or any other text, such
		// as "no", gives true.
		String xmlValue = getAttribute("Nullable");
		// default is true
		return (!Boolean.FALSE.toString().equalsIgnoreCase(xmlValue));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#hasFixedLength()
	 */
	public boolean hasFixedLength() {
		// Only a case-insensitive "true" gives true, so a missing attribute or "1" gives false.
		String xmlValue = getAttribute("FixedLength");
		// default is false
		return (Boolean.TRUE.toString().equalsIgnoreCase(xmlValue));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#isCreatable()
	 */
	public boolean isCreatable() {
		// The creatable, updatable, deletable, searchable and filterable flags all use the same
		// rule: only a case-insensitive "false" turns the flag off.
		String xmlValue = getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData") + ":creatable");
		// default is true
		return (!Boolean.FALSE.toString().equalsIgnoreCase(xmlValue));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#isUpdatable()
	 */
	public boolean isUpdatable() {
		String xmlValue = getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData") + ":updatable");
		// default is true
		return (!Boolean.FALSE.toString().equalsIgnoreCase(xmlValue));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#isDeletable()
	 */
	public boolean isDeletable() {
		String xmlValue = getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData") + ":deletable");
		// default is true
		return (!Boolean.FALSE.toString().equalsIgnoreCase(xmlValue));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#isSearchable()
	 */
	public boolean isSearchable() {
		String xmlValue = getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData") + ":searchable");
		// default is true
		return (!Boolean.FALSE.toString().equalsIgnoreCase(xmlValue));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#isFilterable()
	 */
	public boolean isFilterable() {
		String xmlValue = getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData") + ":filterable");
		// default is true
		return (!Boolean.FALSE.toString().equalsIgnoreCase(xmlValue));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#isUnicode()
	 */
	public boolean isUnicode() {
		String xmlValue = getAttribute("Unicode");
		// default is false
		return (Boolean.TRUE.toString().equalsIgnoreCase(xmlValue));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getDefaultValue()
	 */
	public String getDefaultValue() {
		return getAttribute("DefaultValue");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getMaxLength()
	 */
	public int getMaxLength() {
		try {
			// A missing or non-numeric value gives 0; for example MaxLength="Max" yields 0, just
			// as an absent attribute does.
			return Integer.parseInt(getAttribute("MaxLength"));
		} catch (Exception e) {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getPrecision()
	 */
	public String getPrecision() {
		return getAttribute("Precision");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getScale()
	 */
	public String getScale() {
		return getAttribute("Scale");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getCollation()
	 */
	public String getCollation() {
		return getAttribute("Collation");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getSemantics()
	 */
	public String getSemantics() {
		return getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData") + ":semantics");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getListDisplayOrder()
	 */
	public int getListDisplayOrder() {
		try {
			// The number comes from the GenericPlayer display-order attribute, and any failure to
			// parse it gives 0.
			return Integer
					.parseInt(getAttribute(prefixMapping
							.get("http://www.sap.com/Protocols/SAPData/GenericPlayer")
							+ ":display-order"));
		} catch (Exception e) {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getDetailDisplayOrder()
	 */
	public int getDetailDisplayOrder() {
		try {
			// This reads the same display-order attribute as getListDisplayOrder, so both methods
			// return the same number for any property.
			return Integer
					.parseInt(getAttribute(prefixMapping
							.get("http://www.sap.com/Protocols/SAPData/GenericPlayer")
							+ ":display-order"));
		} catch (Exception e) {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#isComplex()
	 */
	public boolean isComplex() {
		// The type name is upper-cased so that both checks ignore case; for example "Edm.String"
		// becomes "EDM.STRING".
		String strODataType = getAttribute("Type").toUpperCase();
		// Any name in the EDM namespace counts as simple without further checks.
		if (strODataType.startsWith("EDM.")) {
			return false;
		}

		// Simple type
		try {
			// valueOf throws IllegalArgumentException when the name is not one of the enum's
			// constants, and that falls through to the complex result; for example "Model.Address"
			// gives true.
			EDMSIMPLETYPES.valueOf(strODataType);
			return false;
		} catch (IllegalArgumentException e) {
			// ignore this
		}

		// default - complex
		return true;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.mobile.lib.parser.IODataProperty#putChildPropertyData(com.sap
	 * .mobile.lib.parser.IODataProperty)
	 */
	public void putChildPropertyData(IODataProperty odataProperty) {

		// The property is stored as a child node, where the three lookup methods below find it.
		putDocument(odataProperty);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.mobile.lib.parser.IODataProperty#getChildPropertyData(java.lang
	 * .String)
	 */
	public IODataProperty getChildPropertyData(String childPropertyName) {

		// check for nulls
		if (childPropertyName == null) {
			throw new IllegalArgumentException(
					"Argument 'propertyName' must not be null.");
		}

		String[] documentNames = { "Property" };

		// Only child elements named "Property" are searched, matching the Name attribute exactly.
		List<IParserDocument> docList = getDocumentsWithAttribute("Name",
				childPropertyName, documentNames);

		// A missing match gives null rather than an exception; when several children match, the
		// first one is used.
		if (docList == null || docList.isEmpty()) {
			return null;
		}

		return new ODataProperty((ParserDocument) docList.get(0));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.mobile.lib.parser.IODataProperty#getChildPropertiesDataWithAttribute
	 * (java.lang.String, java.lang.String)
	 */
	public List<IODataProperty> getChildPropertiesDataWithAttribute(
			String attributeName, String attributeValue) {

		// Matching here is case-sensitive.
		return getChildPropertiesDataWithAttribute(attributeName,
				attributeValue, false);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.mobile.lib.parser.IODataProperty#getChildPropertiesDataWithAttribute
	 * (java.lang.String, java.lang.String, boolean)
	 */
	public List<IODataProperty> getChildPropertiesDataWithAttribute(
			String attributeName, String attributeValue, boolean caseInsensitive) {

		// check for nulls
		if (attributeName == null) {
			throw new IllegalArgumentException(
					"Argument 'attributeName' must not be null.");
		}
		if (attributeValue == null) {
			throw new IllegalArgumentException(
					"Argument 'attributeValue' must not be null.");
		}

		List<IODataProperty> odpList = new ArrayList<IODataProperty>();

		String[] documentNames = { "Property" };

		// Each matching child is wrapped in a new ODataProperty, and the list is empty when
		// nothing matches.
		List<IParserDocument> docList = getDocumentsWithAttribute(attributeName,
				attributeValue, caseInsensitive, documentNames);

		for (IParserDocument doc : docList) {
			odpList.add(new ODataProperty((ParserDocument) doc));
		}

		return odpList;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.mobile.lib.parser.IODataProperty#getChildPropertiesData()
	 */
	public List<IODataProperty> getChildPropertiesData() {

		String[] documentNames = { "Property" };

		// This lists all Property children, in the order getDocuments returns them.
		List<IParserDocument> docList = getDocuments(documentNames);
		List<IODataProperty> childPropertiesList = new ArrayList<IODataProperty>();

		for (IParserDocument doc : docList) {
			childPropertiesList.add(new ODataProperty((ParserDocument) doc));
		}

		return childPropertiesList;
	}

	/**
	 * 
	 * Compares two ODataProperties<br>
	 * 
	 * <ol>
	 * <li>NULL is greater than all</li>
	 * <li>DetailDisplayOrder attribute number is used for compare</li>
	 * </ol>
	 * 
	 * @see Comparator
	 * 
	 */
	public class DetailDisplayOrderComparator implements
			Comparator<IODataProperty> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object,
		 * java.lang.Object)
		 */
		public int compare(IODataProperty op1, IODataProperty op2) {

			// check for nulls
			if (op2 == null) {
				// Non-null values sort before null ones; op2 is checked first, so comparing null
				// with null also yields -1.
				return -1;
			}

			if (op1 == null) {
				return 1;
			}

			// The difference of the two orders decides; for example orders 3 and 5 give -2, so 3
			// comes first, and a property with no order counts as 0.
			return (op1.getDetailDisplayOrder() - op2.getDetailDisplayOrder());
		}

	}

	/**
	 * 
	 * Compares two ODataProperties<br>
	 * 
	 * <ol>
	 * <li>NULL is greater than all</li>
	 * <li>ListDisplayOrder attribute number is used for compare</li>
	 * </ol>
	 * 
	 * @see Comparator
	 * 
	 */
	public class ListDisplayOrderComparator implements
			Comparator<IODataProperty> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object,
		 * java.lang.Object)
		 */
		public int compare(IODataProperty op1, IODataProperty op2) {

			// check for nulls
			if (op2 == null) {
				// The null handling is the same as in DetailDisplayOrderComparator: non-null
				// values sort before null ones.
				return -1;
			}

			if (op1 == null) {
				return 1;
			}

			// The list orders are subtracted, so lower numbers come first and missing orders count
			// as 0.
			return (op1.getListDisplayOrder() - op2.getListDisplayOrder());
		}

	}

	@Override
	public String getValue() {

		return super.getValue();
	}

	@Override
	public void setValue(String text) {

		// A null text is ignored, and any value set earlier stays in place.
		if (text == null)
			return;

		super.putValue(text);

	}
}

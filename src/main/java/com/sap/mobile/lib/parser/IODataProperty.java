package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * One Property element; a complex property holds nested properties reached through the
 * child-property methods below.
 */
@Deprecated
public interface IODataProperty extends IParserDocument{

	public static final String ELEMENT_PROPERTY = "Property";

	public static final String ATTRIBUTE_NAME = "Name";

	public static final String ATTRIBUTE_TYPE = "Type";

	public static final String ATTRIBUTE_UNICODE = "Unicode";

	public static final String ATTRIBUTE_MAXLENGTH = "MaxLength";

	public static final String ATTRIBUTE_FIXEDLENGTH = "FixedLength";

	public static final String ATTRIBUTE_NULLABLE = "Nullable";

	public static final String ATTRIBUTE_COLLATION = "Collation";

	public static final String ATTRIBUTE_DEFAULTVALUE = "DefaultValue";

	/**
	 * Both display-order constants hold the same string, so detail and list order cannot be told
	 * apart by attribute name.
	 */
	public static final String ATTRIBUTE_DETAIL_DISPLAYORDER = "display-order";

	public static final String ATTRIBUTE_LIST_DISPLAYORDER = "display-order";

	/**
	 * updatable, deletable, creatable, filterable and searchable must stay equal to the same
	 * constants in IODataCollection; IODataEntitySet repeats all but filterable.
	 */
	public static final String ATTRIBUTE_UPDATABLE = "updatable";

	public static final String ATTRIBUTE_DELETABLE = "deletable";

	public static final String ATTRIBUTE_CREATABLE = "creatable";

	public static final String ATTRIBUTE_FILTERABLE = "filterable";

	public static final String ATTRIBUTE_SEARCHABLE = "searchable";

	public static final String ATTRIBUTE_VISIBLEINLIST = "visible-in-list";

	public static final String ATTRIBUTE_VISIBLEINDETAIL = "visible-in-detail";

	public static final String ATTRIBUTE_USEINSEARCH = "use-in-search";

	public static final String ATTRIBUTE_SEMANTICS = "semantics";

	public static final String ATTRIBUTE_LABEL = "label";

    public static final String ATTRIBUTE_PRECISION = "Precision";

    public static final String ATTRIBUTE_SCALE = "Scale";

    /**
     * @return <code>true</code> when the FixedLength
     * 			attribute was set; <code>false</code> otherwise
     */
    boolean hasFixedLength();

	/**
	 * @return the detail display-order attribute
	 */
	int getDetailDisplayOrder();

	/**
	 * @return the list display-order attribute
	 */
	int getListDisplayOrder();

	/**
	 * @return <code>true</code> when the Filterable attribute
	 * 			was set to true; <code>false</code> otherwise
	 */
	boolean isFilterable();

    /**
     * @return <code>true</code> when the Unicode attribute
     *          was set to true; <code>false</code> otherwise
     */
    boolean isUnicode();

	/**
	 * @return <code>true</code> when the Searchable attribute
	 * 			was set to true; <code>false</code> otherwise
	 */
	boolean isSearchable();

	/**
	 * @return <code>true</code> when the <code>creatable</code> attribute
	 * 			was set to <code>true</code>; <code>false</code> otherwise
	 */
	boolean isCreatable();

	/**
	 * @return <code>true</code> when the <code>updatable</code> attribute
	 * 			was set to <code>true</code>; <code>false</code> otherwise
	 */
	boolean isUpdatable();

	/**
	 * @return <code>true</code> when the <code>deletable</code> attribute
	 * 			was set to <code>true</code>; <code>false</code> otherwise
	 */
	boolean isDeletable();

	/**
	 * @return <code>true</code> when the Nullable attribute
	 * 			was set to true; <code>false</code> otherwise
	 */
	boolean isNullable();

	/**
	 * @return the Collation attribute
	 */
	String getCollation();

	/**
	 * @return the <code>MaxLength</code> attribute
	 */
	int getMaxLength();

	/**
	 * @return the <code>name</code> attribute
	 */
	String getName();

	/**
	 * @return the Type attribute
	 */
	String getType();

	/**
	 * @return the label
	 */
	String getLabel();

    String getValue();

    String getDefaultValue();

    String getSemantics();

    /**
     * Pairs with getChildPropertiesData and getChildPropertyData below, which expose nested
     * properties.
     */
    void putChildPropertyData(IODataProperty property);

    public void setValue(String value);

    public List<IODataProperty> getChildPropertiesData();

    public List<IODataProperty> getChildPropertiesDataWithAttribute(String attributeName, String attributeValue);

    public List<IODataProperty> getChildPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean propertyNameRequired);

    public IODataProperty getChildPropertyData(String subPropertyName);


    /**
     * Precision and Scale come back as String, unlike the int getMaxLength, so absence can be null
     * rather than a number.
     */
    public String getPrecision();

    public String getScale();

    public boolean isComplex();

}

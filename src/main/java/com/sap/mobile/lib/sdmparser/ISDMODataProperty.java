package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataProperty}.
 */
@Deprecated
public interface ISDMODataProperty extends ISDMParserDocument{

	public static final String ELEMENT_PROPERTY = "Property";

	public static final String ATTRIBUTE_NAME = "Name";

	public static final String ATTRIBUTE_TYPE = "Type";

	public static final String ATTRIBUTE_UNICODE = "Unicode";

	public static final String ATTRIBUTE_MAXLENGTH = "MaxLength";

	public static final String ATTRIBUTE_FIXEDLENGTH = "FixedLength";

	public static final String ATTRIBUTE_NULLABLE = "Nullable";

	public static final String ATTRIBUTE_COLLATION = "Collation";

	public static final String ATTRIBUTE_DEFAULTVALUE = "DefaultValue";

	public static final String ATTRIBUTE_DETAIL_DISPLAYORDER = "display-order";

	public static final String ATTRIBUTE_LIST_DISPLAYORDER = "display-order";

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

    boolean hasFixedLength();

	int getDetailDisplayOrder();

	int getListDisplayOrder();

	boolean isFilterable();

    boolean isUnicode();

	boolean isSearchable();

	boolean isCreatable();

	boolean isUpdatable();

	boolean isDeletable();

	boolean isNullable();

	String getCollation();

	int getMaxLength();

	String getName();

	String getType();

	String getLabel();

    String getValue();

    String getDefaultValue();

    String getSemantics();

    void putChildPropertyData(ISDMODataProperty property);

    public void setValue(String value);

    public List<ISDMODataProperty> getChildPropertiesData();

    public List<ISDMODataProperty> getChildPropertiesDataWithAttribute(String attributeName, String attributeValue);

    public List<ISDMODataProperty> getChildPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean propertyNameRequired);

    public ISDMODataProperty getChildPropertyData(String subPropertyName);

    public String getPrecision();

    public String getScale();

    public boolean isComplex();

}

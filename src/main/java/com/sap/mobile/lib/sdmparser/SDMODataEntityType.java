/*
 * Wraps a parsed EntityType element of OData metadata and answers questions about it by searching
 * its child documents with the inherited lookup helpers. Each list method builds new
 * SDMODataProperty or SDMODataNavigationProperty wrappers around the child documents it finds, so
 * every call returns fresh objects in document order. getProperties needs the schema to be set
 * through setSchema first, because it resolves non-EDM property types against ComplexType elements
 * in that schema.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * A metadata entity type.
 * 
 */
@Deprecated
@SuppressWarnings("deprecation")
public class SDMODataEntityType extends SDMParserDocument implements ISDMODataEntityType 
{
	private static final long serialVersionUID = 3161500573667126583L;
	
	/**
	 * Used only by getProperties to look up complex types; no constructor sets it, so it stays
	 * null until setSchema is called.
	 */
	private ISDMODataSchema schema;

	public SDMODataEntityType() {
		super("EntityType");
	}

    protected SDMODataEntityType(final int[] indexData, final String[] strings) {
    	super(indexData, strings);
    }

    public SDMODataEntityType(final SDMParserDocument sourceDoc) {
    	super(sourceDoc);
    }

	protected ISDMODataSchema getSchema() {
		return schema;
	}

	protected void setSchema(final ISDMODataSchema schema) {
		this.schema = schema;
	}

	@Override
    public String getName() {
    	return getAttribute("Name");
    }

	@Override
	public List<String> getKeyPropertyNames() {
		// Key property names are taken from the Name attribute of the PropertyRef elements under
		// Key, so a composite key yields one name per PropertyRef.
		return getAttributes("Key", "PropertyRef", "Name");
	}

	@Override
	public List<ISDMODataProperty> getGPVisibleInListPropertiesData() {
		// The attribute name is built from whatever prefix this document maps to the GenericPlayer
		// namespace, so the lookup follows the document's own prefix choice; the two-argument
		// overload compares the value to "true" without substring matching.
		return getPropertiesWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer") + ":visible-in-list", Boolean.TRUE.toString());
	}

	@Override
	public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData() {
		return getPropertiesWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer") + ":visible-in-detail", Boolean.TRUE.toString());
	}

	@Override
    public List<ISDMODataProperty> getSearchablePropertiesData(final String searchAttributeName) {
        // A null name is rejected before any lookup runs.
        if (searchAttributeName == null) {
            throw new IllegalArgumentException("Argument 'searchAttributeName' must not be null.");
        }
        // Unlike the visible-in-list and visible-in-detail lookups, the search lookups pass true
        // for substring matching.
        return getPropertiesWithAttribute(searchAttributeName, Boolean.TRUE.toString(), true);
    }

	@Override
	public List<ISDMODataProperty> getSAPSearchablePropertiesData() {
		return getPropertiesWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData") + ":searchable", Boolean.TRUE.toString(), true);
	}

	@Override
	public List<ISDMODataProperty> getGPUseInSearchPropertiesData() {
		return getPropertiesWithAttribute(getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer") + ":use-in-search", Boolean.TRUE.toString(), true);
	}

	@Override
    public List<ISDMODataProperty> getPropertiesWithAttribute(final String attributeName, final String attributeValue) {
    	return getPropertiesWithAttribute(attributeName, attributeValue, false);
    }

    @Override
    public List<ISDMODataProperty> getPropertiesWithAttribute(final String attributeName, final String attributeValue, final boolean substringMatch) {
		// Only Property children are searched; each match is cast to the concrete
		// SDMParserDocument so it can be wrapped.
		final List<ISDMParserDocument> propertyDocs = getDocumentsWithAttribute(attributeName, attributeValue, substringMatch, "Property");
		final List<ISDMODataProperty> properties = new ArrayList<ISDMODataProperty>();

		for (final ISDMParserDocument propertyDoc : propertyDocs) {
				properties.add(new SDMODataProperty((SDMParserDocument) propertyDoc));
		}

		return properties;
    }

	@Override
    public ISDMODataProperty getProperty(final String name) {
		if (name == null) {
		    throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
		}
		// Matches on the Name attribute without substring matching and returns the first hit, or
		// null when there is none.
		final List<ISDMODataProperty> properties = getPropertiesWithAttribute("Name", name);
    	if (properties.isEmpty()) {
    		return null;
    	}
    	return properties.get(0);
    }

	@Override
    public List<ISDMODataProperty> getProperties() {
		final List<ISDMParserDocument> propertyDocs = getDocuments(
				"Property");
		final List<ISDMODataProperty> properties = new ArrayList<ISDMODataProperty>();
		for (final ISDMParserDocument propertyDoc : propertyDocs) 
		{
			// Type is dereferenced directly, so every Property is expected to carry a Type
			// attribute.
			final String type = propertyDoc.getAttribute("Type");
			// The prefix check ignores case, so "Edm.String" and "EDM.String" both count as simple
			// types and are wrapped without looking anything up.
			if (type.toUpperCase().startsWith("EDM"))
				properties.add(new SDMODataProperty((SDMParserDocument) propertyDoc));
			else
			{
				// Drops the namespace qualifier up to the last dot, e.g. "Model.Address" becomes
				// "Address"; a type without a dot is used whole.
				final String shortType = type.substring(type.lastIndexOf(".")+1);
				// Complex types are searched by their short name among the ComplexType elements of
				// the schema, which must already be set.
				final List<ISDMParserDocument> CTDocs = getSchema().getDocumentsWithAttribute(
						"Name", shortType, "ComplexType");
				final ISDMODataProperty complexProperty = new SDMODataProperty((SDMParserDocument) propertyDoc);
				// Child properties are attached only when exactly one ComplexType matches; with
				// zero or several matches, the property is still added, but without children.
				if (CTDocs.size() == 1){
					final List<ISDMParserDocument> childPropertyDocs = CTDocs.get(0).getDocuments("Property");
					for (final ISDMParserDocument childPropertyDoc: childPropertyDocs){
						complexProperty.putChildPropertyData(new SDMODataProperty((SDMParserDocument) childPropertyDoc));
					}
				}
				properties.add(complexProperty);	
			}
		}			
		return properties;
    }

    @Override
    public boolean hasStream() {
		// The HasStream attribute is compared with "true" ignoring case, so a missing attribute
		// yields false.
		final String mNs = this.prefixMapping
				.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		return Boolean.TRUE.toString().equalsIgnoreCase(
				getAttribute(mNs + ":HasStream"));
    }

	@Override
    public List<ISDMODataNavigationProperty> getNavigationProperties() {
	   	final List<ISDMParserDocument> navigationDocs = getDocuments("NavigationProperty");
    	final List<ISDMODataNavigationProperty> navigations = new ArrayList<ISDMODataNavigationProperty>();
    	for (final ISDMParserDocument navigationDoc : navigationDocs) {
    		navigations.add(new SDMODataNavigationProperty((SDMParserDocument) navigationDoc));
    	}
    	return navigations;
    }

	@Override
	public ISDMODataNavigationProperty getNavigationProperty(final String name) {
		// Returns a wrapper for the first NavigationProperty whose Name equals name, or null when
		// none matches.
		final List<ISDMParserDocument> navigations = getDocumentsWithAttribute("Name", name, "NavigationProperty");
		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}
		if (navigations.isEmpty()) {
			return null;
		}
		return new SDMODataNavigationProperty((SDMParserDocument) navigations.get(0));
	}

}

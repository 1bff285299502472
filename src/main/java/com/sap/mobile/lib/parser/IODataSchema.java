/*
 * Models the OData metadata document, from Edmx through DataServices to Schema, and looks up its
 * entity types, entity sets, associations, association sets, complex types and function imports by
 * name. It also resolves a collection id to its entity type and function imports, and maps a
 * navigation property with its relationship to a target collection id. This schema and a service
 * document can be linked both ways, through setServiceDocument here and setSchema there.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

@Deprecated
public interface IODataSchema extends IParserDocument{

	public static final String ELEMENT_EDMX = "Edmx";

	public static final String ELEMENT_DATASERVICES = "DataServices";

	public static final String ELEMENT_SCHEMA = "Schema";

	public static final String ATTRIBUTE_NAMESPACE = "Namespace";

	public static final String ATTRIBUTE_NAME = "Name";

	public static final String ATTRIBUTE_ENTITYSET = "EntitySet";

	public static final String ATTRIBUTE_ENTITYTYPE = "EntityType";

	public static final String ELEMENT_ENTITYSET = "EntitySet";

	public static final String ELEMENT_ENTITYTYPE = "EntityType";

	public static final String ELEMENT_FUNCTIONALIMPORT = "FunctionImport";

	/**
	 * The action-for value is the same string as IODataFunctionImport.ATTRIBUTE_ACTION_FOR.
	 */
	public static final String ACTION_FOR = "action-for";

	public static final String ELEMENT_ENTITYCONTAINER = "EntityContainer";

	public static final String ELEMENT_COMPLEXTYPE = "ComplexType";

	IODataEntityType getEntityType(String entityTypeName);

	IODataAssociation getAssociation(String associationName);

	IODataAssociationSet getAssociationSet(String associationSetName);

	List<IODataComplexType> getComplexTypes();

	IODataComplexType getComplexType(String complexTypeName);

	List<IODataFunctionImport> getFunctionImports();

	List<IODataFunctionImport> getFunctionImportsForCollection(String collectionId);

	List<IODataAssociationSet> getAssociationSets();

	List<IODataAssociation> getAssociations();

	IODataEntityType getEntityTypeForCollection(String collectionId);

	/**
	 * Takes the relationship as well: the association name held in a navigation property's
	 * Relationship attribute.
	 */
	String getTargetCollectionIdForNavigationProperty(
			String navigationPropertyName,
			String relationshipName);

	void setServiceDocument(IODataServiceDocument document);

	IODataServiceDocument getServiceDocument();

    IODataEntitySet getEntitySet(String entitySetName);
}

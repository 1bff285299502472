package com.sap.mobile.lib.sdmparser;

import java.util.List;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataSchema}.
 */
@Deprecated
public interface ISDMODataSchema extends ISDMParserDocument{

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

	public static final String ACTION_FOR = "action-for";

	public static final String ELEMENT_ENTITYCONTAINER = "EntityContainer";

	public static final String ELEMENT_COMPLEXTYPE = "ComplexType";

	ISDMODataEntityType getEntityType(String entityTypeName);

	ISDMODataAssociation getAssociation(String associationName);

	ISDMODataAssociationSet getAssociationSet(String associationSetName);

	List<ISDMODataComplexType> getComplexTypes();

	ISDMODataComplexType getComplexType(String complexTypeName);

	List<ISDMODataFunctionImport> getFunctionImports();

	List<ISDMODataFunctionImport> getFunctionImportsForCollection(String collectionId);

	List<ISDMODataAssociationSet> getAssociationSets();

	List<ISDMODataAssociation> getAssociations();

	ISDMODataEntityType getEntityTypeForCollection(String collectionId);

	String getTargetCollectionIdForNavigationProperty(
			String navigationPropertyName,
			String relationshipName);

	void setServiceDocument(ISDMODataServiceDocument document);

	ISDMODataServiceDocument getServiceDocument();

    ISDMODataEntitySet getEntitySet(String entitySetName);
}

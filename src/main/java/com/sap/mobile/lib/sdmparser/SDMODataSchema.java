package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the implementation of the interface {@link ISDMODataSchema ISDMODataSchema}.
 */
@Deprecated
public class SDMODataSchema extends SDMParserDocument implements ISDMODataSchema {

    private static final long serialVersionUID = 1862727521467763505L;

    protected ISDMODataServiceDocument serviceDocument;

    public SDMODataSchema() {
        super("Schema");
    }

    protected SDMODataSchema(int[] id2object, String[] object2id) {
        super(id2object, object2id);
    }

   /**
     * Constructor for converting an instance of this class into a schema-document.
     *
     * @param serviceDocument
     *       The document of type <code>SDMParserDocument</code> whose content is converted into an instance of SDMODataSchema
     */
    public SDMODataSchema(SDMParserDocument serviceDocument) {
        super(serviceDocument);
    }

    /**
     * get the entity set document for given collection id.
     *
     * @param collectionId
     *       The collection id of the entity set document that has to be returned
     * @return the entity set document with given collection id
     */
    @Override
    public SDMODataEntitySet getEntitySet(String collectionId){
        // Entity sets are matched on their Name attribute; the comparison is exact and
        // case-sensitive.
        String name = "Name";
        String documentType = "EntityContainer";

        // The path segments below use the prefix this document maps to the EDMX namespace URI, so
        // "DataServices" must be joined to that prefix.
        String ecname = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");

        if (collectionId == null)
            throw new IllegalArgumentException( "Argument 'collectionId' must not be null.");

        // This searches every Schema and every EntityContainer under DataServices, not only the
        // first.
        List<ISDMParserDocument> entitySets = getDocuments(ecname + ":" + "DataServices", "Schema", documentType, "EntitySet");

        for (ISDMParserDocument s : entitySets){
              // The first set whose Name equals collectionId wins, and the method returns null
              // when none matches.
              if(collectionId.equals(s.getAttribute(name))){
                    return new SDMODataEntitySet((SDMParserDocument) s);
            }
        }
        return null;
    }

   /**
     * get the entity type for the given entityTypeRef
     *
     * @param entityTypeRef
     *       The name of the entity type that has to be returned
     * @return the entity type with given name
     */
    @Override
    public SDMODataEntityType getEntityType(String entityTypeRef) {

        if (entityTypeRef == null) {
            throw new IllegalArgumentException(
                "Argument 'entityTypeReference' must not be null.");
        }

        // The split is on the last dot because namespaces may contain dots. For example,
        // "A.B.Order" gives namespace "A.B" and name "Order".
        int lastDot = entityTypeRef.lastIndexOf('.');
        String edmxNs = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");

        // With no dot, or only a trailing dot ("Order." has lastDot 5 and length - 1 of 5), the
        // whole string is matched as an unqualified Name across all schemas.
        if (lastDot < 0 || lastDot >= entityTypeRef.length() - 1) {

            // Only the first EntityType with that Name is used, whichever schema it is in.
            List<ISDMParserDocument> entityTypeDocuments = this.getDocumentsWithAttribute("Name", entityTypeRef, new String[]{edmxNs + ":" + "DataServices", "Schema", "EntityType"});

            if (entityTypeDocuments.isEmpty()) {
                return null;
            }
            return new SDMODataEntityType((SDMParserDocument) entityTypeDocuments.get(0));
        }

        String namespace = entityTypeRef.substring(0, lastDot);
        String entityTypeName = entityTypeRef.substring(lastDot + 1);

        // Only the first Schema whose Namespace equals the prefix is searched.
        List<ISDMParserDocument> schemaDocuments = this.getDocumentsWithAttribute("Namespace", namespace, new String[]{edmxNs + ":" + "DataServices", "Schema"});

        if (schemaDocuments.isEmpty()) {
            return null;
        }
        ISDMParserDocument schemaDocument = schemaDocuments.get(0);
        // This search is relative to the chosen Schema, so the path starts at EntityType.
        List<ISDMParserDocument> entityTypeDocuments = schemaDocument.getDocumentsWithAttribute("Name", entityTypeName, new String[]{"EntityType"});
        if (entityTypeDocuments.isEmpty()) {
            return null;
        }
        SDMODataEntityType entityType = new SDMODataEntityType((SDMParserDocument) entityTypeDocuments.get(0));
        // The type keeps a link back to this schema object.
        entityType.setSchema(this);
        return entityType;
    }

    /**
     * get the entity type of the entity set with given collection id.
     *
     * @param collectionId
     *       The collection id of the entity set whose entity type has to be returned
     * @return the entity type for given collection id
     */
    @Override
    public SDMODataEntityType getEntityTypeForCollection(String collectionId) {
        if (collectionId == null) {
            throw new IllegalArgumentException(
                "Argument 'collectionId' must not be null.");
        }
        SDMODataEntitySet entitySet = getEntitySet(collectionId);
        if (entitySet == null) {
            return null;
        }
        // The EntityType attribute may be qualified or not, and getEntityType accepts both forms.
        String entityTypeReference = entitySet.getAttribute("EntityType");

        if (entityTypeReference == null) {
            return null;
        }
        return getEntityType(entityTypeReference);
    }

    /**
     * get List of function import document available in the schema.
     *
     * @return the List of function import document available in the schema
     */
    @Override
    public List<ISDMODataFunctionImport> getFunctionImports() {

        // setServiceDocument must have been called first, because each function import takes its
        // base URL from the service document.
        List<ISDMParserDocument> documentWithAttrib = getDocuments(prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx")+ ":" +"DataServices", "Schema","EntityContainer", "FunctionImport");
        List<ISDMODataFunctionImport> iFIList = new ArrayList<ISDMODataFunctionImport>();
        SDMODataFunctionImport sdmfiObj;
        for(ISDMParserDocument document:documentWithAttrib){
            sdmfiObj = new SDMODataFunctionImport((SDMParserDocument)document);
            sdmfiObj.setBaseUrl(serviceDocument.getBaseUrl());
            iFIList.add(sdmfiObj);
        }
        return iFIList;
    }

    /**
     * get List of function import document for a given collection.
     *
     * @param collectionId
     *       The collection id of the functionImport document that has to be returned
     * @return the List of function import document who entity set is same as the given collection id
     */
    @Override
    public List<ISDMODataFunctionImport> getFunctionImportsForCollection(String collectionId) {

        if (collectionId == null) {
            throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
        }
        
        String edmx = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
        String sap = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
      
        List<ISDMParserDocument> fiList = getDocuments(edmx+ ":" +"DataServices", "Schema", "EntityContainer", "FunctionImport");
        List<ISDMODataFunctionImport> iFIList = new ArrayList<ISDMODataFunctionImport>();
        SDMODataFunctionImport sdmfiObj;
        for(ISDMParserDocument document:fiList){
            // An import matches on its EntitySet attribute or on the action-for attribute under
            // the prefix mapped to the SAPData namespace. An import matching both is added once.
            if(collectionId.equals(document.getAttribute("EntitySet"))||collectionId.equals(document.getAttribute(sap+":"+"action-for"))){
                sdmfiObj = new SDMODataFunctionImport((SDMParserDocument)document);
                sdmfiObj.setBaseUrl(serviceDocument.getBaseUrl());
                iFIList.add(sdmfiObj);
            }
        }
        return iFIList;
    }

    /**
     * get List of complex type documents from the schema document.
     *
     * @return List of complex type documents available in the schema
     */
    @Override
    public List<ISDMODataComplexType> getComplexTypes(){
        String edmx = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
        // Complex types are direct children of Schema, not of EntityContainer.
        List<ISDMParserDocument> complexDocumentFound = getDocuments(edmx+ ":" +"DataServices", "Schema", "ComplexType");
        List<ISDMODataComplexType> complexList = new ArrayList<ISDMODataComplexType>();
        for(ISDMParserDocument document:complexDocumentFound){
            complexList.add(new SDMODataComplexType((SDMParserDocument)document));
            
        }

        return complexList;
    }

    /**
     * get the ComplexType document for given name.
     *
     * @param complexTypeReference
     *       The name of the complex type document that has to be returned
     * @return the complex type document with given name
     */
    @Override
    public SDMODataComplexType getComplexType(String complexTypeReference) {

        if (complexTypeReference == null) {
            throw new IllegalArgumentException(
                "Argument 'complexTypeReference' must not be null.");
        }

        // Qualified and unqualified references are split the same way as in getEntityType. For
        // example, "NS.Address" gives namespace "NS" and name "Address".
        int lastDot = complexTypeReference.lastIndexOf('.');
        String edmxNs = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
        
        String documentType="ComplexType";
        
        if (lastDot < 0 || lastDot >= complexTypeReference.length() - 1) {

            List<ISDMParserDocument> complexTypedocs = this.getDocumentsWithAttribute("Name", complexTypeReference, new String[]{edmxNs + ":" + "DataServices", "Schema", documentType});

            if (complexTypedocs.isEmpty()) {
                return null;
            }
            return new SDMODataComplexType((SDMParserDocument) complexTypedocs.get(0));
        }
        String namespace = complexTypeReference.substring(0, lastDot);
        String complexTypeName = complexTypeReference.substring(lastDot + 1);
        List<ISDMParserDocument> schemaDocuments = this.getDocumentsWithAttribute("Namespace", namespace, new String[]{edmxNs + ":" + "DataServices", "Schema"});
        if (schemaDocuments.isEmpty()) {
            return null;
        }
        ISDMParserDocument schemaDocument = schemaDocuments.get(0);
        List<ISDMParserDocument> complexTypedocument = schemaDocument.getDocumentsWithAttribute("Name", complexTypeName, new String[]{documentType});
        if (complexTypedocument.isEmpty()) {
            return null;
        }
        return new SDMODataComplexType((SDMParserDocument) complexTypedocument.get(0));
    }

    /**
     * get the entity set name for the navigation property
     *
     * @param sourceCollection
     *       The source collection id of the entity document to which the navigation property belongs
     * @param navigationProperty
     *       The name of the navigation property document from which the entity set name has to be fetched
     * @return the entity set name of the navigation property
     */
    @Override
    public String getTargetCollectionIdForNavigationProperty(String sourceCollection, String navigationProperty) {

        if (sourceCollection == null) {
            throw new IllegalArgumentException(
                "Argument 'sourceCollectionId' must not be null.");
        }

        if (navigationProperty == null) {
            throw new IllegalArgumentException(
                "Argument 'navigationPropertyName' must not be null.");
        }

        // The chain runs from the collection to its entity type, then to the navigation property,
        // Relationship, Association, AssociationSet, and finally the end for ToRole. Any missing
        // link returns null.
        ISDMODataEntityType entityType = getEntityTypeForCollection(sourceCollection);

        if (entityType == null) {
            return null;
        }

        ISDMODataNavigationProperty np = entityType.getNavigationProperty(navigationProperty);

        if (np == null) {
            return null;
        }

        String toRole = np.getToRole();
        if (toRole == null) {
            return null;
        }
        String relationhip = np.getRelationship();
        if (relationhip == null) {
            return null;
        }
        // Relationship is usually namespace-qualified, and getAssociation accepts either form.
        ISDMODataAssociation association = getAssociation(relationhip);
        if (association == null) {
            return null;
        }
        String associationName = association.getName();

        // The qualified name is rebuilt from the relationship's namespace and the association's
        // own Name. For example, "NS.Order_Items" gives "NS." + "Order_Items". With no dot, or a
        // dot at index 0, the bare Name is kept.
        int lastDot = relationhip.lastIndexOf('.');
        if (lastDot > 0) {
            associationName = relationhip.substring(0, lastDot + 1) + associationName;
        }

        // The AssociationSet is found by its Association attribute, so this name must carry the
        // same namespace prefix that attribute uses.
        ISDMODataAssociationSet associationSet = getAssociationSet(associationName);

        if (associationSet == null) {
            return null;
        }

        // ToRole names the end on the target side; that end's EntitySet is the target collection.
        ISDMODataAssociation.ISDMODataAssociationEnd associationSetEnd = associationSet.getAssociationEnd(toRole);

        if (associationSetEnd == null) {
            return null;
        }
        return associationSetEnd.getCollectionId();
    }
    
    /**
     * get List of Association documents from the schema document.
     *
     * @return List of Associations documents available in the schema
     */
    @Override
    public List<ISDMODataAssociation> getAssociations(){
        String edmx = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
        List<ISDMParserDocument> aList = getDocuments(edmx+ ":" +"DataServices", "Schema", "Association");
        List<ISDMODataAssociation> associationList = new ArrayList<ISDMODataAssociation>();
        for(ISDMParserDocument document:aList){
            associationList.add(new SDMODataAssociation((SDMParserDocument)document));
        }
        return associationList;        
    }


    /**
     * get List of association set documents from the schema document
     *
     * @return List of SDMODataAssociationSet
     */
    @Override
    public List<ISDMODataAssociationSet> getAssociationSets(){
        String edmx = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
        // Association sets live in EntityContainer, unlike Associations, which sit directly under
        // Schema.
        List<ISDMParserDocument> sOList = getDocuments(edmx+ ":DataServices", "Schema", "EntityContainer", "AssociationSet");
        List<ISDMODataAssociationSet> associationSetList = new ArrayList<ISDMODataAssociationSet>();
        for(ISDMParserDocument document:sOList){
            associationSetList.add(new SDMODataAssociationSet((SDMParserDocument)document));
        }
        return associationSetList;
    }

    /**
     * get Association Set document for the given name.
     *
     * @param associationName
     *       The name of the AssociationSet
     * @return The Association Set document for the given name
     */
    @Override
    public SDMODataAssociationSet getAssociationSet(String associationName){

        final String documentTag = "Association";
        
        if (associationName == null)
            throw new IllegalArgumentException("Argument 'associationName' must not be null");
        String edmx = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
        // This matches the set's Association attribute, not its Name, and only the first match is
        // used.
        ISDMParserDocument associationSet = getDocumentWithAttribute(documentTag, associationName, new String[]{edmx + ":DataServices", "Schema", "EntityContainer", "AssociationSet"}) ;
        if (associationSet == null) {
            return null;
        }
        return new SDMODataAssociationSet((SDMParserDocument)associationSet);
    }
    
    /**
     * get Association document for the given relationship.
     *
     * @param relationShip
     *       The name of the Association, optionally qualified by its namespace
     * @return The Association document for the given relationship
     */
    @Override
    public SDMODataAssociation getAssociation(String relationShip) {
        if (relationShip == null) {
            throw new IllegalArgumentException(
                "Argument 'relationShip' must not be null.");
        }

        int lastDot = relationShip.lastIndexOf('.');
        
        String documentTag = "Association";
        
        String edmxNs = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");

        // This uses the same last-dot split rules as getEntityType and getComplexType.
        if (lastDot < 0 || lastDot >= relationShip.length() - 1) {

            List<ISDMParserDocument> associationdocs = this.getDocumentsWithAttribute("Name", relationShip, new String[]{edmxNs + ":DataServices", "Schema", documentTag});

            if (associationdocs.isEmpty()) {
                return null;
            }
            return new SDMODataAssociation((SDMParserDocument) associationdocs.get(0));
        }
        String namespace = relationShip.substring(0, lastDot);
        String associationName = relationShip.substring(lastDot + 1);
        List<ISDMParserDocument> schemaDocuments = this.getDocumentsWithAttribute("Namespace", namespace, new String[]{edmxNs + ":" + "DataServices", "Schema"});
        if (schemaDocuments.isEmpty()) {
            return null;
        }
        ISDMParserDocument schemaDocument = schemaDocuments.get(0);
        List<ISDMParserDocument> associationDocument = schemaDocument.getDocumentsWithAttribute("Name", associationName, new String[]{documentTag});
        if (associationDocument.isEmpty()) {
            return null;
        }
        return new SDMODataAssociation((SDMParserDocument) associationDocument.get(0));
    }

    /**
     * {@inheritDoc ISDMODataSchema#getServiceDocument ISDMODataSchema.getServiceDocument()}
     */
    @Override
    public ISDMODataServiceDocument getServiceDocument() {
        return serviceDocument;
    }

    /**
     * {@inheritDoc ISDMODataSchema#setServiceDocument ISDMODataSchema.setServiceDocument(ISDMODataServiceDocument)}
     */
    @Override
    public void setServiceDocument(ISDMODataServiceDocument serviceDocument) {
        this.serviceDocument = serviceDocument;
    }
}

/*
 * Gives lookups over parsed OData metadata: entity sets, entity types, complex types,
 * associations, association sets and function imports. Each lookup walks element paths under the
 * edmx DataServices element and wraps the matching parser nodes in typed views. References
 * qualified as "Namespace.Name" are split at the last dot, and only the first Schema with that
 * Namespace is searched; unqualified references are matched by Name across every Schema. The
 * navigation-target lookup chains several of these lookups. The owning service document is kept
 * here, supplies the base URL for function imports, and is serialized after the base parser data.
 */
package com.sap.mobile.lib.parser;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class ODataSchema extends ParserDocument implements IODataSchema, Externalizable {


	private static final long serialVersionUID = 1L;

	/* OData Service Document in which this OData Schema resides */
	protected IODataServiceDocument serviceDocument;
	
	
	/**
	 * Passes the tag "Schema" to the base constructor; the other two constructors wrap data that
	 * has already been parsed.
	 */
	public ODataSchema() {
		super("Schema");
	}

	protected ODataSchema(int[] elementReferences, String[] attributes) {
		super(elementReferences, attributes);
	}

	public ODataSchema(ParserDocument genericParserDoc){
		super(genericParserDoc);
	}
	
	/**
	 * Scans every EntitySet under every EntityContainer and returns the first whose Name equals
	 * collectionId (case-sensitive), or null when none does. The edmx prefix comes from the
	 * document's own namespace map, so the path fits whatever prefix the metadata declared.
	 */
	@Override
	public ODataEntitySet getEntitySet(String collectionId) {
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		
		List<IParserDocument> entityContainer = getDocuments(edmxPrefix + ":DataServices", "Schema", "EntityContainer", "EntitySet");
		Iterator<IParserDocument> entitySets = entityContainer.iterator();
		while (entitySets.hasNext()) {
			IParserDocument entitySet = entitySets.next();
			if (collectionId.equals(entitySet.getAttribute("Name"))) {
				return new ODataEntitySet((ParserDocument)entitySet);
			}
		}
		return null;
	}

	/**
	 * Splits the reference at its last dot, so "A.B.Product" gives namespace "A.B" and name
	 * "Product", then searches only the first Schema carrying that Namespace.
	 */
	@Override
	public ODataEntityType getEntityType(String entityTypeReference) {
		if (entityTypeReference == null)
			throw new IllegalArgumentException("Argument 'entityTypeReference' must not be null.");
		
		int namespaceEnd = entityTypeReference.lastIndexOf('.');
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		
		List<IParserDocument> schemaList = null;
		// No dot, or a trailing dot as in "Product.", falls back to a Name match over the
		// EntityTypes of all schemas; the type returned on this path has no schema link set.
		if (namespaceEnd < 0 || namespaceEnd >= entityTypeReference.length() - 1) {
			schemaList = getDocumentsWithAttribute("Name", entityTypeReference, new String [] {edmxPrefix + ":DataServices", "Schema", "EntityType"});
			if (schemaList.isEmpty())
				return null;
			return new ODataEntityType((ParserDocument)schemaList.get(0));
			
		}
		
		String namespace = entityTypeReference.substring(0, namespaceEnd);
		String entityTypeName = entityTypeReference.substring(namespaceEnd + 1);
		schemaList = getDocumentsWithAttribute("Namespace", namespace, new String [] {edmxPrefix + ":DataServices", "Schema"});
		if (schemaList.isEmpty())
			return null;
		
		// A type declared in a second schema with the same Namespace is not found, because only
		// the first matching schema is searched.
		List<IParserDocument> entityTypeList = schemaList.get(0).getDocumentsWithAttribute("Name", entityTypeName, new String[] {"EntityType"});
		if (entityTypeList.isEmpty())
			return null;
		
		ODataEntityType entityType = new ODataEntityType((ParserDocument)entityTypeList.get(0));
		// Only the qualified path links the type back to this schema.
		entityType.setSchema(this);
		return entityType;
	}

	/**
	 * Resolves the set by name, then its EntityType attribute through getEntityType. For example,
	 * set "Products" with EntityType="Cat.Product" takes the qualified path. A missing set or a
	 * missing attribute yields null.
	 */
	@Override
	public ODataEntityType getEntityTypeForCollection(String collectionId) {
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		
		ODataEntitySet entitySet = getEntitySet(collectionId);
		if (entitySet == null)
			return null;
		
		String entityTypeReference = entitySet.getAttribute("EntityType");
		if (entityTypeReference == null)
			return null;
		
		return getEntityType(entityTypeReference);
	}
	
	/**
	 * Wraps every FunctionImport of every EntityContainer and gives each the service document's
	 * base URL. setServiceDocument must have been called before this runs whenever any import
	 * exists, because serviceDocument is dereferenced once per import.
	 */
	@Override
	public List<IODataFunctionImport> getFunctionImports() {
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<IParserDocument> functionImports = getDocuments(edmxPrefix + ":DataServices", "Schema", "EntityContainer", "FunctionImport");
		List<IODataFunctionImport> result = new ArrayList<IODataFunctionImport>();
		Iterator<IParserDocument> documents = functionImports.iterator();
		while (documents.hasNext()) {
			ODataFunctionImport odfi = new ODataFunctionImport((ParserDocument)documents.next());
			odfi.setBaseUrl(serviceDocument.getBaseUrl());
			result.add(odfi);
		}
		return result;
	}
	
	/**
	 * Keeps an import when either its EntitySet attribute or its SAP action-for attribute equals
	 * collectionId. The SAP prefix is also resolved from the namespace map. The result is empty,
	 * not null, when nothing matches.
	 */
	@Override
	public List<IODataFunctionImport> getFunctionImportsForCollection(String collectionId) {
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		String sapPrefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
		List<IParserDocument> functionImports = getDocuments(edmxPrefix + ":DataServices", "Schema", "EntityContainer", "FunctionImport");
		List<IODataFunctionImport> result = new ArrayList<IODataFunctionImport>();
		Iterator<IParserDocument> documents = functionImports.iterator();
		while (documents.hasNext()) {
			IParserDocument document = documents.next();
			if (collectionId.equals(document.getAttribute("EntitySet")) ||  
				collectionId.equals(document.getAttribute((sapPrefix + ":action-for")))) {
				ODataFunctionImport odfi = new ODataFunctionImport((ParserDocument)document);
				odfi.setBaseUrl(serviceDocument.getBaseUrl());
				result.add(odfi);
			}
		}
		return result;
	}
	
	/**
	 * Returns ComplexTypes found directly under any Schema, in document order. Unlike function
	 * imports, they get no base URL.
	 */
	@Override
	public List<IODataComplexType> getComplexTypes() {
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<IParserDocument> complexTypes = getDocuments(edmxPrefix + ":DataServices", "Schema", "ComplexType");
		
		List<IODataComplexType> results = new ArrayList<IODataComplexType>();
		Iterator<IParserDocument> documents = complexTypes.iterator();
		while (documents.hasNext())
			results.add(new ODataComplexType((ParserDocument)documents.next()));
		
		return results;
	}
	
	/**
	 * Uses the same split and fallback rules as getEntityType. Neither path links the complex type
	 * to this schema.
	 */
	@Override
	public ODataComplexType getComplexType(String complexTypeReference) {
		if (complexTypeReference == null)
			throw new IllegalArgumentException("Argument 'complexTypeReference' must not be null.");
		
		int namespaceEnd = complexTypeReference.lastIndexOf('.');
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		
		List<IParserDocument> schemaList = null;
		if (namespaceEnd < 0 || namespaceEnd >= complexTypeReference.length() - 1) {
			schemaList = getDocumentsWithAttribute("Name", complexTypeReference, new String [] {edmxPrefix + ":DataServices", "Schema", "ComplexType"});
			if (schemaList.isEmpty())
				return null;
			return new ODataComplexType((ParserDocument)schemaList.get(0));
			
		}
		
		String namespace = complexTypeReference.substring(0, namespaceEnd);
		String complexTypeName = complexTypeReference.substring(namespaceEnd + 1);
		schemaList = getDocumentsWithAttribute("Namespace", namespace, new String [] {edmxPrefix + ":DataServices", "Schema"});
		if (schemaList.isEmpty())
			return null;
		
		List<IParserDocument> complexTypeList = schemaList.get(0).getDocumentsWithAttribute("Name", complexTypeName, new String[] {"ComplexType"});
		if (complexTypeList.isEmpty())
			return null;
		
		return new ODataComplexType((ParserDocument)complexTypeList.get(0));
	}
	
	/**
	 * Follows a chain: source set to entity type, then to the navigation property, its ToRole and
	 * Relationship, then to the Association and AssociationSet, and finally to the end for that
	 * role. The end's collection id is returned, and any missing link in the chain returns null.
	 */
	@Override
	public String getTargetCollectionIdForNavigationProperty(String sourceCollectionId, String navigationPropertyName) {
		if (sourceCollectionId == null)
			throw new IllegalArgumentException("Argument 'sourceCollectionId' must not be null.");
		if (navigationPropertyName == null)
			throw new IllegalArgumentException("Argument 'navigationPropertyName' must not be null.");
		
		IODataEntityType sourceEntity = getEntityTypeForCollection(sourceCollectionId);
		if (sourceEntity == null)
			return null;
		
		IODataNavigationProperty navProp = sourceEntity.getNavigationProperty(navigationPropertyName);
		if (navProp == null)
			return null;
		
		String targetRole = navProp.getToRole();
		if (targetRole == null)
			return null;
		
		String relationShip = navProp.getRelationship();
		if (relationShip == null)
			return null;
		
		IODataAssociation association = getAssociation(relationShip);
		if (association == null)
			return null;
		
		// AssociationSets are matched on their qualified Association attribute, so the
		// relationship's namespace is put back in front of the bare name. For example,
		// relationship "Cat.Prod_Sup" with name "Prod_Sup" gives "Cat.Prod_Sup". The check index >
		// 0 leaves a reference that starts with a dot unchanged.
		String associationSetName = association.getName();
		int index = relationShip.lastIndexOf('.');
		if (index > 0)
			associationSetName = relationShip.substring(0, index + 1) + associationSetName;
		
		IODataAssociationSet associationSet = getAssociationSet(associationSetName);
		if (associationSet == null)
			return null;
		
		IODataAssociation.IODataAssociationEnd end = associationSet.getAssociationEnd(targetRole);
		if (end == null)
			return null;
		
		return end.getCollectionId();
	}
	
	@Override
	public List<IODataAssociation> getAssociations() {
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<IParserDocument> associations = getDocuments(edmxPrefix + ":DataServices", "Schema", "Association");
		
		List<IODataAssociation> results = new ArrayList<IODataAssociation>();
		Iterator<IParserDocument> documents = associations.iterator();
		while (documents.hasNext())
			results.add(new ODataAssociation((ParserDocument)documents.next()));
		
		return results;
	}
	
	@Override
	public List<IODataAssociationSet> getAssociationSets() {
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<IParserDocument> associationSets = getDocuments(edmxPrefix + ":DataServices", "Schema", "EntityContainer", "AssociationSet");
		
		List<IODataAssociationSet> results = new ArrayList<IODataAssociationSet>();
		Iterator<IParserDocument> documents = associationSets.iterator();
		while (documents.hasNext())
			results.add(new ODataAssociationSet((ParserDocument)documents.next()));
		
		return results;
	}
	
	/**
	 * Despite the parameter name, this matches the Association attribute of AssociationSet
	 * elements, which is a qualified association reference, not the set's own name. Only the first
	 * match is returned, or null.
	 */
	@Override
	public ODataAssociationSet getAssociationSet(String associationName) {
		if (associationName == null)
			throw new IllegalArgumentException("Argument 'associationName' must not be null");
		
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		IParserDocument associationSet = getDocumentWithAttribute("Association",  associationName, new String [] {edmxPrefix + ":DataServices", "Schema", "EntityContainer", "AssociationSet"});
		if (associationSet == null)
			return null;
		
		return new ODataAssociationSet((ParserDocument)associationSet);
	}
	
	/**
	 * Splits relationShip at its last dot and falls back to an unqualified Name match, following
	 * the same rules as getEntityType.
	 */
	@Override
	public ODataAssociation getAssociation(String relationShip) {
		if (relationShip == null)
			throw new IllegalArgumentException("Argument 'relationShip' must not be null.");
		
		int namespaceEnd = relationShip.lastIndexOf('.');
		String edmxPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		
		List<IParserDocument> schemaList = null;
		if (namespaceEnd < 0 || namespaceEnd >= relationShip.length() - 1) {
			schemaList = getDocumentsWithAttribute("Name", relationShip, new String [] {edmxPrefix + ":DataServices", "Schema", "Association"});
			if (schemaList.isEmpty())
				return null;
			return new ODataAssociation((ParserDocument)schemaList.get(0));
			
		}
		
		String namespace = relationShip.substring(0, namespaceEnd);
		String complexTypeName = relationShip.substring(namespaceEnd + 1);
		schemaList = getDocumentsWithAttribute("Namespace", namespace, new String [] {edmxPrefix + ":DataServices", "Schema"});
		if (schemaList.isEmpty())
			return null;
		
		List<IParserDocument> associationList = schemaList.get(0).getDocumentsWithAttribute("Name", complexTypeName, new String[] {"Association"});
		if (associationList.isEmpty())
			return null;
		
		return new ODataAssociation((ParserDocument)associationList.get(0));
	}

	@Override
	public IODataServiceDocument getServiceDocument() {
		return serviceDocument;
	}

	@Override
	public void setServiceDocument(IODataServiceDocument serviceDocument) {
		this.serviceDocument = serviceDocument;
	}


	/**
	 * Writes the base parser data and then the service document; readExternal must read them back
	 * in this order.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeObject(serviceDocument);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		this.serviceDocument = (IODataServiceDocument)in.readObject();
	}
}

package com.sap.mobile.lib.sdmparser;

/**
 * Concrete class representing a SAP OData Association Set specification according to OData specification
 */
@Deprecated
public class SDMODataAssociationSet extends SDMODataAssociation implements ISDMODataAssociationSet {

    /** Construct SDMODataAssociationSet configured according to OData specification*/
    public SDMODataAssociationSet() {
        // Uses the "AssociationSet" tag. getName and getAssociationEnds are inherited from
        // SDMODataAssociation.
        super("AssociationSet");
    }

    /**
     * Construct SDMODataAssociationSet configured according to a given data array
     * @param typesIn
     * @param valuesIn
     */
    protected SDMODataAssociationSet(int[] typesIn, String[] valuesIn) {
        super(typesIn, valuesIn);
    }

    /**
     * Construct SDMODataAssociationSet according to given deserialized document
     * @param document
     */
    public SDMODataAssociationSet(SDMParserDocument document) {
        super(document);
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociationSet#getAssociation()
     */
    @Override
    public String getAssociation() {
        // Name of the association this set refers to, or whatever getAttribute returns when it is
        // absent.
        return getAttribute("Association");
    }
}

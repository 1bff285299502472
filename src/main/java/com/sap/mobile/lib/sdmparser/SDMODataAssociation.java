/*
 * Wraps an Association element of the parsed metadata tree and exposes its Name attribute and its
 * End children. Each call to getAssociationEnds builds fresh SDMODataAssociationEnd wrappers
 * around the child documents tagged "End". getAssociationEnd scans that list for a matching role.
 * The nested end class reads the Role, Type, EntitySet and Multiplicity attributes, and reports
 * EntitySet as its collection id. A protected constructor takes a tag name so subclasses such as
 * SDMODataAssociationSet can reuse this lookup under their own element name.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SDMODataAssociation extends SDMParserDocument implements ISDMODataAssociation {

  /**
   * Nested class representing a SAP OData Association End metadata
   */
  @Deprecated
  public static class SDMODataAssociationEnd extends SDMParserDocument implements ISDMODataAssociation.ISDMODataAssociationEnd {

        /** Construct SDMODataAssociationEnd set according to OData specification */
        public SDMODataAssociationEnd() {
            // The tag must be "End" so that getAssociationEnds, which looks up child documents by
            // that tag, finds ends created this way.
            super("End");
        }

        /**
         * Construct SDMODataAssociationEnd set according to given data
         * @param typesIn
         * @param valuesIn
         */
        protected SDMODataAssociationEnd(int[] typesIn, String[] valuesIn) {
            // The parallel type and value arrays go to SDMParserDocument unchanged, and their
            // layout is defined there.
            super(typesIn, valuesIn);
        }

        /**
         * Construct SDMODataAssociationEnd set according to deserialized document
         * @param document
         */
        public SDMODataAssociationEnd(SDMParserDocument document) {
            // getAssociationEnds uses this constructor to wrap each child document it finds.
            super(document);
        }

        /* (non-Javadoc)
         * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociationEnd#getRole()
         */
        @Override
        public String getRole() {
            // Role is the attribute getAssociationEnd compares, with a case-sensitive match.
            return getAttribute("Role");
        }

        /* (non-Javadoc)
         * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociationEnd#getType()
         */
        @Override
        public String getType() {
            return getAttribute("Type");
        }

        /* (non-Javadoc)
         * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociationEnd#getCollectionId()
         */
        @Override
        public String getCollectionId() {
            // Collection id and entity set are the same attribute, so both getters always return
            // the same value.
            return getEntitySet();
        }

        /* (non-Javadoc)
         * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociationEnd#getEntitySet()
         */
        @Override
        public String getEntitySet()
        {
            return getAttribute("EntitySet");
        }

        /* (non-Javadoc)
         * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociationEnd#getMultiplicity()
         */
        @Override
        public String getMultiplicity()
        {
            // Returned as the raw attribute string, without being parsed into a number or range.
            return getAttribute("Multiplicity");
        }
    }

    public SDMODataAssociation() {
        // Tag used when building a new association element.
        super("Association");
    }

    /**
     * @param typesIn
     * @param valuesIn
     */
    protected SDMODataAssociation(int[] typesIn, String[] valuesIn) {
        super(typesIn, valuesIn);
    }

    /**
     * @param document
     */
    public SDMODataAssociation(SDMParserDocument document) {
        super(document);
    }

    /**
     * @param tagIn
     */
    protected SDMODataAssociation(String tagIn) {
        // Lets a subclass choose the element tag while keeping the end lookup.
        super(tagIn);
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociation#getName()
     */
    @Override
    public String getName() {
        return getAttribute("Name");
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociation#getAssociationEnd(java.lang.String)
     */
    @Override
    public ISDMODataAssociation.ISDMODataAssociationEnd getAssociationEnd(String role) {

        // A null role is rejected before the scan, because the loop calls role.equals.
        if (role == null) {
            throw new IllegalArgumentException("Argument 'role' must not be null.");
        }

        ISDMODataAssociation.ISDMODataAssociationEnd associationEnd = null;

        List<ISDMODataAssociation.ISDMODataAssociationEnd> ends = getAssociationEnds();
        for (ISDMODataAssociation.ISDMODataAssociationEnd end : ends) {
            // Calling equals on role means ends with no Role attribute simply fail to match. The
            // first match wins, so later ends with the same role are ignored, and the method
            // returns null when none match.
            if (role.equals(end.getRole())) {
                associationEnd = end;
                break;
            }
        }

        return associationEnd;
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataAssociation#getAssociationEnds()
     */
    @Override
    public List<ISDMODataAssociation.ISDMODataAssociationEnd> getAssociationEnds() {
        // The result is a new list on every call, so adding to or removing from it does not change
        // the document.
        List<ISDMParserDocument> documents = getDocuments("End");
        List<ISDMODataAssociation.ISDMODataAssociationEnd> result = new ArrayList<ISDMODataAssociation.ISDMODataAssociationEnd>();
        for (ISDMParserDocument document : documents) {
            // The cast requires getDocuments to return SDMParserDocument instances; any other
            // implementation would cause a ClassCastException.
            ISDMODataAssociation.ISDMODataAssociationEnd associationEnd = new SDMODataAssociationEnd((SDMParserDocument) document);
            result.add(associationEnd);
        }
        return result;
    }
}

package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete class representing a SAP OData Complex Type metadata
 */
public class SDMODataComplexType extends SDMParserDocument implements ISDMODataComplexType {

    private static final long serialVersionUID = 6120751455918878762L;

    /** Construct SDMODataComplexType according to OData specification */
    public SDMODataComplexType() {
        // The tag is "ComplexType".
        super("ComplexType");
    }

    /**
     * Construct SDMODataComplexType according to given data array
     * @param typesIn
     * @param valuesIn
     */
    protected SDMODataComplexType(int[] typesIn, String[] valuesIn) {
        super(typesIn, valuesIn);
    }

    /**
     * Construct SDMODataComplexType according to deserialized document
     * @param document
     */
    public SDMODataComplexType(SDMParserDocument document) {
        super(document);
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataComplexType#getName()
     */
    @Override
    public String getName() {
        // JSONParser requires a non-null name here when it builds a function import return schema.
        return getAttribute("Name");
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataComplexType#getProperties()
     */
    @Override
    public List<ISDMODataProperty> getProperties() {
        // Properties come from the child "Property" documents and are wrapped anew on each call.
        // The list is empty when there are none.
        List<ISDMParserDocument> documents = getDocuments("Property");
        List<ISDMODataProperty> result = new ArrayList<ISDMODataProperty>();
        for (ISDMParserDocument document : documents) {
            ISDMODataProperty property = new SDMODataProperty((SDMParserDocument) document);
            result.add(property);
        }
        return result;
    }
}

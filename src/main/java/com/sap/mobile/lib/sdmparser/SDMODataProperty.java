package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class SDMODataProperty extends SDMParserDocument implements ISDMODataProperty {

	/**
	 * Keep this value unchanged so that instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 2788236361666405931L;

	/**
	 * <p>Empty constructor</p>
	 */
	public SDMODataProperty()
	{
		// The element name "Property" is what the getChildProperties* methods search for, so
		// children built with this constructor are found by them.
		super( "Property" );
	}
	
	/**
	 * <p>Constructor, taking existing SDMParserDocument instance as Property description source.</p>
	 * <p>The recommended way of obtaining SDMODataProperty instance is using SDMODataMetadataParser facility. {@link SDMODataMetadataParser#loadServiceDocument(String documentURI)} method will return you valid instance of SDMODataMetadataDocument, processing given URI and creating all internal data structures. After successful creation of SDMODataMetadataDocument you can use one of the parse() methods to obtain parsed SDMODataMetadata(or SDMODataService) instance, containing all valuable data, which may further help with your application design </p>
	 * <br>Usage example:
	 * <ul>
	 * <li><code>SDMODataMetadataParser parser = new SDMODataMetadataParser();</code></li>
	 * <li><code>SDMODataMetadataDocument smd = parser.loadServiceDocument( argv[0] );</code></li>
	 * <li><code>smd.setAuthenticationData( "<AUTH_STRING>" );</code></li>
	 * <li><code>SDMODataMetadata data = smd.parse().getServiceMetadata( "default" );</code></li>
	 * <li><code>SDMPersistenceHandler.saveObject( data, new File("data") );</code></li>
	 * <li><code>data = (SDMODataMetadata)SDMPersistenceHandler.readObject( new File("data") );</code></li>
	 * <li><code> if( data == null )</li>
	 * <li><code>   return;</li>
	 * <li><code>SDMODataEntityType et = data.getEntityType( "NT2Azubi" );</code></li>
	 * <li><code>List<ISDMODataProperty> prlist = et.getCustomDataProperties(null);</code></li>
	 *  </ul>
	 * <p>This SDMODataProperty is the element of the prlist. Developer can use the methods listed below to obtain information, necessary for application development using the SDM support:</p>
	 * <h1>Available methods</h1>
	 * <p><code>getDefaultValue()</code> - obtain default value for Property of SDMODataEntry instance</p>
	 * <p><code>getCollation()</code> - obtain Collation specified for the Property</p>
	 * <p><code>getLabel()</code> - obtain label specified for the Property</p>
	 * <p><code>getSemantics()</code> - obtain semantics of the Property</p>
	 * <p><code>getType()</code> - obtain Type of the Property value</p>
	 * <p><code>getValue()</code> - obtain actual value associated with the Property by SDMODataEntry instance</p>
	 * <p><code>getName()</code> - obtain name of the property</p>
	 * <p><code>getMaxLength()</code> - obtain Max Length of the Property value</p>
	 * <p><code>getPrecision()</code> - obtain Precision of the Property value</p>
	 * <p><code>getScale()</code> - obtain Scale of the Property value</p>
	 * <p><code>isComplex()</code> - check if Property value type is Complex</p>
	 * <p><code>isNullable()</code> - check if Property value type is nullable</p>
	 * <p><code>isUnicode()</code> - check of the Property value type is Unicode</p>
	 * <p><code>hasFixedLength()</code> - check if Property value has FixedLength</p>
	 * <p><code>isCreatable()</code> - check if Property may be used for new creation (as the key field, for example)</p>
	 * <p><code>isDeletable()</code> - check it the Property may be deleted</p>
	 * <p><code>isFilterable()</code> - check it the Property may be used during filtering (GROUP BY, HAVING, etc.)</p>
	 * <p><code>isSearchable()</code> - check if the Property may be used for searching</p>
	 * <p><code>isUpdatable()</code> - check is the Property may be updated</p>
	 */
	public SDMODataProperty( SDMParserDocument sp )
	{
		super( sp );
	}

	@Override
	public String getName() {
		return getAttribute( "Name" );
	}

	@Override
	public String getType() {
		return getAttribute( "Type" );
	}

	@Override
	public String getLabel() {
		// The prefix is looked up by namespace URI, so this works with whatever prefix the
		// metadata document declared for the SAP namespace.
		return getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData" ) + ":label" );
	}

	@Override
	public boolean isNullable() {
		// Defaults to true. Only an explicit "false", in any case, makes the property
		// non-nullable, so a missing attribute counts as nullable.
		return !Boolean.FALSE.toString().equalsIgnoreCase( getAttribute( "Nullable" ) );
	}

	@Override
	public boolean hasFixedLength() {
		// Defaults to false. Only an explicit "true", in any case, sets it, unlike the SAP
		// capability flags below.
		return Boolean.TRUE.toString().equalsIgnoreCase( getAttribute( "FixedLength" ) );
	}

	@Override
	public boolean isCreatable() {
		// The SAP capability flags (creatable, updatable, deletable, searchable, filterable) all
		// default to true and are switched off only by an explicit "false".
		return !Boolean.FALSE.toString().equalsIgnoreCase( getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData" ) + ":creatable" ) );
	}

	@Override
	public boolean isUpdatable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase( getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData" ) + ":updatable" ) );
	}

	@Override
	public boolean isDeletable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase( getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData" ) + ":deletable" ) );
	}

	@Override
	public boolean isSearchable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase( getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData" ) + ":searchable" ) );
	}

	@Override
	public boolean isFilterable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase( getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData" ) + ":filterable" ));
	}

	@Override
	public boolean isUnicode() {
		return Boolean.TRUE.toString().equalsIgnoreCase( getAttribute( "Unicode" ) );
	}

	@Override
	public String getDefaultValue() {
		return getAttribute( "DefaultValue" );
	}

	@Override
	public String getPrecision() {
		return getAttribute( "Precision" );
	}

	@Override
	public String getScale() {
		return getAttribute( "Scale" );
	}

	@Override
	public String getCollation() {
		return getAttribute( "Collation" );
	}

	@Override
	public String getSemantics() {
		return getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData" ) + ":semantics" );
	}

	@Override
	public int getMaxLength() {
		// Callers cannot tell an explicit 0 from an absent or unparsable MaxLength.
		int ret = 0;
		try 
		{
			ret = Integer.parseInt( getAttribute( "MaxLength" ) );
		}
		catch( Exception e ) {
			// missing or malformed value yields 0
		}
		return( ret );
	}

	@Override
	public int getListDisplayOrder() {
		// Properties without a display order get 0, so they sort ahead of any positively ordered
		// ones.
		int ret = 0;
		try 
		{
			ret = Integer.parseInt( getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData/GenericPlayer" ) + ":display-order" ) );
		}
		catch( Exception e ) {
			// missing or malformed value yields 0
		}
		return( ret );
	}

	@Override
	public int getDetailDisplayOrder() {
		int ret = 0;
		try 
		{
			ret = Integer.parseInt( getAttribute( prefixMapping.get( "http://www.sap.com/Protocols/SAPData/GenericPlayer" ) + ":display-order" ) );
		}
		catch( Exception e ) {
			// missing or malformed value yields 0
		}
		return( ret );
	}

	@Override
	public boolean isComplex() {
		// Upper-casing lets "Edm.String" and "edm.string" be treated alike by both checks below.
		String type = getAttribute( "Type" ).toUpperCase();
		// For example, "Edm.Int32" becomes "EDM.INT32" and is simple. "NS.Address" reaches the
		// enum check.
		if( type.startsWith( "EDM." ) )
			return( false );
		try 
		{
			// valueOf matches only an exact constant name, hence the upper-cased type. Any type
			// that is not a constant falls through as complex.
			ISDMParserDocument.EDMSIMPLETYPES.valueOf( type );
			return( false );
		} 
		catch( IllegalArgumentException iae )
		{
			// not a simple EDM type
		} 
		return( true );
	}	
	
	protected SDMODataProperty( int[] valuesStart, String[] propertiesNames )
	{
		super( valuesStart, propertiesNames );
	}
	
	@Override
	public void putChildPropertyData( ISDMODataProperty arg )
	{
		putDocument( arg );
	}
	
	@Override
	public ISDMODataProperty getChildPropertyData( String propertyName )
	{
		if( propertyName == null )
			throw( new IllegalArgumentException( "Argument 'propertyName' must not be null." ) );
		// Only "Property" children are searched, and only the first match is returned.
		List<ISDMParserDocument> sdml = getDocumentsWithAttribute( "Name", propertyName, new String[] { "Property" } );
		if( ( sdml == null )||( sdml.isEmpty() ) )
			return( null );
		// Each call wraps the match in a new SDMODataProperty object.
		return( new SDMODataProperty( (SDMParserDocument) sdml.get( 0 ) ) );
	}

	@Override
	public List<ISDMODataProperty> getChildPropertiesDataWithAttribute( String attributeName, String attributeValue )
	{
		// Delegates with valueEquality set to false.
		return( getChildPropertiesDataWithAttribute( attributeName, attributeValue, false ) );
	}

	@Override
	public List<ISDMODataProperty> getChildPropertiesDataWithAttribute( String attributeName, String attributeValue, boolean valueEquality )
	{
		List<ISDMParserDocument> l;
		
		if( attributeName == null )
			throw( new IllegalArgumentException( "Argument 'attributeName' must not be null." ) );
		if( attributeValue == null )
			throw( new IllegalArgumentException( "Argument 'attributeValue' must not be null." ) );
		// Only "Property" elements are considered. An empty result yields an empty list, not null.
		l = getDocumentsWithAttribute( attributeName, attributeValue, valueEquality, new String[] { "Property" } );
		List<ISDMODataProperty> list = new ArrayList<ISDMODataProperty>();
		for( ISDMParserDocument document : l )
			list.add( new SDMODataProperty( (SDMParserDocument) document ) );
		return( list );
	}

	@Override
	public List<ISDMODataProperty> getChildPropertiesData()
	{
		List<ISDMParserDocument> l;		
		l = getDocuments( "Property" );
		List<ISDMODataProperty> list = new ArrayList<ISDMODataProperty>();
		for( ISDMParserDocument entry : l )
			list.add( new SDMODataProperty( (SDMParserDocument) entry ) );
		return( list );
	}

	@Override
	public String getValue()
	{
		return( super.getValue() );
	}

	@Override
	public void setValue( String arg )
	{
		// A null value is ignored and any existing value stays in place.
		if( arg == null )
			return;
		super.putValue( arg );
	}


	/**
	 * Sorts ascending by list display order. A non-null property sorts ahead of a null one.
	 */
	public class ListDisplayOrderComparator implements Comparator<ISDMODataProperty>
	{
	    @Override
	    public int compare( ISDMODataProperty arg0, ISDMODataProperty arg1 )
	    {
	        if( arg1 == null )
	            return( -1 );
	        if( arg0 == null )
	            return( 1 );
	        return( arg0.getListDisplayOrder() - arg1.getListDisplayOrder() );
	    }
	}

	public class DetailDisplayOrderComparator implements Comparator<ISDMODataProperty> 
	{
	    @Override
	    public int compare( ISDMODataProperty arg0, ISDMODataProperty arg1 ) {
	        if( arg1 == null )
	            return( -1 );
	        if( arg0 == null )
	            return( 1 );
	        return( arg0.getDetailDisplayOrder() - arg1.getDetailDisplayOrder() );
	    }
	}
}

package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class SDMODataReturnTypeEntry extends SDMODataEntry implements ISDMODataEntry {

	/**
	 * The double quotes are part of the collection id itself.
	 */
	protected static final String SDM_RETURNTYPE_COLLECTION = "\"SDM_RETURN_TYPE_COLLECTION\"";
	
	public SDMODataReturnTypeEntry( boolean useMUTPrefix )
	{
		super( useMUTPrefix );
		// This calls super directly because this class overrides setCollectionId as a no-op.
		super.setCollectionId( SDM_RETURNTYPE_COLLECTION );
	}

	/**
	 * <p>Constructor, taking existing ISDMODataFunctionImport instance as the wrapper for actual Function Import definition and ISDMODataSchema instance for the complex return type, if necessary 
	 * <p><i>NOTE: SDMODataReturnTypeEntry corresponds to the return type of particular Function Import definition; only Simple and Complex return types are supported.</i>
	 * @param document SDMParserDocument instance, which may represent the Function Import execution context
	 * @param functionImport ISDMODataFunctionImport instance with definition of the Function Import, which context this Entry represents
	 * @param schema ISDMODataSchema instance for the complex data of Function Import Data Properties
	 * @param useMUTPrefix boolean flag passed on to SDMODataEntry
	 * */
	public SDMODataReturnTypeEntry( SDMParserDocument document, ISDMODataFunctionImport functionImport, ISDMODataSchema schema, boolean useMUTPrefix )
	{
		// The collection id is fixed before the arguments are validated.
		this( useMUTPrefix );
		if( document == null )
			throw( new IllegalArgumentException( "Argument 'document' must not be null" ) );
		if( functionImport == null )
			throw( new IllegalArgumentException( "Argument 'functionImport' must not be null" ) );
		if( schema == null )
			throw( new IllegalArgumentException( "Argument 'schema' must not be null" ) );
		String rt = functionImport.getReturnType();
		if( rt == null )
			throw( new IllegalArgumentException( "Argument 'functionImport' must contain the valid Return Type description" ) );
		ISDMODataFunctionImport.RETURNTYPE_ENUM returnTypeType = functionImport.getReturnTypeEnum();
		
		// check if the returnTypeType is COMPLEX COLLECTION and extract actual complex type, so it is handled in the same branch with regular COMPLEX
		if( rt.toUpperCase().startsWith( "COLLECTION(" ) )
			rt = rt.substring( rt.indexOf( "(" ) + 1, rt.indexOf( ")" ) );

		// Complex collections share this branch because their element type was extracted above.
		if( ( returnTypeType == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX )||( returnTypeType == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION ) ) 
		{
			ISDMODataComplexType complexType = schema.getComplexType( rt );
			if( complexType == null )
				throw( new IllegalArgumentException( "Argument 'schema' must contain the valid Complex Type description for the return Complex Type" ) );
			String name = complexType.getName();
			if( name == null )
				throw( new IllegalArgumentException( "Argument 'schema' must contain the valid Complex Type description for the return Complex Type" ) );
			List<ISDMODataProperty> entries = new ArrayList<ISDMODataProperty>();
			ISDMODataProperty property = new SDMODataProperty();
			// putAttribute takes the value first and the attribute name second.
			property.putAttribute( name, "Name" );
			property.putAttribute( rt, "Type" );
			entries.add( property );
			// super is used because the setSchema override is a no-op, so this and read() are the
			// only places the schema is set.
			super.setSchema( new SDMODataReturnSchema( entries, (SDMODataComplexType) complexType ) );
		}
		else if( returnTypeType == ISDMODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE )
		{
			List<ISDMODataProperty> entries = new ArrayList<ISDMODataProperty>();
			ISDMODataProperty property = new SDMODataProperty();
			// A simple return value is named after the wrapped document's element, since there is
			// no complex type name to use.
			property.putAttribute( document.getElementName(), "Name" );
			property.putAttribute( rt, "Type" );
			entries.add( property );
			super.setSchema( new SDMODataReturnSchema( entries ) );
		}
		else
		{
			// Return types other than simple, complex or complex collection are rejected here.
			throw( new IllegalArgumentException( "SDMODataReturnTypeEntry should be used for Simple or Compley return type only." ) );
		}
		String atomNS = prefixMapping.get( "http://www.w3.org/2005/Atom" );
		String metmNS = prefixMapping.get( "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata" );
		// The document is attached only after the schema exists.
		putDocument( document );		
	}
	
	@Override
	public void putPropertyValue( String propertyName, String propertyValue )
	{
		putPropertyValue( propertyName, propertyValue, true );
	}

	@Override
	public void putPropertyValue( String propertyName, String propertyValue, boolean hasPrefix )
	{
		final Map propertiesValues = getPropertyValues();
		if( propertyName != null )
		{
			String key = propertyName;
			// A name with no colon gets the data-services prefix, for example "City" becomes
			// "<prefix>:City". A name that already has a colon is used as given.
			if( ( hasPrefix )&&( propertyName.indexOf( ":" ) < 0 ) )
				key = getPrefix( "http://schemas.microsoft.com/ado/2007/08/dataservices" ) + ":" + propertyName;
			// Once a key is present, later values for it are dropped and the first one stays.
			if( propertiesValues.containsKey( key ) )
				return;
			ISDMODataProperty property = new SDMODataProperty();
			// Each new value also registers a property with the schema under the name as passed,
			// so the entity type grows with the data.
			property.putAttribute( propertyName, "Name" );
			( (SDMODataReturnSchema)getSchema() ).addProperty( property );
		}
		super.putPropertyValue( propertyName, propertyValue, hasPrefix );
	}

	/**
	 * Intentionally empty: the collection id stays the one set at construction.
	 */
	@Override
	public void setCollectionId( String arg )
	{
	}

	/**
	 * Intentionally empty: the schema stays the one built at construction.
	 */
	@Override
	public void setSchema( ISDMODataSchema arg )
	{
	}

	@Override
	public void read( BufferedReader reader ) throws SDMPersistenceException
	{
		// The read order must mirror write(): entry data first, then the schema.
		super.read( reader );
		SDMODataReturnSchema schema = new SDMODataReturnSchema();
		schema.read( reader );
		super.setSchema( schema );
	}
	
	@Override
	public void write( BufferedWriter writer ) throws SDMPersistenceException
	{
		super.write( writer );
		getSchema().write( writer );
	}

	@Deprecated
	protected static class SDMODataReturnSchema extends SDMODataSchema implements ISDMLocalSchema 
	{
		protected List<ISDMODataProperty> referenceProperties;
		protected SDMODataComplexType complexType;

		public SDMODataReturnSchema()
		{
			referenceProperties = new ArrayList<ISDMODataProperty>();
			complexType = new SDMODataComplexType();
		}
		
		public SDMODataReturnSchema( List<ISDMODataProperty> referenceProperties )
		{
			this( referenceProperties, new SDMODataComplexType() );
		}
		
		public SDMODataReturnSchema( List<ISDMODataProperty> referenceProperties, SDMODataComplexType complexType )
		{
			// The list is stored as passed, so later addProperty calls affect the caller's list
			// too.
			this.referenceProperties = referenceProperties;
			this.complexType = complexType;
		}
		
		public void addProperty( ISDMODataProperty arg )
		{
			referenceProperties.add( arg );
		}
		
		@Override
		public SDMODataEntityType getEntityTypeForCollection( String collectionName )
		{
			// The name is ignored, and the entity type views the same live list, so it reflects
			// properties added later.
			return( new SDMODataReturnEntityType( referenceProperties ) );
		}
		
		@Override
		public SDMODataComplexType getComplexType( String qualifiedName )
		{
			// The qualified name is ignored, and the single complex type is always returned.
			return( complexType );
		}
		
		@Override
		public void read( BufferedReader reader ) throws SDMPersistenceException
		{
			try {
				// The count is stored as a single character by write(). If the stream has already
				// ended, read() gives -1 and no properties are read.
				int c = reader.read();
				for( int i = 0 ; i < c ; i++ )
				{
					SDMODataProperty p = new SDMODataProperty();
					p.read( reader );
					referenceProperties.add( p );
				}
				// the complex type follows all properties, mirroring write()
				complexType.read( reader );
			} catch (IOException e) {
				throw( new SDMPersistenceException( e ) );
			}			
		}
	
		@Override
		public void write( BufferedWriter writer ) throws SDMPersistenceException
		{
			try 
			{
				// Writer.write(int) writes one character, so the count takes one character in the
				// stream, matching read().
				writer.write( referenceProperties.size() );
				for( ISDMODataProperty p : referenceProperties )
					p.write( writer );
				complexType.write( writer );
			} catch ( IOException e ) {
				throw( new SDMPersistenceException( e ) );
			}			
		}

		@Deprecated
		protected static class SDMODataReturnEntityType extends SDMODataEntityType 
		{
			protected List<ISDMODataProperty> referenceProperties;
			
			public SDMODataReturnEntityType( List<ISDMODataProperty> referenceProperties )
			{
				this.referenceProperties = referenceProperties;
			}
			
			@Override
			public List<ISDMODataProperty> getProperties()
			{
				return( referenceProperties );
			}
		}
	}
}

/*
 * Turns a function import's returned XML element into an entry that the ODataEntry machinery can
 * read, by building a private return schema in place of a real entity type. For complex results,
 * the schema holds one property named after the complex type and returns that complex type for any
 * name; for simple results, it holds one property named after the returned element. The collection
 * id is fixed to a constant, and the inherited setters for collection id and schema are turned
 * into no-ops, so only this class can set them, through super. Property values with unknown names
 * add new properties to the return schema. Persistence writes the entry data, then the return
 * schema, and reads them back in the same order.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class ODataReturnTypeEntry extends ODataEntry implements IODataEntry {
	
	/**
	 * A fixed collection id, including the quote characters, shared by every return-type entry.
	 */
	protected static final String _RETURNTYPE_COLLECTION = "\"_RETURN_TYPE_COLLECTION\"";
	
	
	public ODataReturnTypeEntry(boolean supportAbsoluteLinks) {
		
		super(supportAbsoluteLinks);
		
		// super is called directly because the overridden setCollectionId in this class ignores
		// every value.
		super.setCollectionId(_RETURNTYPE_COLLECTION);
		
	}
	
	/**
	 * The argument checks come after this(...) because Java requires the constructor call to be
	 * the first statement.
	 */
	public ODataReturnTypeEntry(ParserDocument returnOrAtLeastRootODataEntry, IODataFunctionImport functionImport, IODataSchema schema, boolean supportAbsoluteLinks) {
		
		this(supportAbsoluteLinks);
		
			if(returnOrAtLeastRootODataEntry == null) {
				throw new IllegalArgumentException("Argument 'document' must not be null");
			}
			
			if(functionImport == null) {
				throw new IllegalArgumentException("Argument 'functionImport' must not be null");
			}
			
			if(schema == null) {
				throw new IllegalArgumentException("Argument 'schema' must not be null");		
			}
		
			//complex return types are taken from the schema, simple ones from the function import
			String returnType = functionImport.getReturnType();
			// A missing return type is rejected before its enum value is used.
			if(returnType == null) {
				throw new IllegalArgumentException("Argument 'functionImport' must contain the valid Return Type description");
			}
			
			IODataFunctionImport.RETURNTYPE_ENUM returnTypeEnum = functionImport.getReturnTypeEnum();
			
			//prepare for complex type search with complex type name stripped of "Collection"
			if(returnType.toUpperCase().startsWith("COLLECTION(")) {
				// The type name inside the parentheses is extracted; for example
				// "Collection(NS.Addr)" becomes "NS.Addr", which is then used both for the schema
				// lookup and for the Type attribute.
				returnType = returnType.substring(returnType.indexOf("(") + 1, returnType.indexOf(")"));
			}
			
			if(returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX  ||  returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION) {
				// The complex type is looked up by the stripped name; a missing type is rejected.
				IODataComplexType schemaComplexType = schema.getComplexType(returnType);
				if(schemaComplexType == null) {
					throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
				}
	
				
				//Here: do the transformation ComplexType => ODataProperty				
				String deductedEntryName = schemaComplexType.getName();
				if(deductedEntryName == null) {
					throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
				}
				
				List<IODataProperty> deductedEntryProps = new ArrayList<IODataProperty>();
				// This single property stands for the whole complex value. It takes the complex
				// type's name and the return type, and the schema supplies the complex type's
				// structure.
				IODataProperty deductedEntryProp = new ODataProperty();
				deductedEntryProp.putAttribute(deductedEntryName, "Name");
				deductedEntryProp.putAttribute(returnType, "Type");
				deductedEntryProps.add(deductedEntryProp);
				// The cast requires the schema to return an ODataComplexType; any other
				// implementation throws ClassCastException.
				super.setSchema(new ODataReturnSchema(deductedEntryProps, (ODataComplexType)schemaComplexType));
			
			} else if (returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE) {
				
				List<IODataProperty> deductedEntryProps = new ArrayList<IODataProperty>();
				IODataProperty deductedEntryProp = new ODataProperty();
				// For a simple result, the property takes the returned element's name, so its
				// value can be found under that element.
				deductedEntryProp.putAttribute(returnOrAtLeastRootODataEntry.getElementName(), "Name");		//named after the returned element
				deductedEntryProp.putAttribute(returnType, "Type");
				deductedEntryProps.add(deductedEntryProp);
				super.setSchema(new ODataReturnSchema(deductedEntryProps));
			
			} else {
				// Entity and void return types, and any other enum values, are rejected here.
				throw new IllegalArgumentException("ODataReturnTypeEntry should be used for Simple or Compley return type only.");
			}
			
			String atomAppPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
			String odaMdPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
	
			// The returned element becomes a child document of this entry, so the inherited
			// property lookups can reach it.
			super.putDocument(returnOrAtLeastRootODataEntry);

		
	}
	
	@Override
	public void putPropertyValue(String name, String value) {
		// SAP semantics are preferred by default, so names without a prefix are matched with the
		// dataservices prefix.
		putPropertyValue(name, value, true);
	}
	
	@Override
	public void putPropertyValue(String name, String value, boolean preferSAPSemantics) {
		
		// The current values are read first to decide whether the name is already known.
		Map<String, String> propMap = getPropertyValues();

		if(name != null) {
			// For example, "Price" is checked as "<dataservices prefix>:Price" unless it already
			// holds a colon; if the property exists, the method returns at once and the existing
			// value is left unchanged.
			if(propMap.containsKey((preferSAPSemantics  &&  name.indexOf(":") < 0) ? getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices") + ":" + name : name)) {
				//already known property: nothing to put
				return;
			}
			//add the property into the schema
			IODataProperty deductedEntryProp = new ODataProperty();
			// Unknown names are added to the return schema so that its entity type will list them;
			// a null name skips this step but still goes on to super.
			deductedEntryProp.putAttribute(name, "Name");
			// The cast holds because the constructors install an ODataReturnSchema through
			// super.setSchema, and the overridden setSchema ignores any other value.
			ODataReturnSchema odataReturnTypeSchema = (ODataReturnSchema)getSchema();
			odataReturnTypeSchema.addProperty(deductedEntryProp);
		}
		
		//call super 
		super.putPropertyValue(name, value, preferSAPSemantics);
	}
	
	
	@Override
	public void read(BufferedReader reader) throws PersistenceException {
		
		// read the base class (ODataEntry and its schema)
		super.read(reader);
		
		// restore the persisted return schema
		ODataReturnSchema returnSchema = new ODataReturnSchema();
		// A fresh, empty schema is filled from the stream; this relies on write having stored the
		// return schema directly after the entry data.
		returnSchema.read(reader);
		// super is used because this class's setSchema ignores every call.
		super.setSchema(returnSchema);
		
		return;
	}
	
	@Override 
	public void write(BufferedWriter writer) throws PersistenceException {
		
		//Write ODataEntry and its schema
		super.write(writer);
		
		//Write the return schema
		getSchema().write(writer);
		
		return;
	}
	
	
	/**
	 * The collection id stays the constant set in the constructor.
	 */
	@Override
	public void setCollectionId(String collectionId) {
		//ignore
	}
	
	
	/**
	 * The return schema is set only through super inside this class; outside callers cannot
	 * replace it.
	 */
	@Override
	public void setSchema(IODataSchema schema) {
		//ignore
	}
	
	
	/**
	 * A minimal schema for return values: it holds a shared list of the deduced properties and a
	 * single complex type, and answers lookups without using the names it is given.
	 */
	protected static class ODataReturnSchema extends ODataSchema implements ILocalSchema {
		
		protected List<IODataProperty> referenceProperties;
		protected ODataComplexType complexType;
		
		/**
		 * Used before read, which appends the persisted properties to this empty list and fills
		 * the new complex type.
		 */
		public ODataReturnSchema() {
			this.referenceProperties = new ArrayList<IODataProperty>();
			this.complexType = new ODataComplexType();
		}
				
		public ODataReturnSchema(List<IODataProperty> deductedProperties) {
			// Simple results have no real complex type, so an empty one is used to keep the
			// persisted layout the same.
			this(deductedProperties, new ODataComplexType());
		}

		public ODataReturnSchema(List<IODataProperty> deductedProperties, ODataComplexType complexType) {
			this.referenceProperties = deductedProperties;
			this.complexType = complexType;
		}
		
		public void addProperty(IODataProperty palp) {
			referenceProperties.add(palp);
		}
			
		/**
		 * Every call builds a new entity type that shares this schema's property list, so
		 * properties added later through addProperty show up in it too.
		 */
		@Override
		public ODataEntityType getEntityTypeForCollection(final String nameIgnored) {
			
			return new ODataReturnEntityType(referenceProperties);
		}

		/**
		 * The same complex type is returned whatever name is asked for.
		 */
		@Override
		public ODataComplexType getComplexType(String nameIgnored) {
			
			return complexType;
		}


		@Override
		public void read(BufferedReader reader) throws PersistenceException {

			try {
				
				// The count is a single character, matching writer.write(int) in write, so it
				// holds values from 0 to 65535; at end of stream read returns -1 and the loop does
				// not run.
				int recordCount = reader.read();
				
				// Properties are appended to the existing list, so reading into a schema that
				// already holds entries keeps those entries too.
				for(int i=0; i<recordCount; i++) {
					ODataProperty anotherPossibleProperty = new ODataProperty();
					anotherPossibleProperty.read(reader);
					referenceProperties.add(anotherPossibleProperty);
				}
				
				// The complex type follows the properties in the same order as write.
				complexType.read(reader);
			
			} catch (IOException ioException) {
				throw new PersistenceException(ioException);
			}
			
			return;
		}


		@Override
		public void write(BufferedWriter writer) throws PersistenceException {

			try {
				
				// write(int) emits the count as one character, which read reads back with
				// reader.read().
				writer.write(referenceProperties.size());
			
				for(IODataProperty possibleProperty : referenceProperties) {
					possibleProperty.write(writer);
				}
				
				// The complex type is written even for simple results, where it is empty, so that
				// read can always consume it.
				complexType.write(writer);
				
			} catch (IOException ioException) {
				throw new PersistenceException(ioException);
			}
			
			return;
		}
		
		
		/**
		 * An entity type whose property list is the shared return-schema list rather than one
		 * parsed from metadata.
		 */
		protected static class ODataReturnEntityType extends ODataEntityType {

			protected List<IODataProperty> referenceProperties;
			
			
			/**
			 * The list is kept as given, not copied, so changes to it appear in getProperties.
			 */
			public ODataReturnEntityType(List<IODataProperty> deductedProperties) {
				this.referenceProperties = deductedProperties;
			}
			
			@Override
			public List<IODataProperty> getProperties() {
				
				return referenceProperties;
			}
			
		}
		
	}

}

/*
 * Describes one settings property by its name, type name, collection kind, nullability and
 * read-only flag. Package-private setters mean only code in this package can fill it in. getType
 * maps the stored type name onto the PropertyType enum, and validate accepts any value.
 */
package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCoreException;

import java.io.Serializable;

public class AppSettingsMetaProperty implements Serializable {

	/**
	 * Keeping this constant fixed lets serialized instances be read back as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -2166794445053357946L;

	public enum CollectionKind {
		None, Collection
	}

	public enum PropertyType {
		Binary, String, Boolean, Byte, Int8, Int16, Int32, Int64, Complex
	}

	private String name;
	private String typeName;
	private CollectionKind collectionKind;
	private boolean nullable;
	private boolean readOnly;

	public CollectionKind getCollectionKind() {
		return collectionKind;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public String getName() {
		return name;
	}

	/**
	 * Names are compared without regard to case, so "edm.int32" gives Int32. Any name not matched,
	 * such as Edm.Int64, falls through to Complex. A null typeName throws NullPointerException on
	 * the first comparison.
	 */
	public PropertyType getType() {
		if (typeName.equalsIgnoreCase("Edm.String")) {
			return PropertyType.String;
		} else if (typeName.equalsIgnoreCase("Edm.Boolean")) {
			return PropertyType.Boolean;
		} else if (typeName.equalsIgnoreCase("Edm.Int8")) {
			return PropertyType.Int8;
		} else if (typeName.equalsIgnoreCase("Edm.Int16")) {
			return PropertyType.Int16;
		} else if (typeName.equalsIgnoreCase("Edm.Int32")) {
			return PropertyType.Int32;
		} else if (typeName.equalsIgnoreCase("Edm.Byte")) {
			return PropertyType.Byte;
		} else {
			// it is a complex type
			return PropertyType.Complex;
		}
	}

	public String getTypeName() {
		return typeName;
	}

	void setCollectionKind(CollectionKind collectionKind) {
		this.collectionKind = collectionKind;
	}

	void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	void setName(String name) {
		this.name = name;
	}

	void setTypeName(String type) {
		this.typeName = type;
	}

	/**
	 * Validates if the value is corresponding to the property. No validation
	 * is performed, every value is accepted.
	 * 
	 * 
	 * @param value
	 *            the value that should be validated
	 * @return always true
	 */
	public boolean validate(Object value) throws LogonCoreException {
		return true;
	}
}

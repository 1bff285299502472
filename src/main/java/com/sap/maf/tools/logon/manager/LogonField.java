package com.sap.maf.tools.logon.manager;

/** An interface for fields to be used on the logon process. 
 * A logon field helps to describe how application-specific data
 * should be used in the logon process.
 * 
 * 
 */
public interface LogonField {

	/**
	 * Possible states of the validation result for an authentication field.
	 */
	public enum ValidationStateEnum {
		/**
		 * Declaration order fixes ordinal() and compareTo(): VALID is 0, UNCHECKED 1 and INVALID
		 * 2. Reordering or inserting constants changes these numbers for any code that stores or
		 * compares them.
		 */
		VALID,
		UNCHECKED,
		INVALID,
	}
		
	/**
	 * The possible field types for authentication data.
	 * These field types should be used to decide, which UI element should
	 * be displayed on the client (device) side, when authentication data is requested.
	 */
	public enum FieldTypeEnum {
		/**
		 * The same ordinal rule holds here. The trailing comma after the last constant is legal
		 * Java, so a new type can be appended with one line.
		 */
		TEXT_NEWPASSWORD,
		TEXT_PASSWORD,
		TEXT_SINGLELINE,
		TEXT_EMAIL,
		TEXT_URL,
		NUMBER_DECIMAL,
	}

	/**
	 * The validation state of an authentication field. Validation
	 * moves the state from UNCHECKED to either VALID or INVALID.
	 * @return the validation state of the field
	 */
	public ValidationStateEnum getValidationState();
	
	/**
	 * Sets a string value provided by the user.
	 * @param value the value of the field
	 */
	public void setValue(String value);
	
	
	/**
	 * Get the current string value provided by the user.
	 * @return current string value of the field
	 */
	public String getStrValue();
	
	
	/**
	 * Get the current char value provided by the user.
	 * @return current char value of the field
	 */
	public char[] getCharValue();
	
	
	/**
	 * Get the current int value provided by the user.
	 * @return current int value of the field
	 */
	public int getIntValue();
	
	
	/**
	 * Indicates if this field is required by the logon process.
	 * If true is returned, the field value can not be null upon logon 
	 * process execution.
	 * @return True if the authentication data is required by the logon process
	 * 		   False otherwise
	 */
	public boolean isRequired();	
	
	
	/**
	 * Returns the id associated to this field.
	 * @return id associated to the field 
	 */
	public String getId();
	
	
	/**
	 * Returns the type of this field.
	 * @return type of the field
	 */
	public FieldTypeEnum getType();
	
	
	/**
	 * Method used to validate the current field data.
	 * @return true if the value provided is valid
	 * 		   false otherwise
	 */
	public boolean validateField();
	
	/**
	 * Method used to validate the current field data
	 * with another field data.
	 * @param data field data to be compared to the current one
	 * @return true if the value provided is valid
	 * 		   false otherwise
	 */
	public boolean validateExactMatch(String data);
	
	/**
	 * Returns the message resource name associated with
	 * this field.
	 * @return string containing the message resource name.
	 */
	public String getMessageName();
	
	/**
	 * Returns the min length value of this field.
	 * @return min length attribute of the field.
	 */
	public int getMinLength();
	
	
	/**
	 * Returns the min character type associated to this field.
	 * @return min character type associated to this field.
	 */
	public int getMinCharacterType();
	
	/**
	 * Returns the UI area for this field (should be considered if the field value is not valid).
	 * @return string containing the UI area for this field.
	 */
	public String getUIArea();
}

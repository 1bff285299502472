package com.sap.maf.tools.logon.manager;

import com.sap.maf.tools.logon.logonui.api.LogonUIFacade;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;

import java.util.regex.Pattern;

/**
 * A default definition of a field that the MAF LogonUI displays.
 *
 */
public class DefaultLogonField implements LogonField {
    private static final String LOG_TAG = "DEFAULT_LOGON_FIELD";
    private static final String EMPTY = "";
    private int minLength;
    private int minCharactertType;
    private int maxLength;
    private boolean required;
    private Pattern regExPattern;
	private final String id;
	private String uiArea;
	private ValidationStateEnum validationState;
	private String messageText;
	private FieldTypeEnum fieldType;
	private Object value;
	/**
	 * Taken from LogonUIFacade when the field is built and may be null; every log call checks for
	 * that.
	 */
	private ClientLogger smpLogger;

	/**
	 * Constructor
	 * @param id the unique identifier for this field
	 * @param required whether this field is required to have a non-empty value
	 * @param regex a regular expression that defines the expected character patterns for this field. Can be <code>null</code>.
	 * @param maxLength the maximum length of this field
	 * @param fieldType the field type (secret, pass code, etc.)
	 */
	public DefaultLogonField(String id, boolean required, String regex, int maxLength, FieldTypeEnum fieldType) {
		// These defaults are overwritten below by the arguments, except uiArea, validation state,
		// message, value and minimum character type.
		this.uiArea = EMPTY;
		this.required = false;
		this.validationState = ValidationStateEnum.UNCHECKED;
		this.messageText = EMPTY;
		this.fieldType = FieldTypeEnum.TEXT_SINGLELINE;
		this.value = EMPTY;
		this.minLength = 0;
		this.minCharactertType = 0;
		this.regExPattern = null;
		this.maxLength = 512;
		this.id = id;
		this.required = required;
		// A required field reports a minimum length of 1; otherwise it stays 0.
		if (required) {
		    minLength = 1;
		}
		if (regex != null) {
			// Compiled once here, so an invalid expression throws PatternSyntaxException from the
			// constructor.
			this.regExPattern = Pattern.compile(regex);
		}
        this.maxLength = maxLength;
		this.fieldType = fieldType;
	    this.smpLogger = LogonUIFacade.getInstance().getSMPLogger();
	}

	/**
	 * Constructor with defaults and string field type.
	 * @param id the unique identifier for this field
     */
	public DefaultLogonField(String id) {
		this(id, false, null, 512);
	}

	/**
	 * Constructor with string field type.
	 * @param id the unique identifier for this field
	 * @param required whether this field is required to have a non-empty value
	 * @param regex a regular expression that defines the expected character patterns for this field. Can be <code>null</code>.
	 * @param maxLength the maximum length of this field
	 */
	public DefaultLogonField(String id, boolean required, String regex, int maxLength) {
		this(id, required, regex, maxLength, FieldTypeEnum.TEXT_SINGLELINE);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getUIArea() {
		return uiArea;
	}

	@Override
	public ValidationStateEnum getValidationState() {
		return validationState;
	}

	/**
	 * Sets the validation state to a specific value
	 * @param valueState the new validation state
	 */
	public void setValidationState(ValidationStateEnum valueState){
		this.validationState = valueState;
	}

	@Override
	public String getMessageName() {
		return messageText;
	}

	/**
	 * Sets the name of the message describing the validation result
	 * @param messageName the message name
	 */
	public void setMessageName(String messageName) {
		this.messageText = messageName;
	}

	/**
	 * A value that is neither an Integer nor a parsable string, including null or empty, yields 0
	 * and a warning. The warning goes to MAFLogger when supportability is off, otherwise to the
	 * SMP logger if one exists.
	 */
	@Override
	public int getIntValue() {
		final int intValue;
		if (getValue() instanceof Integer) {
			intValue = (Integer)getValue();
		} else {
			int parsedValue;
			try {
				parsedValue = Integer.parseInt(getStrValue());
			} catch ( NumberFormatException e ) {
                String message = "Failed to parse string value '" + getStrValue() + "'" + "as Integer for field " + id;
                if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
                    MAFLogger.w(LOG_TAG, message);
                }
				else if (smpLogger != null) {
					smpLogger.logWarning(message);
				}
                parsedValue = 0;
			}
			intValue = parsedValue;
        }
		return intValue;
	}

	/**
	 * Gets this field's value as a string.
	 * @return the field's value as a string
	 */
	@Override
	public String getStrValue() {
		if (getValue() instanceof Integer) {
			return Integer.toString((Integer)getValue());
		} else {
			return (String)getValue();
		}
	}

	/**
	 * Gets this field's value as a native Java object.
	 * @return the field's value as a native Java object
	 */
	private Object getValue() {
		return this.value;
	}

	/**
	 * For NUMBER_DECIMAL fields the string is stored as an Integer, so a non-numeric or empty
	 * string throws NumberFormatException. Other types store the string unchanged.
	 */
	@Override
	public void setValue(String str) {
		if (this.getType().equals(FieldTypeEnum.NUMBER_DECIMAL)) {
			this.value = Integer.parseInt(str);
		} else {
			this.value = str;		
		}
	}

	@Override
	public int getMinLength() {
		return minLength;
	}

	/**
	 * Nothing in this class assigns a value other than 0.
	 */
	@Override
	public int getMinCharacterType() {
		return minCharactertType;
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	@Override
	public FieldTypeEnum getType() {
		return fieldType;
	}
	
	/**
	 * Returns true when the field is invalid and false when it is valid. Checks run in order, and
	 * only the first failure sets the message; for example, a required empty value reports
	 * mandatory even when a regex is set.
	 */
	@Override
	public boolean validateField() {
	    boolean isFieldInvalid = false;
	    final String value = getStrValue();
		if ( isRequired() && (value == null || value.length() == 0) ) {
            isFieldInvalid = true;
		    setValidationState(ValidationStateEnum.INVALID);
		    setMessageName("login_api_error_msg_field_is_mandatory");
		} else if ( (value != null) && (value.length() > maxLength) ) {
            isFieldInvalid = true;
			setValidationState(ValidationStateEnum.INVALID);
	        setMessageName("login_api_error_msg_field_is_too_long");
		} else if ( (value != null) && (value.length() > 0 && regExPattern != null && !regExPattern.matcher(value).matches()) ){
            isFieldInvalid = true;
            setMessageName("login_api_error_msg_field_invalid");
			setValidationState(ValidationStateEnum.INVALID);
		}
        if( !isFieldInvalid ) {
            setValidationState(ValidationStateEnum.VALID);
        }
        return isFieldInvalid;
	}

	/**
	 * Returns true on a mismatch. A match leaves the validation state and message as they were.
	 */
	@Override
	public boolean validateExactMatch(String expectedStr) {
		final boolean isFieldInvalid;
		if ( false == getStrValue().equals(expectedStr) ) {
			isFieldInvalid = true;
			setValidationState(ValidationStateEnum.INVALID);
	        setMessageName("login_api_error_msg_passwords_do_not_match");
		} else {
			isFieldInvalid = false;
		}
        return isFieldInvalid;
    }

    @Override
    public char[] getCharValue() {
        if (getValue() instanceof Integer) {
            return Integer.toString((Integer) getValue()).toCharArray();
        } else {
            return ((String) getValue()).toCharArray();
        }
    }

}

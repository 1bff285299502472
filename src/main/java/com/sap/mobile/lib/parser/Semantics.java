/*
 * Holds only public static final String constants: delimiters, parameter values and their
 * defaults, parameter names, property names, and the type values for several properties; there is
 * no behaviour. As compile-time constants they are inlined into every class that reads them, so a
 * changed value reaches such a class only after it is recompiled.
 */
package com.sap.mobile.lib.parser;

/**
 * Define semantic constants.
 *@deprecated
 */
@Deprecated
public class Semantics {

	/**
	 * Delimiters are Strings, not chars; "." given to a regular-expression API such as
	 * String.split matches any character unless it is quoted, for example with Pattern.quote.
	 */
	public static final String DELIMITER_GROUPING								= ".";
	public static final String DELIMITER_PARAMETER								= ";";
	public static final String DELIMITER_VALUE									= ":";

	// Parameters
	public static final String PARAMETER_CHARSET_DEFAULT						= "ASCII";
	/**
	 * Encoding values are upper case and String.equals is case-sensitive, so input such as
	 * "base64" does not equal PARAMETER_ENCODING_BASE64 unless equalsIgnoreCase is used or the
	 * input is normalised first.
	 */
	public static final String PARAMETER_ENCODING_7BIT							= "7BIT";
	public static final String PARAMETER_ENCODING_8BIT							= "8BIT";
	public static final String PARAMETER_ENCODING_BASE64						= "BASE64";
	public static final String PARAMETER_ENCODING_QUOTED_PRINTABLE				= "QUOTED-PRINTABLE";
	/**
	 * Bound to PARAMETER_ENCODING_7BIT rather than to its own literal, so changing that constant
	 * changes this default too; its value is "7BIT".
	 */
	public static final String PARAMETER_ENCODING_DEFAULT						= PARAMETER_ENCODING_7BIT;
	public static final String PARAMETER_LANGUAGE_DEFAULT						= "en-US";
	public static final String PARAMETER_VALUELOCATION_CONTENT_ID				= "CONTENT-ID";
	/**
	 * The default value location, "INLINE", differs from the other two value-location constants.
	 */
	public static final String PARAMETER_VALUELOCATION_DEFAULT					= "INLINE";
	/**
	 * Same string as PROPERTY_SEMANTIC_URL, so comparing the bare string cannot tell this value
	 * location from the URL property name.
	 */
	public static final String PARAMETER_VALUELOCATION_URL						= "URL";

	// Property Parameters
	public static final String PROPERTY_PARAMETER_CHARSET						= "CHARSET";
	public static final String PROPERTY_PARAMETER_ENCODING						= "ENCODING";
	public static final String PROPERTY_PARAMETER_LANGUAGE						= "LANGUAGE";
	public static final String PROPERTY_PARAMETER_TYPE							= "TYPE";
	/**
	 * The parameter name itself is "VALUE"; the PARAMETER_VALUELOCATION constants above are the
	 * values it takes.
	 */
	public static final String PROPERTY_PARAMETER_VALUELOCATION					= "VALUE";

	// Properties
	public static final String PROPERTY_SEMANTIC_ADDRESS						= "ADR";
	/**
	 * Property constants are sorted by constant name, not by value, and names and values can
	 * differ, e.g. PROPERTY_SEMANTIC_REVISION holds "REV" and sits between PHOTO and ROLE.
	 */
	public static final String PROPERTY_SEMANTIC_AGENT							= "AGENT";
	public static final String PROPERTY_SEMANTIC_BIRTHDAY						= "BDAY";
	public static final String PROPERTY_SEMANTIC_EMAIL							= "EMAIL";
	public static final String PROPERTY_SEMANTIC_FORMATTED_NAME					= "FN";
	public static final String PROPERTY_SEMANTIC_GEOLOCATION					= "GEO";
	public static final String PROPERTY_SEMANTIC_KEY							= "KEY";
	public static final String PROPERTY_SEMANTIC_LABEL							= "LABEL";
	public static final String PROPERTY_SEMANTIC_LOGO							= "LOGO";
	public static final String PROPERTY_SEMANTIC_MAILER							= "MAILER";
	public static final String PROPERTY_SEMANTIC_NAME							= "N";
	public static final String PROPERTY_SEMANTIC_NICKNAME						= "NICKNAME";
	public static final String PROPERTY_SEMANTIC_NOTE							= "NOTE";
	public static final String PROPERTY_SEMANTIC_ORG							= "ORG";
	public static final String PROPERTY_SEMANTIC_PHOTO							= "PHOTO";
	public static final String PROPERTY_SEMANTIC_REVISION						= "REV";
	public static final String PROPERTY_SEMANTIC_ROLE							= "ROLE";
	/**
	 * The one lower-case property name here, so a case-sensitive comparison with "ACTION" does not
	 * match it.
	 */
	public static final String PROPERTY_SEMANTIC_SAP_EXTENSION_ACTION			= "action";
    public static final String PROPERTY_SEMANTIC_SOUND                          = "SOUND";
	public static final String PROPERTY_SEMANTIC_TEL							= "TEL";
	public static final String PROPERTY_SEMANTIC_TIMEZONE						= "TZ";
	public static final String PROPERTY_SEMANTIC_TITLE							= "TITLE";
    public static final String PROPERTY_SEMANTIC_UID                            = "UID";
	public static final String PROPERTY_SEMANTIC_URL							= "URL";
	public static final String PROPERTY_SEMANTIC_VERSION						= "VERSION";


	// Property Address Types
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_DOMESTIC			= "DOM";
	/**
	 * Address types overlap the label types: "DOM", "INTL", "PARCEL" and "POSTAL" appear in both
	 * groups, and "HOME" and "WORK" also equal the TEL and generic type constants, so a value
	 * alone does not show which group it came from.
	 */
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_HOME				= "HOME";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_INTERNATIONAL		= "INTL";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_PARCEL			= "PARCEL";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_POSTAL			= "POSTAL";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_WORK				= "WORK";

	// Property Email Types
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_AOL					= "AOL";
	/**
	 * Several email types are mixed case, e.g. "AppleLink", "eWorld" and "IBMMail", so under
	 * equals they match only input written in exactly that case.
	 */
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_APPLELINK			= "AppleLink";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_ATTMAIL				= "ATTMail";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_CIS					= "CIS";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_EWORLD				= "eWorld";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_IBMMAIL				= "IBMMail";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_INTERNET			= "INTERNET";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_MCIMAIL				= "MCIMail";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_POWERSHARE			= "POWERSHARE";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_PRODIGY				= "PRODIGY";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_TLX					= "TLX";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_X400				= "X400";

	// Property Key Types
	public static final String PROPERTY_SEMANTIC_KEY_TYPE_PGP					= "PGP";
	/**
	 * Compared as plain strings, "X509" equals neither "x509" nor "X.509".
	 */
	public static final String PROPERTY_SEMANTIC_KEY_TYPE_X509					= "X509";

	// Property Label Types
	public static final String PROPERTY_SEMANTIC_LABEL_TYPE_DOMESTIC			= "DOM";
	public static final String PROPERTY_SEMANTIC_LABEL_TYPE_INTERNATIONAL		= "INTL";
	public static final String PROPERTY_SEMANTIC_LABEL_TYPE_PARCEL				= "PARCEL";
	public static final String PROPERTY_SEMANTIC_LABEL_TYPE_POSTAL				= "POSTAL";

	// Property Logo Types
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_AVI					= "AVI";
	/**
	 * Logo types; the photo group below repeats all fifteen of these strings under its own names,
	 * so the two lists have to be edited together to keep that match.
	 */
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_BMP					= "BMP";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_CGM					= "CGM";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_DIB					= "DIB";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_GIF					= "GIF";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_JPEG					= "JPEG";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_MET					= "MET";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_MPEG					= "MPEG";
	/**
	 * "MPEG2" is a separate value, and a startsWith("MPEG") test would also accept it, so only
	 * exact matching tells it apart from "MPEG".
	 */
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_MPEG2				= "MPEG2";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_PDF					= "PDF";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_PICT					= "PICT";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_PS					= "PS";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_QTIME				= "QTIME";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_TIFF					= "TIFF";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_WMF					= "WMF";

	// Property Photo Types: same as logo.
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_AVI				= "AVI";
	/**
	 * Each photo type holds the same literal as the logo type with the same suffix, e.g.
	 * PROPERTY_SEMANTIC_PHOTO_TYPE_GIF and PROPERTY_SEMANTIC_LOGO_TYPE_GIF; identical literals are
	 * interned, so both equals and == hold across the two groups.
	 */
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_BMP				= "BMP";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_CGM				= "CGM";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_DIB				= "DIB";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_GIF				= "GIF";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_JPEG				= "JPEG";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_MET				= "MET";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_MPEG				= "MPEG";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_MPEG2				= "MPEG2";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_PDF				= "PDF";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_PICT				= "PICT";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_PS					= "PS";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_QTIME				= "QTIME";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_TIFF				= "TIFF";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_WMF				= "WMF";

    // Property TEL Types
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_HOME                  = "HOME";
    /**
     * Thirteen TEL types are listed; "HOME" and "WORK" here equal PROPERTY_SEMANTIC_TYPE_HOME and
     * PROPERTY_SEMANTIC_TYPE_WORK, so those constants all compare equal.
     */
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_MSG                   = "MSG";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_WORK                  = "WORK";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_PREF					                  = "PREF";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_VOICE					              = "VOICE";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_FAX					                = "FAX";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_CELL					               = "CELL";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_VIDEO			                  = "VIDEO";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_PAGER							             = "PAGER";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_BBS					            = "BBS";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_MODEM						             = "MODEM";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_CAR					            = "CAR";
    public static final String PROPERTY_SEMANTIC_TEL_TYPE_ISDN						            = "ISDN";

    //Property Sound Types
    public static final String PROPERTY_SEMANTIC_SOUND_TYPE_WAVE				        = "WAVE";
    /**
     * Only "WAVE", "PCM" and "AIFF" are given as sound types, and no default sound type is defined
     * here.
     */
    public static final String PROPERTY_SEMANTIC_SOUND_TYPE_PCM				          = "PCM";
    public static final String PROPERTY_SEMANTIC_SOUND_TYPE_AIFF				        = "AIFF";

    //Property Type
    public static final String PROPERTY_SEMANTIC_TYPE_HOME                      = "HOME";
    /**
     * Generic type values; "HOME" and "WORK" here are the same interned strings as the HOME and
     * WORK constants of the address and TEL groups.
     */
    public static final String PROPERTY_SEMANTIC_TYPE_WORK                      = "WORK";
}

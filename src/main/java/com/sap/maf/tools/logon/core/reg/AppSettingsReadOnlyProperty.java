package com.sap.maf.tools.logon.core.reg;

/**
 * A registration settings property whose value the application reads: the value beside its
 * metadata (name, type, nullable, read-only).
 */
public class AppSettingsReadOnlyProperty extends AppSettingsMetaProperty {

	private static final long serialVersionUID = -4118612730451283265L;

	protected Object value;

	AppSettingsReadOnlyProperty(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/** The property as an element of an Atom entry's m:properties. */
	String toXML() {
		if (value == null) {
			return "<d:" + getName() + " m:null=\"true\"/>\n";
		}
		String text = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<d:" + getName() + ">" + text + "</d:" + getName() + ">\n";
	}
}

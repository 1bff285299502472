package com.sap.maf.tools.logon.core.reg;

import com.sap.maf.tools.logon.core.LogonCoreException;

/**
 * The Registration Settings Properties that can be changed. Those are
 * returned as such objects when there are properties or nested properties
 * of the top level registration object that represents the current
 * registered application.
 */
public class AppSettingsProperty extends AppSettingsReadOnlyProperty {

    private static final long serialVersionUID = 6888183329492746585L;

    /**
     * Starts false and is set only by setValue. Nothing in this class clears it again.
     */
    private boolean dirty;

    /**
     * Creates an instance of an object that can hold a single property of
     * the top level registration object
     */
    AppSettingsProperty(Object value) {
        super(value);
    }

    /**
     * Denotes if the value of the object has changed since the creation of
     * the object
     * 
     * @return true in case the value is changed
     */
    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Sets a new value to be assigned to the current object After the
     * invocation of this method the value of the object is expected to be
     * set and the object considered "dirty"
     * 
     * @param value
     *            the new value
     * @throws LogonCoreException
     *             declared for value validation, which is not performed
     */
    public void setValue(Object value) throws LogonCoreException {
        // Any call marks the object dirty, even when the new value equals the old one. The value
        // is not validated, so nothing is rejected.
        this.value = value;
        this.dirty = true; // assert the value has changed
    }
}

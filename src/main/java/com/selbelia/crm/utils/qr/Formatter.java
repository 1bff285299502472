package com.selbelia.crm.utils.qr;

/**
 * Generic interface for classes which format data into Strings for subsequent conversion to a
 * two-dimensional code.
 */
interface Formatter {
    /**
     * @param index position of value in a list to format
     */
    CharSequence format(CharSequence value, int index);
}

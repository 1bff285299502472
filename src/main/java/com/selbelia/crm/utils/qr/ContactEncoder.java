/*
 * Shared base for contact encoders: subclasses implement encode, and the static helpers build two
 * outputs in parallel. One is an encoded contents buffer of prefix, formatted value and suffix
 * entries; the other is a human-readable display buffer with one value per line. Values are
 * trimmed first and blank ones skipped throughout.
 */
package com.selbelia.crm.utils.qr;

import android.telephony.PhoneNumberUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Implemented by classes which know how to encode Contacts into various representations.
 * This is an abstract class so that common functionality can be shared.
 */
abstract class ContactEncoder {
    abstract String[] encode(List<String> names,
                             String organization,
                             List<String> phones,
                             List<String> emails,
                             List<String> urls,
                             List<String> addresses,
                             List<String> notes,
                             String scramblerString);

    /**
     * Maps null and whitespace-only strings to null, so callers need a single null check.
     */
    static String trim(String s) {
        if (s == null) {
            return null;
        }
        String result = s.trim();
        return !(result.isEmpty()) ? result : null;
    }

    static void append(StringBuilder newContents,
                       StringBuilder newDisplay,
                       String prefix,
                       String value,
                       Formatter valueFormatter,
                       char suffix) {
        // The formatter is used only for contents and always receives index 0; display gets the
        // trimmed value unchanged.
        value = trim(value);
        if (value != null) {
            newContents.append(prefix).append(valueFormatter.format(value, 0)).append(suffix);
            newDisplay.append(value).append('\n');
        }
    }

    /**
     * @param max maximum number to append from the list
     */
    static void appendUpToUnique(StringBuilder newContents,
                                 StringBuilder newDisplay,
                                 String prefix,
                                 List<String> values,
                                 int max,
                                 Formatter contentValueFormatter,
                                 Formatter displayValueFormatter,
                                 char suffix) {
        if (values == null) {
            return;
        }
        // Holds values already written so repeats are dropped; comparison is on the trimmed text.
        Collection<String> uniques = new HashSet<>(2);
        int i = 0;
        for (int listIndex = 0; listIndex < values.size(); listIndex++) {
            String value = values.get(listIndex);
            value = trim(value);
            if (value == null) {
                continue;
            }
            if (value.isEmpty()) {
                continue;
            }
            if (uniques.contains(value)) {
                continue;
            }
            // A null formatter means the trimmed value is written as is; the index passed is the
            // position in the original list, counting skipped entries.
            newContents.append(prefix).append(contentValueFormatter == null ? value
                    : contentValueFormatter.format(value, listIndex)).append(suffix);
            newDisplay.append(displayValueFormatter == null ? value
                    : displayValueFormatter.format(value, listIndex)).append('\n');
            // Stops once max values are written; for example, max 1 writes only the first usable
            // value. With max 0 or below this never matches, so no limit applies.
            if (++i == max) {
                return;
            }
            uniques.add(value);
        }
    }

    static String formatPhone(String value) {
        return PhoneNumberUtils.formatNumber(value);
    }
}

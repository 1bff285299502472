/*
 * Stand-in for SQLCipher for Android (net.sqlcipher): the cursor its queries return, an Android cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

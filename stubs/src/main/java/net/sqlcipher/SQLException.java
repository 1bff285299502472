/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), which needs its own native library:
 * the exception its database calls throw.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }
}

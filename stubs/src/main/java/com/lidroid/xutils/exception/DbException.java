/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), a jar-only library no registry serves: the error
 * its database calls throw.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}

/*
 * Unchecked exception holding only a message, which is passed straight to RuntimeException's
 * constructor.
 */
package com.selvovel.glxsslivesdk.im.exception;

public class ImFailureException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private boolean enabled = true;

	public ImFailureException(String message) {
		super(message);
	}
	
}

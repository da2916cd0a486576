package com.nw.android.ui;

/**
 * An error whose message is shown to the user.
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}

	/**
	 * The cause travels along, while only the message is meant for the user.
	 */
	public ApplicationException(String message, Throwable cause) {
		super(message, cause);
	}
}

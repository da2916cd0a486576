package com.nw.easyband.client;

/**
 * A reply from the song server whose status is not 200.
 */
public class HttpError extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is the reply's status line.
	 */
	public HttpError(String statusLine) {
		super(statusLine);
	}
}

/*
 * Stand-in for the Dropbox SDK's errors (com.dropbox.client2): an error that the server answered,
 * with its message in body.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
	public final Error body;

	/**
	 * Keeps no HTTP status here, unlike the SDK, whose error field holds the server's status code.
	 */
	public DropboxServerException(String error) {
		super(error);
		body = new Error();
		body.error = error;
	}

	public static class Error {
		public String error = null;
		public String userError = null;
	}
}

/*
 * Stand-in for the Dropbox SDK's errors (com.dropbox.client2).
 */
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {

	public DropboxParseException(String message) {
		super(message);
	}
}

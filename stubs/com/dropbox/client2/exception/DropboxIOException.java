/*
 * Stand-in for the Dropbox SDK's errors (com.dropbox.client2).
 */
package com.dropbox.client2.exception;

public class DropboxIOException extends DropboxException {

	public DropboxIOException(String message) {
		super(message);
	}
}

/*
 * Stand-in for the Dropbox SDK's errors (com.dropbox.client2).
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}
}

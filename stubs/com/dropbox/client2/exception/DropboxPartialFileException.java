/*
 * Stand-in for the Dropbox SDK's errors (com.dropbox.client2).
 */
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {

	public DropboxPartialFileException(String message) {
		super(message);
	}
}

/*
 * Stand-in for the Dropbox SDK's errors (com.dropbox.client2).
 */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

	public DropboxUnlinkedException(String message) {
		super(message);
	}
}

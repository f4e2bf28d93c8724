/*
 * Checked exception with only a no-argument constructor, so callers tell it apart by its type
 * alone.
 */
package com.ralredex.textFileSpeaker.exception;

public class DatabaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DatabaseException() {
		super();
	}
}

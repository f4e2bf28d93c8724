/*
 * Stand-in for the Dropbox SDK's session type (com.dropbox.client2): the access type that the app
 * names and whether the session holds an access token.
 */
package com.dropbox.client2.session;

public interface Session {

	enum AccessType {
		/**
		 * Only DROPBOX here; the SDK also has APP_FOLDER.
		 */
		DROPBOX
	}

	boolean isLinked();
}

/*
 * Stand-in for the Dropbox SDK (com.dropbox.client2): the app's key pair.
 */
package com.dropbox.client2.session;

public class AppKeyPair extends TokenPair {

	public AppKeyPair(String key, String secret) {
		super(key, secret);
	}
}

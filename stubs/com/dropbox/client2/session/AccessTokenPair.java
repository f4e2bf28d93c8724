/*
 * Stand-in for the Dropbox SDK (com.dropbox.client2): the access token pair of a signed-in user.
 */
package com.dropbox.client2.session;

public class AccessTokenPair extends TokenPair {

	public AccessTokenPair(String key, String secret) {
		super(key, secret);
	}
}

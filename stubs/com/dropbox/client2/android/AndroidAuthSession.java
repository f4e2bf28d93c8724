/*
 * Stand-in for the Dropbox SDK's Android sign-in session (com.dropbox.client2). Sign-in is a plain
 * stand-in: startAuthentication approves at once, and finishAuthentication then hands out a new
 * access token pair. A session built with a token pair is linked, with no sign-in to finish;
 * unlink drops the pair.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession implements Session {
	private AccessTokenPair accessTokenPair = null;
	private boolean approved = false;

	/**
	 * The app key pair and access type are dropped here, while the SDK session keeps them.
	 */
	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	/** True once sign-in was approved and until it is finished. */
	public boolean authenticationSuccessful() {
		return approved;
	}

	public void startAuthentication(Context context) {
		approved = true;
	}

	/** Hands out the token pair of an approved sign-in; without one it throws IllegalStateException. */
	public void finishAuthentication() {
		if (!approved) {
			throw new IllegalStateException();
		}
		approved = false;
		accessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	@Override
	public boolean isLinked() {
		return accessTokenPair != null;
	}

	public void unlink() {
		accessTokenPair = null;
	}
}

/*
 * Stand-in for the ad service's banner sizes (com.google.ads): only the size that the app asks for.
 */
package com.google.ads;

public class AdSize {
	/**
	 * Carries no width or height here, unlike the ad SDK's banner of 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}

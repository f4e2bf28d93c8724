/*
 * Stand-in for the Dropbox SDK (com.dropbox.client2): told how many bytes of a download have come.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

	public abstract void onProgress(long bytes, long total);
}

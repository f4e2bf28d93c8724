/*
 * Callback through which a dialog returns its id and the entered text.
 */
package com.ralredex.textFileSpeaker.tool;

public interface DialogCallback {

	public void onDialogOK(int dialogId, String input);
	
}

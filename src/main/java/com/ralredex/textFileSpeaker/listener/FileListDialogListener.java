package com.ralredex.textFileSpeaker.listener;

import java.util.EventListener;

/**
 * ファイルリストダイアログのリスナー
 */
public interface FileListDialogListener extends EventListener {

	/**
	 * Receives the chosen file name and its extension as separate strings.
	 */
	void onClick(String fileName, String extension);

}

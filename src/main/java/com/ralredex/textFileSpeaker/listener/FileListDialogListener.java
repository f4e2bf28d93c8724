package com.ralredex.textFileSpeaker.listener;

import java.util.EventListener;

/**
 * ファイルリストダイアログのリスナー
 */
public interface FileListDialogListener extends EventListener {

	/**
	 * Receives the chosen file's folder and its name as separate strings.
	 */
	void onClick(String dir, String fileName);

}

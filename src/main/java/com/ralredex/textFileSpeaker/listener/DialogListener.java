/*
 * Callback interface for dialog outcomes. It covers plain positive and negative clicks, clicks
 * that carry a FileInfoBean (folder, item, encoding, newline, save and overwrite), a click given
 * as a parent index plus a type string, and a positive click with two file-name strings.
 */
package com.ralredex.textFileSpeaker.listener;

import com.ralredex.textFileSpeaker.bean.FileInfoBean;

import java.util.EventListener;

/**
 * ダイアログのリスナー
 */
public interface DialogListener extends EventListener {

	void onPositiveClick();

	void onNegativeClick();

	void onFolderClick(FileInfoBean fileInfoBean);

	void onItemClick(FileInfoBean fileInfoBean);

	void itemClick(int parentSelectedPosition, String type);

	void onEncodingClick(FileInfoBean fileInfoBean);

	void onNewlineCharacterClick(FileInfoBean fileInfoBean);

	void onPositiveClickFromSave(FileInfoBean fileInfoBean);

	void onPositiveClickFromOverwrite(FileInfoBean fileInfoBean);

	void onPositiveClick(String inputFileName, String fileName);

}

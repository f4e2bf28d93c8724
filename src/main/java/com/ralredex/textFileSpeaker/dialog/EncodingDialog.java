/*
 * Offers the saved encoding names as a list; when one is chosen, it writes the name into the
 * FileInfoBean and hands the bean back through the listener's onItemClick. Cancelling hands the
 * bean back unchanged, so the caller gets the bean either way.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;

import java.util.Arrays;

/**
 * 保存する文字コードを選ぶダイアログ
 */
public class EncodingDialog extends SpeechListDialog {
	private FileInfoBean fileInfoBean = null;

	public void setFileInfoBean(FileInfoBean fileInfoBean) {
		this.fileInfoBean = fileInfoBean;
	}

	protected FileInfoBean getFileInfoBean() {
		return fileInfoBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The choices must be set before super.onCreateView, which builds the list adapter from
		// them.
		setList(getChoices());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 設定画面の文字コード("Auto"を除く)
	 */
	protected String[] getChoices() {
		String[] encodings = getResources().getStringArray(R.array.encoding_values);
		// Drops the first entry; a five-entry array leaves the four entries from index 1 on. The
		// array needs at least one entry, because copyOfRange fails when the start index exceeds
		// the length.
		return Arrays.copyOfRange(encodings, 1, encodings.length);
	}

	@Override
	protected void onListItemClick(int position, String text) {
		fileInfoBean.setEncoding(text);
		getDialogListener().onItemClick(fileInfoBean);
	}

	/**
	 * キャンセル時は変更せずに保存ダイアログへ戻す
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		getDialogListener().onItemClick(fileInfoBean);
	}
}

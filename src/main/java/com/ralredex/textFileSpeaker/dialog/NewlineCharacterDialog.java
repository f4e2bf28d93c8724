/*
 * Reuses EncodingDialog's flow, including its cancel handling, with the newline code list, and
 * stores the chosen position rather than the text as the bean's newlineCharacter.
 */
package com.ralredex.textFileSpeaker.dialog;

import com.ralredex.textFileSpeaker.R;

/**
 * 保存する改行コードを選ぶダイアログ。位置がFileUtils.saveの改行コード値。
 */
public class NewlineCharacterDialog extends EncodingDialog {

	@Override
	protected String[] getChoices() {
		return getResources().getStringArray(R.array.newlineCharacter2);
	}

	@Override
	protected void onListItemClick(int position, String text) {
		getFileInfoBean().setNewlineCharacter(position);
		getDialogListener().onItemClick(getFileInfoBean());
	}
}

/*
 * Abstract selection callback: select reports the whole selection box as one word between a single
 * onStartLine call and a single onEndLine call.
 */
package com.ralredex.textPlayer.plugin.pdf;

import android.graphics.RectF;

/**
 * テキスト選択処理
 */
public abstract class TextSelector {
	private final TextWord[][] mText;
	private final RectF mSelectBox;

	public TextSelector(TextWord[][] text, RectF selectBox) {
		mText = text;
		mSelectBox = selectBox;
	}

	public void select() {
		onStartLine();
		onWord(mSelectBox);
		onEndLine();
	}

	protected abstract void onStartLine();
	protected abstract void onWord(RectF rect);
	protected abstract void onEndLine();
}

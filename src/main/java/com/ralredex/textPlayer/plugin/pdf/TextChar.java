package com.ralredex.textPlayer.plugin.pdf;

import android.graphics.RectF;

/**
 * PDFの1文字と範囲
 */
public class TextChar extends RectF {
	/** 文字 */
	public char c;
}

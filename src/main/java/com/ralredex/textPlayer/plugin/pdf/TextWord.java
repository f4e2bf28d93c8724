/*
 * A RectF that also carries text, used both as a plain word with bounds and as an accumulator that
 * merges words or characters into one line. The Add overloads union each accepted piece into the
 * bounds and append its text. They skip pieces whose left or right edge rounds to the previous
 * piece's, which they remember in prevTextWord or prevTextChar.
 */
package com.ralredex.textPlayer.plugin.pdf;

import android.graphics.RectF;

/**
 * PDFの単語と範囲
 */
public class TextWord extends RectF {
	/** 単語 */
	public String word = "";
	public TextWord prevTextWord = null;
	public TextChar prevTextChar = null;

	/**
	 * Starts with no text and a zero-size rect; RectF.union replaces an empty rect outright, so
	 * the first Add takes the piece's bounds exactly.
	 */
	public TextWord() {
		word = new String();
	}

	public TextWord(String word, float left, float top, float right, float bottom) {
		this.word = word;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public String getWord() {
		return word;
	}
	
	public float getRight() {
		return right;
	}
	
	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getBottom() {
		return bottom;
	}

	/**
	 * Merges rect into these bounds and appends its text. The first piece is always taken. A later
	 * piece is dropped when its left or right edge equals the previous piece's after floor, ceil
	 * or rounding. For example, 10.2 and 10.8 match by floor, and 10.6 and 11.4 match by rounding.
	 * Words are joined with a space unless the current text is exactly ".".
	 */
	public void Add(TextWord rect) {
		if ("".equals(word) == true) {
			super.union(rect);
			word = word.concat(rect.getWord());
		}
		else {
			if (leftCheck(rect) == true) {
				return;
			}
			if (rightCheck(rect) == true) {
				return;
			}
			super.union(rect);
			if (".".equals(word) == true) {
				word = word.concat(rect.getWord());
			}
			else {
				word = word.concat(" " + rect.getWord());
			}
		}
		prevTextWord = rect;
	}
	
	/**
	 * The three tests together match edges that land together under any one rule: 10.0 and 9.5
	 * differ by floor (10 against 9) but match by ceil (10 and 10).
	 */
	private boolean floor(float value1, float value2) {
		double ret1 = Math.floor(value1);
		double ret2 = Math.floor(value2);
		return (ret1 == ret2) ? true : false;
	}

	private boolean ceil(float value1, float value2) {
		double ret1 = Math.ceil(value1);
		double ret2 = Math.ceil(value2);
		return (ret1 == ret2) ? true : false;
	}

	private boolean round(float value1, float value2) {
		int ret1 = Math.round(value1);
		int ret2 = Math.round(value2);
		return (ret1 == ret2) ? true : false;
	}
	
	/**
	 * Reads prevTextWord, which only Add(TextWord) sets. The TextChar versions read prevTextChar,
	 * so each Add overload compares only against the last piece added through that same overload.
	 */
	private boolean leftCheck(TextWord rect) {
		boolean ret1 = floor(rect.left, prevTextWord.left);
		boolean ret2 = ceil(rect.left, prevTextWord.left);
		boolean ret3 = round(rect.left, prevTextWord.left);
		return (ret1 || ret2 || ret3) ? true : false;
	}
	
	private boolean rightCheck(TextWord rect) {
		boolean ret1 = floor(rect.right, prevTextWord.right);
		boolean ret2 = ceil(rect.right, prevTextWord.right);
		boolean ret3 = round(rect.right, prevTextWord.right);
		return (ret1 || ret2 || ret3) ? true : false;
	}

	private boolean leftCheck(TextChar rect) {
		boolean ret1 = floor(rect.left, prevTextChar.left);
		boolean ret2 = ceil(rect.left, prevTextChar.left);
		boolean ret3 = round(rect.left, prevTextChar.left);
		return (ret1 || ret2 || ret3) ? true : false;
	}

	private boolean rightCheck(TextChar rect) {
		boolean ret1 = floor(rect.right, prevTextChar.right);
		boolean ret2 = ceil(rect.right, prevTextChar.right);
		boolean ret3 = round(rect.right, prevTextChar.right);
		return (ret1 || ret2 || ret3) ? true : false;
	}

	/**
	 * The character version of Add uses the same duplicate test but appends with no separator.
	 * Adding A at 10–18 and then B at 18.4–26 gives AB spanning 10 to 26, while a B at 10.3–18.2
	 * would be dropped by floor.
	 */
	public void Add(TextChar rect) {
		if ("".equals(word) == true) {
			super.union(rect);
			word = word.concat(new String(new char[] { rect.c }));
		}
		else {
			if (leftCheck(rect)) {
				return;
			}
			if (rightCheck(rect) == true) {
				return;
			}
			super.union(rect);
			word = word.concat(new String(new char[] { rect.c }));
		}
		prevTextChar = rect;
	}
}

/*
 * Base view that draws one page of text. It holds the page text, the page and line numbers, a
 * speaking flag, and the page size and margins that the page adapters copy in. Its measured size
 * is exactly viewWidth by viewHeight, so those must be set before layout. The setters for text,
 * current line and speakFlg invalidate the view so it redraws, while the size, margin and page
 * setters only store their values.
 */
package com.ralredex.textFileSpeaker.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralredex.textFileSpeaker.constants.Constants;
import com.ralredex.textFileSpeaker.utils.FileUtils;

/**
 * 1ページ分のテキストを描画するViewの基底クラス
 */
public class BaseTextView extends View {
	/**
	 * The text paint, whose size and colour come from setTextSize and setTextColor; rectPaint is a
	 * second anti-aliased paint exposed through getRectPaint.
	 */
	private Paint paint = null;
	private Paint rectPaint = null;
	private String text = "";
	private int currentPage = 0;
	private int currentLine = 0;
	protected boolean speakFlg = false;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;
	private int leftMargin = 0;
	private int rightMargin = 0;

	public BaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 表示サイズはページの幅と高さ
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so with the default values the view measures 0
		// by 0.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	/**
	 * 行に収まらない上下の余りの半分
	 */
	public float getMarginSize() {
		// Passes the height left after the top and bottom margins, plus the current text size; for
		// an 800 px view with 20 px margins the available height is 760.
		return FileUtils.getMargin(viewHeight - topMargin - bottomMargin, paint.getTextSize(), Constants.DISPLAY_HORIZONTAL);
	}

	public Paint getPaint() {
		return paint;
	}

	public Paint getRectPaint() {
		return rectPaint;
	}

	public void setTextSize(float size) {
		paint.setTextSize(size);
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentLine() {
		return currentLine;
	}

	public void setCurrentLine(int currentLine) {
		this.currentLine = currentLine;
		invalidate();
	}

	public void setSpeakFlg(boolean speakFlg) {
		this.speakFlg = speakFlg;
		invalidate();
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}
}

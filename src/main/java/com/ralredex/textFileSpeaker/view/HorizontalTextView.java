/*
 * Draws text left to right, one character at a time, wrapping when the next glyph would cross the
 * right margin and starting a new line at each newline. While speakFlg is set, it shades each
 * glyph of the sentence whose running index equals getCurrentLine().
 */
package com.ralredex.textFileSpeaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class HorizontalTextView extends BaseTextView {

	public HorizontalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 描画処理をオーバーライド
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
		float fontSpacing = getPaint().getFontSpacing();
		float drawX = getLeftMargin();
		float drawY = fontSpacing - ((Math.abs(fontMetrics.top) - Math.abs(fontMetrics.ascent)) * 2) + getMarginSize() + getTopMargin();
		// split("") yields one element per character, with no empty element before the first.
		String[] characters = getText().split("");
		int lineCount = 0;
		
		getRectPaint().setColor(Color.argb(127, 0, 63, 255));
		
		for (int i = 0; i < characters.length; i++) {
			if ("\n".equals(characters[i])) {
				lineCount++;
				drawY += fontSpacing;
				drawX = getLeftMargin();
			}
			else {
				// The wrap test runs before drawing. With a view width of 400, drawX 380, a
				// 24-pixel glyph and a right margin of 10, the sum is 414, which exceeds 400, so
				// the glyph moves to the next line. A wrap leaves lineCount unchanged.
				if (getViewWidth() < getPaint().measureText(characters[i]) + drawX + getRightMargin()) {
					drawY += fontSpacing;
					drawX = getLeftMargin();
				}
				
				canvas.drawText(characters[i], drawX, drawY, getPaint());
				
				if (getCurrentLine() == lineCount && speakFlg) {
					canvas.drawRect(drawX, 
									drawY + fontMetrics.ascent, 
									drawX + getPaint().measureText(characters[i]), 
									drawY + fontMetrics.descent, 
									getRectPaint());
				}
				
				drawX = drawX + getPaint().measureText(characters[i]);
			}
			
			// A sentence ends at each newline or at each 。 not followed by one, so 。 then a
			// newline counts once; the last-character branch avoids reading past the array.
			if (i < characters.length - 1) {
				if ("。".equals(characters[i]) == true && ("\n".equals(characters[i + 1]) == false)) {
					lineCount++;
				}
			}
			else {
				if ("。".equals(characters[i]) == true) {
					lineCount++;
				}
			}
		}
	}

}

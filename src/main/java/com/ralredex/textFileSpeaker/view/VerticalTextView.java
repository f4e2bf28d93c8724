/*
 * Draws text in vertical columns from right to left, with ruby in a half-size paint to the right
 * of the body characters. Body characters move down one font spacing and start a new column at a
 * newline or past the bottom margin. Each column step also leaves room for ruby. Text between 《
 * and 》 is ruby, placed after ｜ or else beside the run of kanji before 《, using positions recorded
 * in coordinateArray. Newlines and body 。 marks count sentences, and the current sentence is
 * shaded while speakFlg is set.
 */
package com.ralredex.textFileSpeaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ralredex.textFileSpeaker.tool.CharSetting;

public class VerticalTextView extends BaseTextView {
	private Paint rubyPaint = null;
	
	/**
	 * コンストラクタ
	 */
	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rubyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		rubyPaint.setColor(color);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// Ruby is kept at half the body size; setting the size through this override keeps both
		// paints in step.
		rubyPaint.setTextSize(size / 2);
	}
	
	/**
	 * 描画処理をオーバーライド
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float characterWidth = getPaint().getFontSpacing();
		float columnStep = getPaint().getFontSpacing() + rubyPaint.getFontSpacing();
		
		// With a width of 480, body spacing 40, ruby spacing 20 and right margin 10, the first
		// column's drawX is 410.
		float drawX = getWidth() - characterWidth - rubyPaint.getFontSpacing() - getRightMargin();
		float drawY = characterWidth + getTopMargin();
		float rubyCharacterWidth = rubyPaint.getFontSpacing();
		float rubyX = 0f;
		float rubyY = 0f;
		boolean rubyFlg = false;
		String[] characters = getText().split("");
		int lineCount = 0;
		String splitChar = null;
		Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
		CharSetting setting = null;
		
		getRectPaint().setColor(Color.argb(127, 0, 63, 255));
		Float[][] coordinateArray = new Float[characters.length][2];
		
		for (int i = 0; i < characters.length; i++) {
			splitChar = characters[i];
			
			if ("\n".equals(splitChar)) {
				lineCount++;
				
				drawX -= columnStep;
				drawY = characterWidth + getTopMargin();
			} else {
				// This check runs before the character is classified, so a 《, 》 or ｜ marker can
				// also start a new column.
				if (getViewHeight() < getBottomMargin() + drawY) {
					drawX -= columnStep;
					drawY = characterWidth + getTopMargin();
				}

				// "《" starts ruby and "》" ends it; neither is drawn. "｜" sets the ruby start beside
				// the current pen position, half a ruby character above it.
				if ("《".equals(splitChar) == true) {
					rubyFlg = true;
				}else if ("》".equals(splitChar) == true) {
					rubyFlg = false;
					rubyY = 0f;
				}else if ("｜".equals(splitChar) == true) {
					rubyX = drawX + getPaint().getTextSize();
					rubyY = drawY - rubyCharacterWidth / 2;

				}else if (rubyFlg == true) {

					// rubyY is 0 only at the start of a ruby block without ｜. The scan starts at j
					// = 2 because i - 1 is the 《 itself, and it walks back over at most eight
					// kanji or 々, ending on the earliest. For 漢字《かんじ》, at か (i = 3) it takes 字 at
					// index 1, then 漢 at index 0, then stops.
					if (rubyY == 0f) {
						for (int j = 2; j < 10; j++) {
							if (!(i - j >= 0)) {
								break;
							}
							if ((Character.UnicodeBlock.of(characters[i - j].charAt(0)) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS 
									|| ("々".equals(characters[i - j]) == true))) {
								rubyX = coordinateArray[i - j][0] + getPaint().getTextSize();
								rubyY = coordinateArray[i - j][1] - rubyCharacterWidth / 2;
							} else {
								break;
							}
						}
					}
					
					// Characters that have a CharSetting are rotated about the ruby pen position and
					// shifted by multiples of the character width.
					setting = CharSetting.getSetting(splitChar);
					if (setting == null) {
						
						canvas.drawText(splitChar, rubyX, rubyY, rubyPaint);
					} else {
						canvas.save();
						canvas.rotate(setting.angle, rubyX, rubyY);
						
						canvas.drawText(splitChar, setting.x * characterWidth + rubyX, setting.y * rubyCharacterWidth + rubyY, rubyPaint);
						canvas.restore();
					}
					
					// Ruby advances only rubyY, so the body pen stays where the base text ended.
					rubyY += rubyCharacterWidth;
				} else {
					setting = CharSetting.getSetting(splitChar);
					if (setting == null) {
						canvas.drawText(splitChar, drawX, drawY, getPaint());
					} else {
						canvas.save();
						canvas.rotate(setting.angle, drawX, drawY);
						canvas.drawText(splitChar, setting.x * characterWidth + drawX, setting.y * characterWidth + drawY, getPaint());
						canvas.restore();
					}
					
					// The highlight box is |ascent| wide rather than a measured glyph width.
					if (getCurrentLine() == lineCount && speakFlg) {
						canvas.drawRect(drawX, 
										drawY + fontMetrics.ascent, 
										drawX + Math.abs(fontMetrics.ascent), 
										drawY + fontMetrics.descent, 
										getRectPaint());
					}
					// Only body characters record positions here; markers and ruby characters
					// leave their entries null.
					coordinateArray[i][0] = drawX;
					coordinateArray[i][1] = drawY;
					
					drawY += characterWidth;

					if (i < characters.length - 1) {
						if ("。".equals(splitChar) == true 
								&& ("\n".equals(characters[i + 1]) == false)) {
							lineCount++;
						}
					}
					else {
						if ("。".equals(splitChar) == true) {
							lineCount++;
						}
					}
				}
			}
		}
	}

}

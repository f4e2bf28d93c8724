package com.ralredex.textFileSpeaker.view;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewDrawTest {

	/** Draws a one-character page and tells whether anything dark was drawn. */
	private static boolean drawsTheFirstCharacter(BaseTextView view) {
		view.setTextSize(40);
		view.setTextColor(Color.BLACK);
		view.setViewWidth(200);
		view.setViewHeight(200);
		view.setText("W");
		view.measure(0, 0);
		view.layout(0, 0, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		view.draw(new Canvas(bitmap));
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				if (Color.red(bitmap.getPixel(x, y)) < 128) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void bothDirectionsDrawTheFirstCharacter() {
		assertTrue(drawsTheFirstCharacter(new HorizontalTextView(RuntimeEnvironment.getApplication(), null)));
		assertTrue(drawsTheFirstCharacter(new VerticalTextView(RuntimeEnvironment.getApplication(), null)));
	}
}

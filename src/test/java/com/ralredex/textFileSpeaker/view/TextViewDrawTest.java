/*
 * Draws BaseTextView subclasses into real bitmaps under Robolectric's native graphics mode, so
 * glyphs are actually rasterised. One test paints a single "W" with the horizontal and the
 * vertical view and scans for a dark pixel. The other draws through Recorder, a Canvas that logs
 * every drawText position and translate, to place vertical ruby against its base text. Both
 * helpers set size and text, then call measure and layout before draw, as a live view hierarchy
 * would.
 */
package com.ralredex.textFileSpeaker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		// The background is white, so only drawn text can pull a pixel's red below 128.
		bitmap.eraseColor(Color.WHITE);
		view.draw(new Canvas(bitmap));
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// Black text gives red 0 where a glyph lies, so one such pixel proves something
				// was drawn.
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

	/** A canvas that keeps where each character was drawn and where each turn was made. */
	private static class Recorder extends Canvas {
		/**
		 * Keyed by the drawn string, so a character drawn twice keeps only its last place; each
		 * test string uses every character once.
		 */
		final Map<String, float[]> places = new HashMap<String, float[]>();
		/**
		 * Every translate in call order; the ruby test reads the first one.
		 */
		final List<float[]> moves = new ArrayList<float[]>();

		Recorder() {
			// The 200 by 400 bitmap matches the size drawVertical lays the view out at.
			super(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			places.put(text, new float[] { x, y });
			super.drawText(text, x, y, paint);
		}

		@Override
		public void translate(float dx, float dy) {
			moves.add(new float[] { dx, dy });
			super.translate(dx, dy);
		}
	}

	/**
	 * Each call draws into a fresh Recorder, so the records hold only this text even when the same
	 * view is reused.
	 */
	private static Recorder drawVertical(VerticalTextView view, String text) {
		view.setTextSize(40);
		view.setViewWidth(200);
		view.setViewHeight(400);
		view.setText(text);
		view.measure(0, 0);
		view.layout(0, 0, 200, 400);
		Recorder canvas = new Recorder();
		view.draw(canvas);
		return canvas;
	}

	@Test
	public void verticalRubyStandsBesideItsBase() {
		VerticalTextView view = new VerticalTextView(RuntimeEnvironment.getApplication(), null);
		// With the start marker, the ruby begins beside the first base character.
		Recorder marked = drawVertical(view, "｜ひら《るび》");
		assertEquals(marked.places.get("ひ")[0] + view.getPaint().getTextSize(), marked.places.get("る")[0], 0.01f);
		assertTrue(Math.abs(marked.places.get("ひ")[1] - marked.places.get("る")[1]) < view.getPaint().getTextSize());
		// A turned ruby character turns about its own place.
		Recorder turned = drawVertical(view, "漢《かー》");
		// The first translate's dx must equal the x where か was drawn, so the turn pivots on the
		// ruby's own column.
		assertEquals(turned.places.get("か")[0], turned.moves.get(0)[0], 0.01f);
	}
}

/*
 * Checks that TextWord.Add joins pieces into one line with spaces, widens the bounds, and drops a
 * piece that repeats the one before it.
 */
package com.ralredex.textPlayer.plugin.pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextWordTest {

	@Test
	public void mergesWordsAndDropsDuplicatePieces() {
		TextWord line = new TextWord();
		line.Add(new TextWord("Hello", 10.2f, 0, 40.2f, 10));
		// A piece whose left or right edge matches the previous piece's after floor, ceil or
		// rounding is a duplicate.
		line.Add(new TextWord("Hello", 10.8f, 0, 39.0f, 10));
		line.Add(new TextWord("world", 50.0f, 0, 80.0f, 12));
		line.Add(new TextWord("world", 50.6f, 0, 81.4f, 12));
		// The second "Hello" (left 10.8 floors to 10, like 10.2) and the second "world" (left 50.6
		// floors to 50) are dropped, so left stays 10.2 and right 80.0; "x" is left out too, its
		// right 80.6 flooring to 80.
		line.Add(new TextWord("x", 100.0f, 0, 80.6f, 12));
		assertEquals("Hello world", line.getWord());
		assertEquals(10.2f, line.getLeft(), 0f);
		assertEquals(80.0f, line.getRight(), 0f);
		assertEquals(12f, line.getBottom(), 0f);

		// No space is expected between "." and "net".
		TextWord dotted = new TextWord();
		dotted.Add(new TextWord(".", 0, 0, 2, 10));
		dotted.Add(new TextWord("net", 3, 0, 20, 10));
		assertEquals(".net", dotted.getWord());
	}
}

/*
 * Checks StringUtils splitting of Japanese sentences and its conversion of HTML into lines.
 */
package com.ralredex.textFileSpeaker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class StringUtilsTest {

	@Test
	public void splitCutsSentencesAndLinesKeepingEmptyOnesAsSpaces() {
		// Pieces end at 。 or a line end; the empty piece between "\n" and "。" comes back as one
		// space, and the trailing 。 adds no empty piece.
		assertArrayEquals(new String[] { "あ", "い", " ", "う" }, StringUtils.split("あ。い\n。う。", "。"));
		// split2 leaves the empty ones out.
		assertEquals(Arrays.asList("あ", "い", "う"), StringUtils.split2("あ。い\n\n。う。", "。"));
	}

	@Test
	public void changeTurnsHtmlIntoLines() {
		String html = "<html><head><title>T</title><style>p { color: red; }</style>"
				+ "<script type=\"text/javascript\">var a = '<b>';</script></head>\n"
				+ "<body><!-- <p>hidden</p> -->\n<h1>Title</h1>\n<p>First&nbsp;line<br/>Second\tline</p>\n\n"
				+ "<p>  2 &gt; 1  </p>\n<p>a &lt; b and c &gt; d</p></body></html>";
		// Title text is kept; style, script and comment contents are dropped, &nbsp; vanishes, a
		// tab becomes a space, entities are decoded, and blank lines and outer spaces go.
		assertArrayEquals(new String[] { "T", "Title", "Firstline", "Second line", "2 > 1", "a < b and c > d" }, StringUtils.change(html));
	}
}

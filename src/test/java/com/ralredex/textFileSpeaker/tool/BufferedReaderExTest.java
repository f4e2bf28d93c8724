/*
 * Feeds readLine CRLF, CR and LF endings, an empty line and an unterminated last line, checking
 * each line's text and the separator that getLineSeparator reports for it, with CRLF taken as one
 * separator.
 */
package com.ralredex.textFileSpeaker.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.StringReader;

public class BufferedReaderExTest {

	@Test
	public void readsLinesAndTheSeparatorThatEndedEach() throws Exception {
		BufferedReaderEx reader = new BufferedReaderEx(new StringReader("a\r\nb\rc\n\nd"));
		String[] lines = { "a", "b", "c", "", "d" };
		String[] separators = { "\r\n", "\r", "\n", "\n", "" };
		for (int i = 0; i < lines.length; i++) {
			assertEquals(lines[i], reader.readLine());
			assertEquals(separators[i], reader.getLineSeparator().toString());
		}
		assertNull(reader.readLine());
		reader.close();
	}
}

/*
 * Reads text one line at a time, like BufferedReader, but also records which line ending (LF, CR,
 * CRLF or none) ended the last line read, so a caller can keep the file's newline style. Call
 * getLineSeparator after each readLine, because the next call overwrites it.
 */
package com.ralredex.textFileSpeaker.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * 行を読み込み、その行を終えた改行コードを保持するReader
 */
public class BufferedReaderEx {

	/**
	 * 改行コード。toString()で改行文字列を返す。
	 */
	public enum LineSeparator {
		LF("\n"), CR("\r"), CRLF("\r\n"), NONE("");

		private final String separator;

		LineSeparator(String separator) {
			this.separator = separator;
		}

		@Override
		public String toString() {
			return separator;
		}
	}

	private BufferedReader reader = null;
	private LineSeparator lineSeparator = LineSeparator.NONE;

	public BufferedReaderEx(Reader in) {
		reader = new BufferedReader(in);
	}

	/**
	 * 改行コードを除いた1行を返す。終端ではnull。
	 */
	public String readLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = reader.read()) != -1) {
			if (c == '\n') {
				lineSeparator = LineSeparator.LF;
				return line.toString();
			} else if (c == '\r') {
				// The mark lets a character after CR that is not LF be pushed back for the next
				// line; for "a\r\nb" the calls return "a" with CRLF, then "b" with NONE, then
				// null.
				reader.mark(1);
				if (reader.read() == '\n') {
					lineSeparator = LineSeparator.CRLF;
				} else {
					reader.reset();
					lineSeparator = LineSeparator.CR;
				}
				return line.toString();
			}
			line.append((char) c);
		}
		lineSeparator = LineSeparator.NONE;
		// An empty line that ends in a separator returns "", but at end of stream with nothing
		// read the result is null; "a\n" gives "a" and then null.
		return line.length() == 0 ? null : line.toString();
	}

	public LineSeparator getLineSeparator() {
		return lineSeparator;
	}

	public void close() throws IOException {
		reader.close();
	}
}

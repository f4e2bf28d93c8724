/*
 * Stand-in for the PDF plug-in (another app), which Globals loads by this name and PdfHandler calls
 * by reflection. Opening a file, counting pages, the page text and its lines hand on to Apache
 * PDFBox and give the file's real contents. Rendering, widgets, search, annotations and saving are
 * a renderer's work: plain stand-ins that draw, find and change nothing. It runs outside the app's
 * class loader, so it uses no android class at run time.
 */
package com.ralredex.textPlayer.plugin.pdf;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MuPDFCore {
	private PDDocument document = null;

	public MuPDFCore() {
	}

	/** Opens the file; 1 when it could be read, else 0 with no document open. */
	public long pluginOpenFile(String path) {
		try {
			document = Loader.loadPDF(new File(path));
			return 1;
		} catch (IOException e) {
			document = null;
			return 0;
		}
	}

	public long pluginOpenFile(byte[] buffer) {
		try {
			document = Loader.loadPDF(buffer);
			return 1;
		} catch (IOException e) {
			document = null;
			return 0;
		}
	}

	public int countPages() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	public Object getPageSize(int page) {
		return null;
	}

	public Object waitForAlert() {
		return null;
	}

	public void stopAlerts() {
	}

	public void startAlerts() {
	}

	public void onDestroy() {
		try {
			if (document != null) {
				document.close();
			}
		} catch (IOException e) {
		}
		document = null;
	}

	public Object drawPage(int page, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight) {
		return null;
	}

	public int passClickEvent(int page, float x, float y) {
		return 0;
	}

	public boolean setFocusedWidgetText(int page, String text) {
		return false;
	}

	public void setFocusedWidgetChoiceSelected(String[] selected) {
	}

	public Object getWidgetAreas(int page) {
		return null;
	}

	public Object searchPage(int page, String text) {
		return null;
	}

	/** The page's text (pages count from 0), as UTF-8 bytes. */
	public byte[] html(int page) {
		try {
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setStartPage(page + 1);
			stripper.setEndPage(page + 1);
			return stripper.getText(document).getBytes(StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/** The page's lines (pages count from 0), each the words of that line with their bounds. */
	public Word[][] textLines(int page) {
		final List<Word[]> lines = new ArrayList<Word[]>();
		final List<Word> line = new ArrayList<Word>();
		PDFTextStripper stripper;
		try {
			stripper = new PDFTextStripper() {
				@Override
				protected void writeString(String text, List<TextPosition> textPositions) {
					Word word = new Word(text);
					for (TextPosition position : textPositions) {
						word.add(position.getXDirAdj(), position.getYDirAdj() - position.getHeightDir(),
								position.getXDirAdj() + position.getWidthDirAdj(), position.getYDirAdj());
					}
					line.add(word);
				}

				@Override
				protected void writeLineSeparator() {
					if (!line.isEmpty()) {
						lines.add(line.toArray(new Word[0]));
						line.clear();
					}
				}
			};
			stripper.setStartPage(page + 1);
			stripper.setEndPage(page + 1);
			stripper.getText(document);
		} catch (IOException e) {
			return null;
		}
		if (!line.isEmpty()) {
			lines.add(line.toArray(new Word[0]));
		}
		return lines.toArray(new Word[0][]);
	}

	public void addStrikeOutAnnotation(int page, android.graphics.RectF[] rects) {
	}

	public boolean hasOutline() {
		return false;
	}

	public boolean needsPassword() {
		return false;
	}

	public boolean authenticatePassword(String password) {
		return false;
	}

	public boolean hasChanges() {
		return false;
	}

	public void save() {
	}

	public Object updatePage(BitmapHolder h, int page, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight) {
		return null;
	}

	/**
	 * A word of a text line and the box around it.
	 */
	public static class Word {
		private final String word;
		private float left = Float.MAX_VALUE;
		private float top = Float.MAX_VALUE;
		private float right = -Float.MAX_VALUE;
		private float bottom = -Float.MAX_VALUE;

		Word(String word) {
			this.word = word;
		}

		void add(float left, float top, float right, float bottom) {
			this.left = Math.min(this.left, left);
			this.top = Math.min(this.top, top);
			this.right = Math.max(this.right, right);
			this.bottom = Math.max(this.bottom, bottom);
		}

		public String getWord() {
			return word;
		}

		public float getLeft() {
			return left;
		}

		public float getTop() {
			return top;
		}

		public float getRight() {
			return right;
		}

		public float getBottom() {
			return bottom;
		}
	}
}

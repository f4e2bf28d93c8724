/*
 * Holds a loaded text split into pages (textList) and tracks a reading position made of a page
 * index and a line index. A page's lines are the pieces that StringUtils.split returns for the
 * separator "。", so line indexes count sentences within the page. Moving pages with setCurrentPage
 * or addCurrentPage resets the line to 0. getCurrentPageText pulls a page index past the end back
 * to the last page. Page numbers for display are padded to three digits.
 */
package com.ralredex.textFileSpeaker.service;

import com.ralredex.textFileSpeaker.utils.StringUtils;

import java.util.List;

public class TextFileService {

	private List<String> textList = null;

	private String fileName = null;

	private String encoding = null;

	private int currentPage = 0;

	private int currentLine = 0;

	boolean speakFlg = false;

	public boolean isSpeakFlg() {
		return speakFlg;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setSpeakFlg(boolean speakFlg) {
		this.speakFlg = speakFlg;
	}

	public int getCurrentLine() {
		return currentLine;
	}

	public void setCurrentLine(int currentLine) {
		this.currentLine = currentLine;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		// The line is reset so that a new page starts at its first sentence.
		this.currentLine = 0;
		this.currentPage = currentPage;
	}

	public List<String> getTextList() {
		return textList;
	}

	public void setTextList(List<String> textList) {
		this.textList = textList;
	}

	public int getTextListSize() {
		return textList.size();
	}

	public void addCurrentPage() {
		this.currentLine = 0;
		this.currentPage = currentPage + 1;
	}

	public int getCurrentPageLineSize() {
		// The count comes from the same split that getCurrentLineText indexes into, so valid lines
		// are 0 to this size minus 1.
		String[] splitedCurrentPage = StringUtils.split(textList.get(currentPage), "。");
		return splitedCurrentPage.length;
	}

	public String getCurrentPageText() {
		// Past the end, the index is pulled back and stored: with 3 pages and currentPage 5, it
		// becomes 2 and page 2 is returned.
		if (textList.size() <= currentPage) {
			currentPage = textList.size() - 1;
		}
		String currentPageList = textList.get(currentPage);
		return currentPageList;
	}

	public String getPrevPageText() {
		// Decrements the page, then reads it through getCurrentPageText, which clamps only past
		// the end and not below 0.
		this.currentPage = currentPage - 1;
		this.currentLine = 0;
		return getCurrentPageText();
	}

	/**
	 * Reads the given page and line without touching the stored position. An empty page or an
	 * empty sentence yields a single space.
	 */
	public String getLineText(int currentPage, int currentLine) {
		String text = textList.get(currentPage);
		String lineText = " ";
		if (StringUtils.isNotEmpty(text)) {
			String tempText = StringUtils.split(text, "。")[currentLine];
			if (StringUtils.isNotEmpty(tempText)) {
				lineText = tempText;
			}
		}
		return lineText;
	}

	public String getCurrentLineText() {
		String text = textList.get(currentPage);
		String currentLineText = " ";
		if (StringUtils.isNotEmpty(text)) {
			String splitedText[] = StringUtils.split(text, "。");
			String tempText = splitedText[currentLine];
			if (StringUtils.isNotEmpty(tempText)) {
				currentLineText = tempText;
			}
		}
		return currentLineText;
	}

	public void addCurrentLine() {
		this.currentLine = currentLine + 1;
	}

	public void subCurrentLine() {
		this.currentLine = currentLine - 1;
	}

	public String getPageViewText(int currentPage) {
		// Shows the page 1-based and left-pads it to three digits: index 4 gives "005" and index
		// 41 gives "042". From index 999 up, the number is shown as is, so index 1233 gives
		// "1234".
		String currentPageStr = Integer.toString(currentPage + 1);
		if (currentPageStr.length() == 1) {
			currentPageStr = "00" + currentPageStr;
		} else if (currentPageStr.length() == 2) {
			currentPageStr = "0" + currentPageStr;
		}
		return currentPageStr;
	}

	public String getPageSizeViewText() {
		String currentPageSizeStr = Integer.toString(getTextListSize());
		if (currentPageSizeStr.length() == 1) {
			currentPageSizeStr = "00" + currentPageSizeStr;
		} else if (currentPageSizeStr.length() == 2) {
			currentPageSizeStr = "0" + currentPageSizeStr;
		}
		return currentPageSizeStr;
	}

	public String getPageViewText() {
		return getPageViewText(currentPage);
	}

	/**
	 * Unlike setCurrentPage and addCurrentPage, this leaves currentLine unchanged.
	 */
	public void subCurrentPage() {
		currentPage = currentPage - 1;
	}
}

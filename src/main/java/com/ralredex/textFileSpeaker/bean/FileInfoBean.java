/*
 * A plain holder for a text file being opened or saved: its folder, file name, text, encoding
 * name, newline code, the text as an array and a temporary file name. EncodingDialog fills in the
 * encoding, NewlineCharacterDialog stores the list position of the chosen newline code in
 * newlineCharacter, and each then hands the same object back to its listener.
 */
package com.ralredex.textFileSpeaker.bean;

/**
 * 開く・保存するテキストファイルの情報
 */
public class FileInfoBean {
	private String dir = null;
	private String fileName = null;
	private String text = null;
	private String encoding = null;
	private int newlineCharacter = 0;
	private String[] textArray = null;
	private String tempFileName = null;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public int getNewlineCharacter() {
		return newlineCharacter;
	}

	public void setNewlineCharacter(int newlineCharacter) {
		this.newlineCharacter = newlineCharacter;
	}

	public String[] getTextArray() {
		return textArray;
	}

	public void setTextArray(String[] textArray) {
		this.textArray = textArray;
	}

	public String getTempFileName() {
		return tempFileName;
	}

	public void setTempFileName(String tempFileName) {
		this.tempFileName = tempFileName;
	}
}

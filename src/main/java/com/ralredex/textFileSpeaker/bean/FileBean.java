/*
 * A plain holder for one list row: its name, whether it is a file (fileFlg) rather than a folder,
 * a size in fileSize and a count in fileCount. Each starts at null, false or zero until set.
 */
package com.ralredex.textFileSpeaker.bean;

/**
 * 一覧の1行(ファイルまたはフォルダ)
 */
public class FileBean {
	private String fileName = null;
	private boolean fileFlg = false;
	private long fileSize = 0;
	private int fileCount = 0;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isFileFlg() {
		return fileFlg;
	}

	public void setFileFlg(boolean fileFlg) {
		this.fileFlg = fileFlg;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
}

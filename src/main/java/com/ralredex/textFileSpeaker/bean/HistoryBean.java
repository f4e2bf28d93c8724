/*
 * A plain holder for one history entry, the file's full path.
 */
package com.ralredex.textFileSpeaker.bean;

/**
 * 閲覧履歴
 */
public class HistoryBean {
	private String fileName = null;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}

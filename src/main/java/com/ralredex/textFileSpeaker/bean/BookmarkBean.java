/*
 * A plain holder for a bookmark's name and address; both are null until set.
 */
package com.ralredex.textFileSpeaker.bean;

/**
 * ブックマーク
 */
public class BookmarkBean {
	private String name = null;
	private String address = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}

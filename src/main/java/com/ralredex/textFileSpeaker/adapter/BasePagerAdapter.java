/*
 * Holds the pages' text list and their display settings (text size, colours, page size and four
 * margins), and supplies the PagerAdapter basics. The page count is the list size, and each page
 * object is its own view, which is removed from the container when the pager drops it. Users such
 * as TextListAdapter read the settings through the getters when they build a page. The setters
 * only store values, so views that are already built keep the old ones.
 */
package com.ralredex.textFileSpeaker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ページ管理の基底クラス。ページの表示設定を保持する。
 */
public class BasePagerAdapter extends PagerAdapter {

	/**
	 * Taken from the context's layout inflater service in the constructor, so that page layouts
	 * can be inflated through getInflater.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Kept by reference rather than copied, so later changes to the caller's list change getCount.
	 */
	private List<String> textList = null;
	private float textSize = 0;
	private int textColor = 0;
	private int backgroundColor = 0;
	private int height = 0;
	private int width = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;
	private int leftMargin = 0;
	private int rightMargin = 0;

	/**
	 * コンストラクタ
	 * @param context
	 * @param textList
	 */
	public BasePagerAdapter(Context context, List<String> textList) {
		this.textList = textList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return textList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because each page object is the view itself; destroyItem relies on the same
		// cast.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public List<String> getTextList() {
		return textList;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}
}

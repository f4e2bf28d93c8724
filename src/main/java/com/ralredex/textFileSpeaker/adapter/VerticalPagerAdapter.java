/*
 * Creates one pager page per string in the text list, each a VerticalTextView. Pages are given in
 * reverse order, so the last pager position holds the first text. Size, margins, font size and
 * colours come from BasePagerAdapter's getters.
 */
package com.ralredex.textFileSpeaker.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.view.VerticalTextView;

import java.util.List;

/**
 * ページ管理(縦向け)
 */
public class VerticalPagerAdapter extends BasePagerAdapter{

	/**
	 * コンストラクタ
	 * @param context
	 * @param textList
	 */
	public VerticalPagerAdapter(Context context, List<String> textList){
		super(context, textList);
	}

	/**
	 * 各ページの表示処理
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LinearLayout mLinearLayout = (LinearLayout)getInflater().inflate(R.layout.page_vartical, null);

		VerticalTextView mTextView = (VerticalTextView)mLinearLayout.findViewById(R.id.TEXT_VIEW);
		// The page index is mirrored. With 5 pages, position 0 is page 4 and position 4 is page 0.
		mTextView.setCurrentPage(getTextList().size() - 1 -position);
		mTextView.setViewHeight(getHeight());
		mTextView.setViewWidth(getWidth());
		mTextView.setTopMargin(getTopMargin());
		mTextView.setBottomMargin(getBottomMargin());
		mTextView.setLeftMargin(getLeftMargin());
		mTextView.setRightMargin(getRightMargin());
		mTextView.setTextSize(getTextSize());
		mTextView.setTextColor(getTextColor());
		mTextView.setBackgroundColor(getBackgroundColor());
		// The same mirrored index selects the text, so the page number and the text match.
		mTextView.setText(getTextList().get(getTextList().size() - 1 - position));

		container.addView(mLinearLayout);

		return mLinearLayout;

	}

}

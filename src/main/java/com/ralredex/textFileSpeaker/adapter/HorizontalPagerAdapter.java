/*
 * Creates one pager page per string in the text list, each a horizontal-layout HorizontalTextView.
 * The page's index, text, colours, view size and margins come from the getters of
 * BasePagerAdapter.
 */
package com.ralredex.textFileSpeaker.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.view.HorizontalTextView;

import java.util.List;

/**
 * ページ管理(横向け)
 */
public class HorizontalPagerAdapter extends BasePagerAdapter{

	/**
	 * コンストラクタ
	 * @param context
	 * @param textList
	 */
	public HorizontalPagerAdapter(Context context, List<String> textList){
		super(context, textList);
	}

	/**
	 * 各ページの表示処理
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Inflated with no root, so the layout's own layout_ attributes are not applied until
		// addView gives it the container's default parameters.
		LinearLayout mLinearLayout = (LinearLayout)getInflater().inflate(R.layout.page_horizontal, null);
		HorizontalTextView mTextView = (HorizontalTextView)mLinearLayout.findViewById(R.id.TEXT_VIEW);

		// Pages run in natural order, so pager position p shows text index p.
		mTextView.setCurrentPage(position);
		mTextView.setTextSize(getTextSize());
		mTextView.setTextColor(getTextColor());
		mTextView.setBackgroundColor(getBackgroundColor());
		mTextView.setText(getTextList().get(position));
		mTextView.setViewHeight(getHeight());
		mTextView.setViewWidth(getWidth());
		mTextView.setTopMargin(getTopMargin());
		mTextView.setBottomMargin(getBottomMargin());
		mTextView.setLeftMargin(getLeftMargin());
		mTextView.setRightMargin(getRightMargin());

		// The pager must receive the added layout as the returned object so it can match this page
		// to its position.
		container.addView(mLinearLayout);

		return mLinearLayout;

	}

}

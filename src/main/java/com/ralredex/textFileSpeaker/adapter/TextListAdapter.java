/*
 * Lists every page as one row and draws each with a BaseTextView laid out for the saved display
 * direction. The display settings are kept in an internal BasePagerAdapter so the rows use the
 * same fields as the pager. The setters forward to it, and getView copies the settings into each
 * new row's view.
 */
package com.ralredex.textFileSpeaker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.constants.Constants;
import com.ralredex.textFileSpeaker.service.PreferenceService;
import com.ralredex.textFileSpeaker.view.BaseTextView;

import java.util.List;

/**
 * リスト表示用アダプター。1ページを1行として表示する。
 */
public class TextListAdapter extends BaseAdapter {

	// 表示設定はページャーと共通
	private BasePagerAdapter setting = null;
	/**
	 * The display direction is read once from PreferenceService in the constructor, so a later
	 * change to the preference does not affect this adapter.
	 */
	private int display = 0;

	/**
	 * コンストラクタ
	 * @param context
	 * @param textList
	 */
	public TextListAdapter(Context context, List<String> textList) {
		setting = new BasePagerAdapter(context, textList);
		display = new PreferenceService(context).getDisplay();
	}

	/**
	 * 各行の表示処理。表示方向に応じたレイアウトを使う。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any value other than DISPLAY_HORIZONTAL selects the vertical page layout.
		int layout = (display == Constants.DISPLAY_HORIZONTAL) ? R.layout.page_horizontal
				: R.layout.page_vartical;
		// A new row is inflated on every call, so settings changed through the setters apply to
		// every row drawn afterwards.
		View view = setting.getInflater().inflate(layout, parent, false);
		BaseTextView textView = (BaseTextView) view.findViewById(R.id.TEXT_VIEW);

		// The size and margins are set before the view is measured, because BaseTextView.onMeasure
		// reports viewWidth and viewHeight as its size; the row index serves as the page number.
		textView.setCurrentPage(position);
		textView.setViewHeight(setting.getHeight());
		textView.setViewWidth(setting.getWidth());
		textView.setTopMargin(setting.getTopMargin());
		textView.setBottomMargin(setting.getBottomMargin());
		textView.setLeftMargin(setting.getLeftMargin());
		textView.setRightMargin(setting.getRightMargin());
		textView.setTextSize(setting.getTextSize());
		textView.setTextColor(setting.getTextColor());
		textView.setBackgroundColor(setting.getBackgroundColor());
		textView.setText(setting.getTextList().get(position));
		return view;
	}

	@Override
	public int getCount() {
		return setting.getCount();
	}

	@Override
	public Object getItem(int position) {
		return setting.getTextList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, since rows have no other key.
		return position;
	}

	public void setTextSize(float textSize) {
		setting.setTextSize(textSize);
	}

	public void setTextColor(int textColor) {
		setting.setTextColor(textColor);
	}

	public void setBackgroundColor(int backgroundColor) {
		setting.setBackgroundColor(backgroundColor);
	}

	public void setHeight(int height) {
		setting.setHeight(height);
	}

	public void setWidth(int width) {
		setting.setWidth(width);
	}

	public void setTopMargin(int topMargin) {
		setting.setTopMargin(topMargin);
	}

	public void setBottomMargin(int bottomMargin) {
		setting.setBottomMargin(bottomMargin);
	}

	public void setLeftMargin(int leftMargin) {
		setting.setLeftMargin(leftMargin);
	}

	public void setRightMargin(int rightMargin) {
		setting.setRightMargin(rightMargin);
	}
}

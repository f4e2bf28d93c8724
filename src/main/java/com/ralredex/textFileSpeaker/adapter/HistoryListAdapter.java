/*
 * Shows the history list as rows holding only each HistoryBean's file name. The rows are drawn
 * from the list given to the constructor, by index.
 */
package com.ralredex.textFileSpeaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.HistoryBean;

import java.util.List;

/**
 * 履歴リスト画面用アダプター
 *
 */
public class HistoryListAdapter extends BaseAdapter {

	//履歴リストを保持
	private List<HistoryBean> historyBeanList = null;
	private LayoutInflater inflater = null;

	/**
	 * コンストラクタ
	 */
	public HistoryListAdapter(Context context, List<HistoryBean> historyBeanList){
		super();
		this.historyBeanList = historyBeanList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * リストのViewを作成します。
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		//表示設定を取得
		View view = convertView;
		// Only a missing convertView causes inflation. Recycled rows are fine because their one
		// text field is replaced below.
		if(view == null){
			view = inflater.inflate(R.layout.history_item, parent, false);
		}

		TextView mTextView = (TextView) view.findViewById(R.id.ROW_TEXT_VIEW);

		// Only the file name is shown; any other HistoryBean data is not displayed.
		mTextView.setText(historyBeanList.get(position).getFileName());

		return view;
	}

	/**
	 * 要素数を返します。
	 */
	public int getCount() {
		return historyBeanList.size();
	}

	/**
	 * 現在参照しているオブジェクトを返します。
	 */
	public Object getItem(int position) {
		return historyBeanList.get(position);
	}

	/**
	 * 現在参照している要素のIDを返します。
	 */
	public long getItemId(int position) {
		// The id equals the row position.
		return position;
	}
}

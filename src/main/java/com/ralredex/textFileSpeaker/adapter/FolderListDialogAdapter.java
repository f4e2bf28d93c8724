/*
 * Renders the rows of the folder list shown inside a dialog, with the same dialog row layout as
 * the file dialog list. The rows are filled from the FileBean list held here. The file/folder test
 * is still applied per entry, so any file entries in the list get a file icon and a byte size.
 * getCount, getItem and getItemId address that same list by index.
 */
package com.ralredex.textFileSpeaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.FileBean;

import java.util.List;

/**
 * ダイアログ用フォルダリスト画面用アダプター
 *
 */
public class FolderListDialogAdapter extends BaseAdapter {

	//抽出したフォルダリストを保持
	private List<FileBean> fileBeanList = null;
	private LayoutInflater inflater = null;
	//trueの場合DropBox　otherwise local
	private boolean dropBoxFlg = false;
	/**
	 * コンストラクタ
	 */
	public FolderListDialogAdapter(Context context, List<FileBean> fileBeanList){
		super();
		this.fileBeanList = fileBeanList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public FolderListDialogAdapter(Context context, List<FileBean> fileBeanList, boolean dropBox){
		super();
		// This constructor forces Dropbox mode on, which blanks the count caption of every folder
		// row except "..".
		this.dropBoxFlg = true;
		this.fileBeanList = fileBeanList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * リストのViewを作成します。
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		//表示設定を取得
		View view = convertView;
		// Rows are inflated only when the ListView offers none to recycle. The icon, name and
		// caption are each set again below for every entry.
		if (view == null) {
			view = inflater.inflate(R.layout.dialog_file_list_item, parent, false);
		}
		TextView mTextView = (TextView) view.findViewById(R.id.ROW_TEXT_VIEW);

		TextView mTextViewSize = (TextView) view.findViewById(R.id.ROW_TEXT_SIZE_VIEW);

		ImageView imageView = (ImageView) view.findViewById(R.id.ROW_IMAGE_VIEW);

		// The entry's file flag picks the icon and the caption: a byte size for files, a file
		// count or a blank for folders.
		if (fileBeanList.get(position).isFileFlg()) {//ファイル

			imageView.setImageResource(R.drawable.ic_file);
			mTextView.setText(fileBeanList.get(position).getFileName());
			mTextViewSize.setText(fileBeanList.get(position).getFileSize() + " byte");

		} else {//フォルダ

			imageView.setImageResource(R.drawable.ic_folder);

			// ".." is matched by name and always gets an empty caption.
			if ("..".equals(fileBeanList.get(position).getFileName())) {
				mTextView.setText(fileBeanList.get(position).getFileName());
				mTextViewSize.setText("");
			} else {
				mTextView.setText(fileBeanList.get(position).getFileName());
				if(dropBoxFlg) {
					mTextViewSize.setText("");
				} else {
					mTextViewSize.setText(fileBeanList.get(position).getFileCount() + " files");
				}
			}
		}
		return view;
	}

	/**
	 * 要素数を返します。
	 */
	public int getCount() {
		// getCount reads the list's size directly, so the list passed to the constructor has to be
		// non-null.
		return fileBeanList.size();
	}

	/**
	 * 現在参照しているオブジェクトを返します。
	 */
	public Object getItem(int position) {
		return fileBeanList.get(position);
	}

	/**
	 * 現在参照している要素のIDを返します。
	 */
	public long getItemId(int position) {
		// Stable ids are not offered; the position is returned as is.
		return position;
	}
}

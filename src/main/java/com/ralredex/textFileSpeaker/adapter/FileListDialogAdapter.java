/*
 * Builds the rows for the file list shown inside a dialog, using the dialog row layout. Each row
 * is drawn from the FileBean at the same index of the list held here. Files show a size in bytes.
 * Folders show a file count, or a blank caption in Dropbox mode. getCount, getItem and getItemId
 * all index that same list.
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
 * ダイアログ用ファイルリスト画面用アダプター
 */
public class FileListDialogAdapter extends BaseAdapter {

	//抽出したファイルリストを保持
	private List<FileBean> fileBeanList = null;

	private LayoutInflater inflater = null;

	/**
	 * Only the three-argument constructor sets this, and it always sets it to true. When true,
	 * folder rows other than ".." have no count caption.
	 */
	private boolean dropBoxFlg = false;

	/**
	 * コンストラクタ
	 */
	public FileListDialogAdapter(Context context, List<FileBean> fileBeanList) {

		super();
		this.fileBeanList = fileBeanList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public FileListDialogAdapter(Context context, List<FileBean> fileBeanList, boolean dropBox) {

		super();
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
		// convertView is reused when present. All three child views are rewritten on every call,
		// so a recycled row shows only current data.
		if (view == null) {
			view = inflater.inflate(R.layout.dialog_file_list_item, parent, false);
		}
		TextView mTextView = (TextView) view.findViewById(R.id.ROW_TEXT_VIEW);

		TextView mTextViewSize = (TextView) view.findViewById(R.id.ROW_TEXT_SIZE_VIEW);

		ImageView imageView = (ImageView) view.findViewById(R.id.ROW_IMAGE_VIEW);
		if (fileBeanList.get(position).isFileFlg()) {//ファイル

			imageView.setImageResource(R.drawable.ic_file);
			mTextView.setText(fileBeanList.get(position).getFileName());
			// A file of 2048 bytes shows the caption "2048 byte".
			mTextViewSize.setText(fileBeanList.get(position).getFileSize() + " byte");
		} else {//フォルダ

			imageView.setImageResource(R.drawable.ic_folder);

			// The ".." row gets a folder icon and an empty caption whatever the mode.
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

	//要素数を返します。
	public int getCount() {

		// getView and getItem expect positions from 0 up to this size minus 1.
		return fileBeanList.size();
	}

	//現在参照しているオブジェクトを返します。
	public Object getItem(int position) {

		return fileBeanList.get(position);
	}

	//現在参照している要素のIDを返します。
	public long getItemId(int position) {

		// The position doubles as the id, so an id does not follow its entry if the list changes.
		return position;
	}
}

/*
 * Shows a string array as a list in a dialog; a tap dismisses the dialog and passes the position
 * and text to onListItemClick, which subclasses override to act on the choice. setList and
 * setDialogListener must be called before the view is created, because onCreateView builds the
 * adapter from list and the click needs a listener.
 */
package com.ralredex.textFileSpeaker.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.listener.DialogListener;

/**
 * 一覧から1件を選ぶダイアログ。選んだ位置と文字列をitemClickで返す。
 */
public class SpeechListDialog extends BaseDialogFragment {
	private String[] list = null;
	private DialogListener listener = null;

	public void setList(String[] list) {
		this.list = list;
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.listener = dialogListener;
	}

	protected DialogListener getDialogListener() {
		return listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_list, container);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dismiss();
				// list[position] matches the tapped row because the adapter was built from the
				// same array.
				onListItemClick(position, list[position]);
			}
		});
		return view;
	}

	/**
	 * 選択時の処理
	 */
	protected void onListItemClick(int position, String text) {
		listener.itemClick(position, text);
	}
}

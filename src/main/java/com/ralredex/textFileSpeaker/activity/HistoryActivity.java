/*
 * Shows the viewing history from historyService as a list and, on a tap, opens the chosen file
 * through startActivity with its parent folder and full path. The list is loaded once in onCreate,
 * and the click listener reads the same historyBeanList, so a row position always maps to the
 * entry the adapter shows.
 */
package com.ralredex.textFileSpeaker.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.HistoryListAdapter;
import com.ralredex.textFileSpeaker.bean.HistoryBean;
import com.ralredex.textFileSpeaker.exception.DatabaseException;

import java.io.File;
import java.util.List;

/**
 * 閲覧履歴画面。選んだファイルを開く。
 */
public class HistoryActivity extends BaseActionBarActivity {
	private List<HistoryBean> historyBeanList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		try {
			// On a DatabaseException only the toast is shown, and onCreate returns before the list
			// view gets an adapter or a click listener.
			historyBeanList = historyService.select();
		} catch (DatabaseException e) {
			Toast.makeText(this, "File read error.", Toast.LENGTH_LONG).show();
			return;
		}
		ListView listView = (ListView) findViewById(R.id.LIST_VIEW);
		listView.setAdapter(new HistoryListAdapter(this, historyBeanList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String fullPathFileName = historyBeanList.get(position).getFileName();
				// The stored name is a full path that is split into folder and path; for example,
				// /sdcard/books/a.txt is passed as folder /sdcard/books and path
				// /sdcard/books/a.txt.
				startActivity(new File(fullPathFileName).getParent(), fullPathFileName);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.action_history, menu);
		return true;
	}
}

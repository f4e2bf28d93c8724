/*
 * Lists the entries of a zip archive and opens a chosen text or image entry in its viewer.
 * onCreate takes the archive path from the intent's data URI or else from the "key_filename"
 * extra, records it in history, asks FileListService to build the entry list using the zip
 * encoding from preferences, and binds it to the list. historyService and preferenceService come
 * from BaseActionBarActivity. A click on row 0 closes the screen; any other row passes the entry
 * name, the service's current directory as the zip file name and its parent directory to
 * startActivity, which picks the viewer by extension.
 */
package com.ralredex.textFileSpeaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.FileListAdapter;
import com.ralredex.textFileSpeaker.bean.FileBean;
import com.ralredex.textFileSpeaker.exception.DatabaseException;
import com.ralredex.textFileSpeaker.exception.FileSizeException;
import com.ralredex.textFileSpeaker.exception.FileTypeException;
import com.ralredex.textFileSpeaker.service.FileListService;

import java.io.IOException;
import java.util.List;

/**
 * Zipファイル内閲覧画面
 *
 */
public class ZipActivity extends BaseActionBarActivity {
	/**
	 * Keeps the listing state set by createZipList; the path header and every click read its
	 * current and parent directory.
	 */
	private FileListService fileListService = null;//ファイルリスト取得用サービス
	private List<FileBean> fileBeanList = null;//ファイルデータ一覧
	private Button backButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_list);

		//backボタンの設定
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		//広告表示
		createAdView();

		fileListService = new FileListService();

		Intent intent = getIntent();
		Uri data = intent.getData();

		//呼び出し元の画面からパラメータを取得
		String fullPathFileName = null;
		if (data == null) {
			// Used only when there is no data URI.
			fullPathFileName = intent.getStringExtra("key_filename");
		} else {
			fullPathFileName = data.getPath();
		}

		//履歴の登録
		try {
            // A history failure is ignored and the listing still proceeds.
            historyService.insert("", fullPathFileName, "");
		} catch (DatabaseException e) {
		}

		//ファイル一覧を生成
		try {
		    // On a read error a toast is shown and the screen closes.
		    fileBeanList = fileListService.createZipList(fullPathFileName, preferenceService.getZipEncoding());
		} catch (IOException e1) {
			// On a read error the screen closes and the return skips building an adapter over a
			// null list.
			Toast.makeText(this, "File read error.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		FileListAdapter arrayAdapter = new FileListAdapter(this, fileBeanList);
		createListView(arrayAdapter);
	}

	/**
	 * 広告表示
	 */
	private void createAdView() {
	    AdView  adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	    LinearLayout layout = (LinearLayout)findViewById(R.id.LINEAR_LAYOUT2);
	    // The banner is inserted as child 2 of LINEAR_LAYOUT2.
	    layout.addView(adView, 2);
	    AdRequest adRequest = new AdRequest();
	    adView.loadAd(adRequest);
	}

	/**
	 * リストの生成
	 * @param arrayAdapter
	 */
	private void createListView(FileListAdapter arrayAdapter) {
		//リストを表示し、リストをクリックした際の動作を設定
		ListView lvItems = (ListView) findViewById(R.id.LIST_VIEW);
		lvItems.setAdapter(arrayAdapter);
		lvItems.setScrollingCacheEnabled(false);

		TextView pathView = (TextView) findViewById(R.id.PATH_VIEW);
		// Shows the service's current directory after the zip listing was built.
		pathView.setText(fileListService.getCurrentDir());//現在のディレクトリ表示

		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Each exception itemClickController declares becomes its own toast; the
					// screen stays open.
					itemClickController(position);
				} catch (IOException e1) {
					Toast.makeText(ZipActivity.this, "File read error.", Toast.LENGTH_LONG).show();
				} catch (FileTypeException e2) {
					Toast.makeText(ZipActivity.this, "This file type is not supported.", Toast.LENGTH_LONG).show();
				} catch (FileSizeException e3) {
				    Toast.makeText(ZipActivity.this, "File size error.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * リスト内の項目をクリックした際のコントローラー
	 * @param position
	 * @throws IOException
	 * @throws FileTypeException
	 * @throws FileSizeException
	 */
	private void itemClickController(int position) throws IOException, FileSizeException, FileTypeException {
		// Row 0 is treated as the "up" entry and simply closes this screen.
		if (position == 0) {
			finish();
		} else {
			//次の画面に表示させるファイルデータを取得
			String fileName = fileListService.getFileName(position);
			// The service's current directory is what gets passed on as the zip file name.
			String zipFileName = fileListService.getCurrentDir();

			//画面起動
			String currentDir = fileListService.getParentDir();
			// fileData is always null here, so viewers receive a null "byteArray" extra and must
			// read the entry through the zip name and path.
			startActivity(currentDir, fileName, null, zipFileName);
		}
	}

	/**
	 * A private overload taking four arguments; the startActivity(intent) calls inside it go to
	 * the framework method.
	 */
	private void startActivity(String currentDir, String fullPathFileName, byte[] fileData, String zipFileName) {
		//ファイルタイプに応じて処理を分岐
		if (fullPathFileName.endsWith(".pdf") || fullPathFileName.endsWith(".PDF")) {
		    //PDFの場合は何もしない
		} else if (fullPathFileName.endsWith(".txt") || fullPathFileName.endsWith(".TXT")) {
			// Only all-lower or all-upper suffixes match, so "notes.Txt" falls through to the
			// unsupported toast.
			Intent intent = new Intent(ZipActivity.this, TextFileActivity.class);
			intent.putExtra("currentDir", currentDir);
			intent.putExtra("zipFileName", zipFileName);
			intent.putExtra("key_filename", fullPathFileName);
			intent.putExtra("byteArray", fileData);
			startActivity(intent);
		} else if (fullPathFileName.endsWith(".jpg") || fullPathFileName.endsWith(".JPG") || fullPathFileName.endsWith(".png") || fullPathFileName.endsWith(".PNG")) {
			// Images get the same extras as text, built in a different order.
			Intent intent = new Intent(ZipActivity.this, PictureActivity.class);
			intent.putExtra("zipFileName", zipFileName);
			intent.putExtra("key_filename", fullPathFileName);
			intent.putExtra("currentDir", currentDir);
			intent.putExtra("byteArray", fileData);
			startActivity(intent);
		} else {
			// Any other extension, such as ".zip" or ".doc", only shows this toast.
			Toast.makeText(getApplicationContext(), "This file type is not supported.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The super call comes first so menu entries added by the base activity are kept before
	    // this screen's own menu is inflated.
	    super.onCreateOptionsMenu(menu);

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.action_file_list, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// メニューアイテム選択時の動作
		switch (item.getItemId()) {
	        // The action bar home button closes the screen like the back button does.
	        case android.R.id.home:
	            finish();
	            break;
    	}
    	// True is returned for every item, so the selection is consumed even when no case matched.
    	return true;
	}
}

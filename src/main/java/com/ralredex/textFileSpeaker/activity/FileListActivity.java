/*
 * Lists the contents of a folder and lets the user move through the tree or open a file. It starts
 * in the folder stored in preferences, or the external storage root if that folder no longer
 * exists, and saves every folder it enters so the next visit resumes there. Row 0 moves to the
 * parent folder, except at "/" where it behaves like any other row. Back also climbs one level and
 * finishes the activity at "/". Every move rebuilds the list and its adapter through
 * createListView.
 */
package com.ralredex.textFileSpeaker.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.FileListAdapter;
import com.ralredex.textFileSpeaker.bean.FileBean;
import com.ralredex.textFileSpeaker.service.FileListService;
import com.ralredex.textFileSpeaker.utils.FileUtils;

import java.io.File;
import java.util.List;

public class FileListActivity extends BaseActionBarActivity {
	private FileListService fileListService = null;
	/**
	 * The list for the folder most recently entered after start-up.
	 */
	private List<FileBean> fileBeanList = null;
	private Button backButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_list);

		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		createAdView();
		String currentDir = preferenceService.getCurrentDir();
		fileListService = new FileListService();
		List<FileBean> fileList;
		// A stored folder that no longer exists falls back to the external storage root.
		if (FileUtils.isExists(currentDir)) {
			fileList = fileListService.createFileList(currentDir);
		} else {
			File dir = Environment.getExternalStorageDirectory();
			fileList = fileListService.createFileList(dir.getAbsolutePath());
		}
		createListView(new FileListAdapter(this, fileList));
	}

	private void createAdView() {
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		LinearLayout layout = (LinearLayout) findViewById(R.id.LINEAR_LAYOUT2);
		// The banner goes in at child index 2 of the layout.
		layout.addView(adView, 2);
		adView.loadAd(new AdRequest());

	}

	/**
	 * Runs on each move, so it replaces the adapter, the path label and the item listener every
	 * time.
	 */
	private void createListView(FileListAdapter arrayAdapter) {
		ListView listView = (ListView) findViewById(R.id.LIST_VIEW);
		listView.setAdapter(arrayAdapter);
		listView.setScrollingCacheEnabled(false);

		TextView pathView = (TextView) findViewById(R.id.PATH_VIEW);
		// Reads the current folder from the service after the list has been built.
		pathView.setText(fileListService.getCurrentDir());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClickController(position);
			}
		});
	}

	private void itemClickController(int position) {
		// Away from "/", row 0 means going up one level instead of being an entry.
		if (position == 0) {
			if (("/").equals(fileListService.getCurrentDir())) {
				File file = new File(fileListService.getCurrentDir() + "/"
						+ fileListService.getFileName(position));
				if (file.isFile()) {
					// The folder is the parent and the name is the full path; at "/", "//a.txt"
					// becomes File "/a.txt", so the call gets "/" and "/a.txt".
					String pDir = file.getParent();
					String pFileName = file.getPath();
					startActivity(pDir, pFileName);
				} else if (file.isDirectory()) {
					preferenceService.setCurrentDir(file.getPath());
					fileBeanList = fileListService.createFileList(file.getPath());
					createListView(new FileListAdapter(this, fileBeanList));
				}
			} else {
				// Going up stores the parent folder first, so a later start reopens it.
				preferenceService.setCurrentDir(fileListService.getParentDir());
				fileBeanList = fileListService.createFileList(fileListService.getParentDir());
				createListView(new FileListAdapter(this, fileBeanList));
			}
		} else {
			// Any other row is joined to the current folder and then either opened as a file or
			// entered as a folder.
			File file = new File(fileListService.getCurrentDir() + "/"
					+ fileListService.getFileName(position));
			if (file.isFile()) {
				String pDir = file.getParent();
				String pFileName = file.getPath();
				startActivity(pDir, pFileName);
			} else if (file.isDirectory()) {
				preferenceService.setCurrentDir(file.getPath());
				fileBeanList = fileListService.createFileList(file.getPath());
				createListView(new FileListAdapter(this, fileBeanList));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.action_file_list, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// At "/" there is no parent to climb to, so back leaves the activity.
		if (("/").equals(fileListService.getCurrentDir())) {
			finish();
		} else {
			preferenceService.setCurrentDir(fileListService.getParentDir());
			fileBeanList = fileListService.createFileList(fileListService.getParentDir());
			createListView(new FileListAdapter(this, fileBeanList));
		}
	}

}

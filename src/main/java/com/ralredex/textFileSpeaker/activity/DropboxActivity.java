/*
 * Browses a Dropbox account and downloads chosen files into a TextPlayer folder on external
 * storage. onCreate builds a session from stored tokens and starts authentication if the session
 * is not linked. onResume finishes a pending login, saves the tokens and lists the root. Listings
 * and downloads run through DropboxAsync, which every call here gives mode 0 for listing and 1 for
 * download. The list and the current and parent directories have public setters, so code outside
 * this class can update them, and row taps index into the list by position.
 */
package com.ralredex.textFileSpeaker.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.adapter.FileListAdapter;
import com.ralredex.textFileSpeaker.asyncTask.DropboxAsync;
import com.ralredex.textFileSpeaker.bean.FileBean;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;
import com.ralredex.textFileSpeaker.dialog.OverwriteDialog;
import com.ralredex.textFileSpeaker.listener.DialogListener;
import com.ralredex.textFileSpeaker.provider.DropboxActionProvider;
import com.ralredex.textFileSpeaker.utils.FileUtils;

import java.io.File;
import java.util.List;

public class DropboxActivity extends BaseActionBarActivity {

	final static String APP_KEY = "YOUR_APP_KEY";
	final static String APP_SECRET = "YOUR_APP_SECRET";
	final static Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

	/**
	 * Created once in onCreate; onResume and every click handler read its session, so they depend
	 * on onCreate having run first.
	 */
	private DropboxAPI<AndroidAuthSession> dropboxApi = null;

	private String currentDir = null;
	private String parentDir = null;
	/**
	 * Element N must describe row N of the list view, because itemClickController looks entries up
	 * by the clicked position.
	 */
	private List<FileBean> fileBeanList = null;

	private Button backButton = null;

	public List<FileBean> getFileBeanList() {
		return fileBeanList;
	}

	public void setFileBeanList(final List<FileBean> fileBeanList) {
		this.fileBeanList = fileBeanList;
	}

	public String getCurrentDir() {
		return currentDir;
	}

	public void setCurrentDir(final String currentDir) {
		this.currentDir = currentDir;
	}

	public String getParentDir() {
		return parentDir;
	}

	public void setParentDir(final String parentDir) {
		this.parentDir = parentDir;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_list);

		// Back Button
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		createAdView();

		// buildDropboxSession reads preferenceService, which exists only because super.onCreate
		// created it above.
		AndroidAuthSession session = buildDropboxSession();
		dropboxApi = new DropboxAPI<AndroidAuthSession>(session);

		if (!session.isLinked()) {
			// Authentication leaves this screen; its result is picked up in onResume when the user
			// comes back.
			session.startAuthentication(this);
		}
	}

	private void createAdView() {
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// Add the adView to it
		LinearLayout layout = (LinearLayout) findViewById(R.id.LINEAR_LAYOUT2);
		layout.addView(adView, 1);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}

	@Override
	protected void onResume() {
		super.onResume();

		AndroidAuthSession session = dropboxApi.getSession();
		// Complete the authentication started in onCreate() and store the tokens.
		if (session.authenticationSuccessful()) {
			try {
				// If finishing throws IllegalStateException, the tokens are not saved and the
				// error is swallowed, but the linked check below still runs.
				session.finishAuthentication();
				AccessTokenPair tokens = dropboxApi.getSession()
						.getAccessTokenPair();
				preferenceService.setTokens(tokens.key, tokens.secret);
			} catch (IllegalStateException e) {
				// Ignore
			}
		}

		if (session.isLinked()) {
			// Each resume resets the view to the Dropbox root, so coming back to this screen from
			// a viewer starts the listing again at "/".
			currentDir = "/";
			DropboxAsync task = new DropboxAsync(this, dropboxApi, 0,
					currentDir, null, 0);
			task.execute();
		}
	}

	private AndroidAuthSession buildDropboxSession() {
		AndroidAuthSession session = null;

		AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
		String[] tokens = preferenceService.getTokens();

		// A session is built with the saved token pair only when both stored values are non-empty;
		// otherwise it starts unlinked and onCreate begins a fresh login.
		if (!"".equals(tokens[0]) && !"".equals(tokens[1])) {
			AccessTokenPair accessToken = new AccessTokenPair(tokens[0],
					tokens[1]);
			session = new AndroidAuthSession(appKeys, ACCESS_TYPE, accessToken);
		} else {
			session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
		}

		return session;
	}

	public void createListView(final FileListAdapter arrayAdapter) {
		final ListView listView = (ListView) findViewById(R.id.LIST_VIEW);
		listView.setAdapter(arrayAdapter);

		// Disable the scrolling cache
		listView.setScrollingCacheEnabled(false);

		final TextView pathView = (TextView) findViewById(R.id.PATH_VIEW);
		// The path label shows currentDir as it is when the adapter is installed, so it should be
		// set before this is called.
		pathView.setText(currentDir);

		// List item(file) click listener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				itemClickController(pos);
			}
		});
	}

	private void itemClickController(final int pos) {
		// pos comes straight from the list view, so if fileBeanList holds different rows from the
		// adapter, the wrong entry is opened.
		final FileBean fileBean = fileBeanList.get(pos);
		// Back to parent directory
		if (pos == 0 && "..".equals(fileBean.getFileName())) {
			// A ".." row counts as going up only in position 0, and the listing then targets
			// parentDir.
			DropboxAsync task = new DropboxAsync(this, dropboxApi, 0,
					parentDir, null, 0);
			task.execute();
		} else {
			String path = null;
			// Avoids a double slash at the root: "/" plus "a.txt" gives "/a.txt", while "/docs"
			// plus "a.txt" gives "/docs/a.txt".
			if ("/".equals(currentDir)) {
				path = currentDir + fileBean.getFileName();
			} else {
				path = currentDir + "/" + fileBean.getFileName();
			}

			// If specified path is file, download it.
			if (fileBean.isFileFlg()) {
				// The current directory and the bare file name are passed separately rather than
				// the joined path.
				getFile(currentDir, fileBean.getFileName(),
						fileBean.getFileSize());

				// If specified path is directory, list its contents.
			} else {
				DropboxAsync task = new DropboxAsync(this, dropboxApi, 0, path,
						null, 0);
				task.execute();
			}
		}
	}

	public void logout() {
		// Unlinks the session and clears the saved tokens, so the next buildDropboxSession starts
		// unlinked; unlike the menu handler, it does not close the screen.
		dropboxApi.getSession().unlink();
		preferenceService.deleteTokens();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Create the menu item
		getMenuInflater().inflate(R.menu.action_dropbox, menu);

		// Set the listener that unlinks Dropbox on confirmation
		MenuItem menuItem = menu
				.findItem(R.id.menu_item_action_provider_action_bar);
		// The cast requires the menu resource to declare a DropboxActionProvider on this item.
		DropboxActionProvider actionProvider = (DropboxActionProvider) MenuItemCompat
				.getActionProvider(menuItem);
		// Of all these callbacks, only the no-argument onPositiveClick does anything here.
		actionProvider.setDialogListener(new DialogListener() {

			public void onPositiveClickFromSave(FileInfoBean fileInfoBean) {
			}

			public void onPositiveClickFromOverwrite(FileInfoBean fileInfoBean) {
			}

			public void onPositiveClick(String fileName, String extension) {
			}

			public void onNewlineCharacterClick(FileInfoBean fileInfoBean) {
			}

			public void onNegativeClick() {
			}

			public void onItemClick(FileInfoBean fileInfoBean) {
			}

			public void onFolderClick(FileInfoBean fileInfoBean) {
			}

			public void onEncodingClick(FileInfoBean fileInfoBean) {
			}

			public void itemClick(int which, String menuName) {
			}

			public void onPositiveClick() {
				// Same steps as logout, followed by closing this screen.
				dropboxApi.getSession().unlink();
				preferenceService.deleteTokens();
				finish();
			}
		});

		return true;
	}

	/**
	 * Downloads directly when no local copy exists; otherwise it asks before overwriting. Any
	 * exception during setup is caught, so no download starts and the write error toast appears.
	 * The returned path is ignored by itemClickController.
	 */
	private String getFile(final String dropBoxPath, final String fileName,
			final long fileSize) {
		// Create directory if it doesn't exist.
		String appPath = null;
		try {
			File sdcarddir = Environment.getExternalStorageDirectory();
			// The folder sits directly under the external storage root; for example, a root of
			// "/mnt/sdcard" gives "/mnt/sdcard/TextPlayer".
			appPath = sdcarddir.getAbsolutePath() + "/TextPlayer";
			File appDir = new File(appPath);
			if (!appDir.exists()) {
				if (!appDir.mkdirs()) {
					// A failed mkdirs is turned into an exception, so the catch below reports it
					// with the same toast as any other setup error.
					throw new IllegalStateException();
				}
			}

			// If file exists, Ask to overwrite.
			if (FileUtils.isExists(appPath + "/" + fileName)) {
				// The download is left to the dialog's callbacks, so nothing is fetched until the
				// user confirms.
				showOverwriteDialog(dropBoxPath, appPath, fileName,
						fileSize);
			} else {
				// Copy from dropbox to local storage.
				DropboxAsync task = new DropboxAsync(this, dropboxApi, 1,
						dropBoxPath, fileName, fileSize);
				// Mode 1, as in every download call here; the task gets the Dropbox directory and
				// the file name separately, along with fileSize.
				task.execute();
			}
		} catch (Exception e) {
			Toast.makeText(this, "File write error.", Toast.LENGTH_LONG).show();
		}

		return appPath + File.separatorChar + fileName;
	}

	// Show overwrite dialog.
	private void showOverwriteDialog(final String dropBoxPath,
			final String appPath, final String fileName, final long fileSize) {
		OverwriteDialog dialog = new OverwriteDialog();
		FileInfoBean fileInfoBean = new FileInfoBean();
		// The dialog receives the local folder and the name; the overwrite callback later reads
		// the name back from the bean it is handed.
		fileInfoBean.setDir(appPath);
		fileInfoBean.setFileName(fileName);
		dialog.setFileInfoBean(fileInfoBean);
		DialogListener dialogListener = new DialogListener() {

			public void onPositiveClickFromOverwrite(FileInfoBean fileInfoBean) {
				// Copy from dropbox to local storage.
				DropboxAsync task = new DropboxAsync(DropboxActivity.this,
						dropboxApi, 1, dropBoxPath, fileInfoBean.getFileName(),
						fileSize);
				// Uses the name carried by the callback's bean, while the two-argument
				// onPositiveClick below uses the captured fileName and leaves destFileName and
				// extension unread.
				task.execute();
			}

			public void onPositiveClickFromSave(FileInfoBean fileInfoBean) {
			}

			public void onPositiveClick(String destFileName, String extension) {
				// Copy from dropbox to local storage.
				DropboxAsync task = new DropboxAsync(DropboxActivity.this,
						dropboxApi, 1, dropBoxPath, fileName, fileSize);
				task.execute();
			}

			public void onPositiveClick() {
			}

			public void onNewlineCharacterClick(FileInfoBean fileInfoBean) {
			}

			public void onNegativeClick() {
			}

			public void onItemClick(FileInfoBean fileInfoBean) {
			}

			public void onFolderClick(FileInfoBean fileInfoBean) {
			}

			public void onEncodingClick(FileInfoBean fileInfoBean) {
			}

			public void itemClick(int which, String menuName) {
			}
		};
		dialog.setDialogListener(dialogListener);

		// "tag5" is the fragment manager tag under which this dialog is added.
		dialog.show(getSupportFragmentManager(), "tag5");
	}
}

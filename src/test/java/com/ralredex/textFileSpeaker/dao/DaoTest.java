/*
 * Runs HistoryService and BookmarkService against the application's SQLite database under
 * Robolectric. It checks how duplicates are handled on insert, the Google row that a new database
 * starts with, and the upgrade of a version-1 database.
 */
package com.ralredex.textFileSpeaker.dao;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.ralredex.textFileSpeaker.service.BookmarkService;
import com.ralredex.textFileSpeaker.service.HistoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void historyAndBookmarksKeepNoDuplicates() throws Exception {
		HistoryService history = new HistoryService(RuntimeEnvironment.getApplication());
		// History is keyed by file name. The second insert of /a/x.txt, with a different folder
		// and charset, does not add a row, and x.txt keeps index 0 ahead of y.txt.
		history.insert("/a", "/a/x.txt", "UTF8");
		history.insert("/b", "/a/x.txt", "SJIS");
		history.insert("/a", "/a/y.txt", "UTF8");
		assertEquals(2, history.select().size());
		assertEquals("/a/y.txt", history.select().get(1).getFileName());

		BookmarkService bookmarks = new BookmarkService(RuntimeEnvironment.getApplication());
		// A new database holds the Google row.
		assertEquals("http://www.google.com", bookmarks.select().get(0).getAddress());
		bookmarks.insert("T", "http://a/");
		// Repeating an insert with the same name and address leaves a single row. The result is
		// three rows: Google, a, then b.
		bookmarks.insert("T", "http://a/");
		bookmarks.insert("T", "http://b/");
		assertEquals(3, bookmarks.select().size());
		assertEquals("http://b/", bookmarks.select().get(2).getAddress());
	}

	@Test
	public void upgradeFromTheFirstVersionEmptiesHistoryAndAddsBookmarks() throws Exception {
		// A version-1 database is written under the name the services open, with one history row.
		// Opening it through the services runs the upgrade, after which history is empty and
		// bookmarks hold only the Google row.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("textFilePlayer");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE HISTORY_TBL(FILE_NAME TEXT NOT NULL, PRIMARY KEY(FILE_NAME))");
		old.execSQL("INSERT INTO HISTORY_TBL(FILE_NAME) VALUES('/old.txt')");
		old.setVersion(1);
		old.close();

		assertEquals(0, new HistoryService(RuntimeEnvironment.getApplication()).select().size());
		assertEquals(1, new BookmarkService(RuntimeEnvironment.getApplication()).select().size());
	}
}

/*
 * Reads and stores bookmarks through BookmarkDao on one SQLite connection. The constructor opens a
 * writable database via DatabaseOpenHelper and keeps it in db. select and insert pass that same
 * handle to the DAO, so they are meant to be called between construction and close, which releases
 * the connection.
 */
package com.ralredex.textFileSpeaker.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralredex.textFileSpeaker.bean.BookmarkBean;
import com.ralredex.textFileSpeaker.dao.BookmarkDao;
import com.ralredex.textFileSpeaker.exception.DatabaseException;
import com.ralredex.textFileSpeaker.tool.DatabaseOpenHelper;

import java.util.List;

public class BookmarkService {
	DatabaseOpenHelper databaseOpenHelper;

	SQLiteDatabase db;

	BookmarkDao bookmarkDao = new BookmarkDao();

	public BookmarkService(Context context) {
		databaseOpenHelper = new DatabaseOpenHelper(context);
		db = databaseOpenHelper.getWritableDatabase();
	}

	public List<BookmarkBean> select() throws DatabaseException {
		List<BookmarkBean> bookmarkBeanList = bookmarkDao.select(db);
		return bookmarkBeanList;
	}

	public void insert(String name, String address) throws DatabaseException {
		bookmarkDao.insert(db, name, address);
	}

	public void close() {
		// Nothing is closed when db was never assigned.
		if (db != null) {
			db.close();
		}
	}
}

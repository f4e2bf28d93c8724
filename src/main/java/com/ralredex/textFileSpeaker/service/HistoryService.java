/*
 * Reads and records history entries through HistoryDao on one SQLite connection. The constructor
 * opens a writable database with DatabaseOpenHelper and holds it in db. select and insert hand
 * that same handle to the DAO, so they are meant to be called between construction and close.
 */
package com.ralredex.textFileSpeaker.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralredex.textFileSpeaker.bean.HistoryBean;
import com.ralredex.textFileSpeaker.dao.HistoryDao;
import com.ralredex.textFileSpeaker.exception.DatabaseException;
import com.ralredex.textFileSpeaker.tool.DatabaseOpenHelper;

import java.util.List;

public class HistoryService {
	DatabaseOpenHelper databaseOpenHelper;

	SQLiteDatabase db;

	HistoryDao historyDao = new HistoryDao();

	public HistoryService(Context context) {
		databaseOpenHelper = new DatabaseOpenHelper(context);
		db = databaseOpenHelper.getWritableDatabase();
	}

	public List<HistoryBean> select() throws DatabaseException {
		List<HistoryBean> historyBeanList = historyDao.select(db);
		return historyBeanList;
	}

	/**
	 * Directory, file name and encoding go to the DAO together in a single insert call on the
	 * shared handle.
	 */
	public void insert(String dir, String fileName, String encoding) throws DatabaseException {
		historyDao.insert(db, dir, fileName, encoding);
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}
}

/*
 * Creates and upgrades the app's SQLite schema through SQLiteOpenHelper, which calls onCreate on a
 * new database and onUpgrade when the stored version is below DB_VER_VERSION. Each table method
 * runs its statements in its own transaction. Each marks the transaction successful only after
 * execSQL returns, so an SQLException ends it without committing. The bookmark table is seeded
 * with one row when it is created.
 */
package com.ralredex.textFileSpeaker.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	static String DB_NAME = "textFilePlayer";
	/**
	 * Raising this value makes the helper call onUpgrade on any device that holds a lower version.
	 */
	static int DB_VER_VERSION = 2;

	
	public DatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VER_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		createHistoryTbl(db);
		createBookmarkTbl(db);
	
	}
	
	void createHistoryTbl(SQLiteDatabase db){
	
		db.beginTransaction();
		try {
			
			StringBuilder createSql = new StringBuilder();
			createSql.append("CREATE TABLE HISTORY_TBL(");
			createSql.append("FILE_NAME TEXT NOT NULL, ");
			// FILE_NAME is the whole key, so inserting the same name twice breaks the constraint.
			createSql.append("PRIMARY KEY(FILE_NAME))");
			db.execSQL(createSql.toString());

			
			db.setTransactionSuccessful();
			
		} finally{
			// Runs whether or not the statement threw, so the transaction is always closed.
			db.endTransaction();
		}
	}
	
	void dropHistoryTbl(SQLiteDatabase db){
		db.beginTransaction();
		try{
			StringBuilder createSql = new StringBuilder();
			createSql.append("DROP TABLE HISTORY_TBL");
			db.execSQL(createSql.toString());
			
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
	}
	void createBookmarkTbl(SQLiteDatabase db){
		
		db.beginTransaction();
		try {
			StringBuilder createSql = new StringBuilder();
			createSql.append("CREATE TABLE BOOKMARK_TBL(");
			createSql.append("TITLE TEXT NOT NULL, ");
			createSql.append("URL TEXT NOT NULL, ");
			// The key spans both columns, so a title may repeat with another URL but the same pair
			// may not.
			createSql.append("PRIMARY KEY(TITLE, URL))");
			
			db.execSQL(createSql.toString());
			/* 初期データを登録 */
			String name = "Google";
			String address = "http://www.google.com";
			String sqlstr = 
					"INSERT INTO BOOKMARK_TBL(TITLE, URL) VALUES('" + name + "','" + address + "')";
			db.execSQL(sqlstr);

			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
	}
	
void dropBookmarkTbl(SQLiteDatabase db){
		db.beginTransaction();
		try{
			StringBuilder createSql = new StringBuilder();
			createSql.append("DROP TABLE BOOKMARK_TBL");
			
			db.execSQL(createSql.toString());
			
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are not read, so every upgrade takes these same steps.
		dropHistoryTbl(db);
	
		createHistoryTbl(db);
		createBookmarkTbl(db);
	}
	

}

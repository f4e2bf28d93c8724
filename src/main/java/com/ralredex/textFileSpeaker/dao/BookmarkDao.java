/*
 * Reads and writes bookmark rows, each a TITLE and URL pair, in BOOKMARK_TBL through an open
 * SQLiteDatabase passed in by the caller. Every database error is rethrown as a DatabaseException
 * that carries no cause, and each cursor is closed in a finally block.
 */
package com.ralredex.textFileSpeaker.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralredex.textFileSpeaker.bean.BookmarkBean;
import com.ralredex.textFileSpeaker.exception.DatabaseException;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDao {
	public List<BookmarkBean> select(SQLiteDatabase db)throws DatabaseException{
		String sqlstr = "SELECT TITLE, URL FROM BOOKMARK_TBL";
		Cursor cr = null;
		List<BookmarkBean> valuesList = null;
		try{	
			cr  = db.rawQuery(sqlstr, null);
			valuesList = new ArrayList<BookmarkBean>();
			// With no rows, moveToFirst is false and an empty list, not null, is returned;
			// otherwise the loop reads getCount rows and advances after each one.
			if(cr.moveToFirst()){
				for(int i = 0; i < cr.getCount(); i++){		
					BookmarkBean bookmark = new BookmarkBean();
					bookmark.setName(cr.getString(0));
					bookmark.setAddress(cr.getString(1));
					valuesList.add(bookmark);
					cr.moveToNext();
				}
			}
		}catch (Exception e) {
			throw new DatabaseException();
		}finally{
			if(cr != null){
				cr.close();
			}
		}
		return valuesList;
	}
	
	public void insert(SQLiteDatabase db, String name, String address)throws DatabaseException{
		// The duplicate check runs before the transaction begins; a pair that matches both TITLE
		// and URL exactly makes count nonzero and skips the insert.
		int count = count(db, name, address);
		try{
			db.beginTransaction();
			if(count == 0){
				String sqlstr = "INSERT INTO BOOKMARK_TBL(TITLE, URL) VALUES(?, ?)";
				db.execSQL(sqlstr, new Object[]{ name, address });
				// Only a performed insert marks the transaction successful, so endTransaction
				// commits it; a failure leaves it unmarked and rolled back.
				db.setTransactionSuccessful();
			}
		}catch (Exception e) {
			throw new DatabaseException();
		}finally{
			db.endTransaction();
		}
	}
	
	private int count(SQLiteDatabase db, String name, String address)throws DatabaseException{
		String sqlstr = "SELECT COUNT(TITLE) FROM BOOKMARK_TBL WHERE TITLE = ? AND URL= ?";
		String[] str = { name, address };		
		Cursor cr = null;
		int count = 0;
		try{
			cr = db.rawQuery(sqlstr, str);
			if(cr.moveToFirst()){
				count = cr.getInt(0);
			}
		}catch (Exception e) {
			throw new DatabaseException();
		}finally{
			if(cr != null){
				cr.close();
			}
		}
		return count;
	}
}

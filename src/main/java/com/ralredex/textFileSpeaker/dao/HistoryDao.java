/*
 * Keeps a list of opened file names in HISTORY_TBL through an open SQLiteDatabase passed in by the
 * caller, adding a name only when it is not already stored. Database errors surface as a
 * DatabaseException with no cause, and cursors are closed in finally blocks.
 */
package com.ralredex.textFileSpeaker.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralredex.textFileSpeaker.bean.HistoryBean;
import com.ralredex.textFileSpeaker.exception.DatabaseException;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

	public List<HistoryBean> select(SQLiteDatabase db)throws DatabaseException{
		String sqlstr = "SELECT FILE_NAME FROM HISTORY_TBL";
		Cursor cr = null;
		List<HistoryBean> valuesList = null;
		try{	
			cr = db.rawQuery(sqlstr, null);
			valuesList = new ArrayList<HistoryBean>();
			// An empty table yields an empty list rather than null.
			if(cr.moveToFirst()){
				for(int i = 0; i < cr.getCount(); i++){		
					HistoryBean history = new HistoryBean();
					history.setFileName(cr.getString(0));
					valuesList.add(history);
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
	
	public void insert(SQLiteDatabase db, String dir, String fileName, String encoding)throws DatabaseException{
		// Duplicates are judged on the exact FILE_NAME string alone; when it matches an existing
		// row, the transaction ends without being marked successful and nothing is written.
		int count = count(db, dir, fileName);
		try{
			db.beginTransaction();
			if(count == 0){
				String sqlstr = "INSERT INTO HISTORY_TBL(FILE_NAME) VALUES(?)";
				db.execSQL(sqlstr, new Object[]{ fileName });
				db.setTransactionSuccessful();
			}
		}catch (Exception e) {
			throw new DatabaseException();
		}finally{
			db.endTransaction();
		}
	}

	private int count(SQLiteDatabase db, String dir, String fileName)throws DatabaseException{
		String sqlstr = "SELECT COUNT(FILE_NAME) FROM HISTORY_TBL WHERE FILE_NAME = ?";
		String[] str = { fileName };		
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

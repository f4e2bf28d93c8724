/*
 * Reads a file on a background thread behind a cancellable spinner dialog. It hands the resulting
 * FileInfoBean to a FileReadListener. The listener must be set before execute. Cancelling the
 * dialog cancels the task, so onCancelled closes the dialog and the listener's end is never
 * called.
 */
package com.ralredex.textFileSpeaker.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.ralredex.textFileSpeaker.bean.FileInfoBean;
import com.ralredex.textFileSpeaker.listener.FileReadListener;
import com.ralredex.textFileSpeaker.utils.FileUtils;

import java.io.IOException;

/**
 * file read  AsyncTask
 *
 */
public class FileReadAsyncTask  extends  AsyncTask<String, Integer, FileInfoBean>
                             implements DialogInterface.OnCancelListener{

   ProgressDialog progressDialog;
   final String TAG = "MyAsyncTask";
   /**
    * Must be set through setFileReadListener before execute. onPostExecute calls it without a null
    * check.
    */
   FileReadListener fileReadListener = null;

   Context context = null;

   /**
    * コンストラクタ
    * @param context
    */
   public FileReadAsyncTask(Context context) {
      super();
      this.context = context;
   }

   public void setFileReadListener(FileReadListener fileReadListener) {

      this.fileReadListener = fileReadListener;
   }


   @Override
   protected void onPreExecute() {

      Log.d(TAG, "onPreExecute");
      progressDialog = new ProgressDialog(context);
      progressDialog.setTitle("Please wait");
      progressDialog.setMessage("Loading data...");
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      // A cancelable dialog lets back or an outside tap trigger onCancel below, which stops the
      // task.
      progressDialog.setCancelable(true);
      progressDialog.setOnCancelListener(this);
      progressDialog.show();
   }


   @Override
   protected FileInfoBean doInBackground(String ... values) {
      Log.d(TAG, "doInBackground - " + values[0]);
      FileInfoBean fileInfoBean = null;
      try {
         // Exactly three strings are read from the execute arguments and passed to FileUtils.read
         // in order. Fewer than three throws before the read starts.
         fileInfoBean = FileUtils.read(values[0],values[1],values[2]) ;
      }catch(IOException e) {
         Log.d(TAG, "InterruptedException in doInBackground");
      }
      // On an IOException this stays null, and the listener receives null rather than an error.
      return fileInfoBean;
   }

   @Override
   protected void onProgressUpdate(Integer ... values) {
      Log.d(TAG, "onProgressUpdate - " + values[0]);
   }

   @Override
   protected void onCancelled() {
      Log.d(TAG, "onCancelled");
      progressDialog.dismiss();
   }

   @Override
   protected void onPostExecute(FileInfoBean result) {

      // Runs only when the task was not cancelled. A null result here means the read failed.
      fileReadListener.end(result);
      progressDialog.dismiss();
   }


	@Override
	public void onCancel(DialogInterface dialog) {

        Log.d(TAG, "Dialog onCancell... calling cancel(true)");
        // Passing true interrupts the background thread. AsyncTask then calls onCancelled instead
        // of onPostExecute.
        this.cancel(true);
	}
}

/*
 * Saves one FileInfoBean on a background thread behind a cancellable spinner dialog. It reports a
 * result code to the listener through end2. The code is 0 when FileUtils.save returned normally.
 * If cancelled, onCancelled dismisses the dialog and end2 is not called.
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
 * file save   AsyncTask
 */
public class FileSaveAsyncTask  extends AsyncTask<FileInfoBean, Integer, Integer> implements DialogInterface.OnCancelListener{

   ProgressDialog progressDialog;
   final String TAG = "MyAsyncTask";
   /**
    * Must be set before execute, because onPostExecute calls end2 on it unguarded.
    */
   FileReadListener fileReadListener = null;

   Context context = null;

   /**
    * コンストラクタ
    */
   public FileSaveAsyncTask(Context context) {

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
      progressDialog.setMessage("Writing data...");
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setCancelable(true);
      // Cancelling the dialog goes through onCancel, which cancels the task itself.
      progressDialog.setOnCancelListener(this);
      progressDialog.show();
   }


   @Override
   protected Integer doInBackground(FileInfoBean... ary) {

      // Only the first FileInfoBean passed to execute is saved; any others are ignored.
      FileInfoBean fileInfoBean = ary[0];
      try {
         FileUtils.save(fileInfoBean);
      }catch(IOException e) {
         Log.d(TAG, "IOException in doInBackground");
         // A failed save gives 1.
         return 1;
      }
      // Success is reported as 0, so a listener can test for 0 to tell success from failure.
      return 0;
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
   protected void onPostExecute(Integer resultCode) {

      // The listener gets 0 or 1 from doInBackground; a cancelled task skips this call.
      fileReadListener.end2(resultCode);
      progressDialog.dismiss();
   }

   @Override
   public void onCancel(DialogInterface dialog) {
	   Log.d(TAG, "Dialog onCancell... calling cancel(true)");
	   // Interrupts the save and sends AsyncTask to onCancelled rather than onPostExecute.
	   this.cancel(true);
   }
}

package com.ralredex.textFileSpeaker.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.ralredex.textFileSpeaker.activity.DropboxActivity;
import com.ralredex.textFileSpeaker.adapter.FileListAdapter;
import com.ralredex.textFileSpeaker.bean.FileBean;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one Dropbox call off the UI thread. Mode 0 lists a folder and mode 1 downloads a file;
 * either way the result goes back to the calling DropboxActivity.
 */
public class DropboxAsync extends AsyncTask<Void, Long, Boolean> {
	DropboxAPI<AndroidAuthSession> dropboxApi;
	//処理モード
	// 1:download ,0:get file List
	int mode = 0;
	
	private final ProgressDialog uDialog;
    private String mErrorMsg;
    //ダウンロード時のファイルサイズ
    private long mFileLen;
    //キャンセル処理
    private boolean mCanceled;
    //ダウンロードファイルのアウトプットストリーム
    BufferedOutputStream out = null;
    DropboxActivity activity;
    List<FileBean> fileBeanList = null;
    Context dContext;
    String parentDir = null;
    String currentDir = null;
    String dropBoxPath;
    String fileName;
    String localPath;

	
	/**
	 * The context must be a DropboxActivity. The dialog is shown at once, so construct on the UI
	 * thread. fileSize is the total used for the download percentage.
	 */
	public DropboxAsync(Context context, DropboxAPI<AndroidAuthSession> mDBApi, int mode, String dropBoxPath, String fileName, long fileSize){

		this.dropboxApi=mDBApi;
		this.mode=mode;
		this.mFileLen = fileSize;
		this.activity=(DropboxActivity) context;
		// The application context outlives the activity and is used only for the error toast.
		this.dContext=context.getApplicationContext();
		this.dropBoxPath = dropBoxPath;
		this.fileName = fileName;

		uDialog = new ProgressDialog(context);

		uDialog.setMessage("Please wait");
		if(mode==0){
			uDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}else if(mode==1){
			uDialog.setMax(100);
			uDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	mCanceled=true;
		            	mErrorMsg = "Canceled";
		                // Closing the stream makes the running getFile write fail, which ends the
		                // download early; mCanceled then marks it as a cancel.
		                if(out != null){
		                    try { out.close(); }catch(IOException e) {}
		                }
		            }
			});
		}
		uDialog.show();

	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean result = null;
		if(mode==0){
			result=this.getFileList(params);
		}else if(mode==1){
			result=this.doDownload(params);
		}
		return result;
	}
	
	/**
	 * get file List from Dropbox
	 * @param params
	 * @return
	 */
	private Boolean getFileList(Void...params){

		List<FileBean> fileBeanList = new ArrayList<FileBean>();

		// Every folder but the root starts with a ".." entry for moving up.
		if(!"/".equals(dropBoxPath)) {
			FileBean fileBean = new FileBean();
			fileBean.setFileName("..");
			fileBean.setFileFlg(false);
			fileBeanList.add(fileBean);
		}
		try {
			int fileLimit = -1;
			DropboxAPI.Entry existingEntries = dropboxApi.metadata(dropBoxPath, fileLimit, null, true, null);

			parentDir = existingEntries.parentPath();


			if(parentDir.endsWith("/")) {
				parentDir = stripEnd(parentDir, "/");
			}


			currentDir = dropBoxPath;
			// Only files get a size; folders get none, so the list shows no count for them.
			for (DropboxAPI.Entry child : existingEntries.contents) {
				FileBean fileBean = new FileBean();
				fileBean.setFileName(child.fileName());
				fileBean.setFileFlg(!child.isDir);
				if(!child.isDir) {
					fileBean.setFileSize(child.bytes);
				}
				fileBeanList.add(fileBean);
			}
			// Published to the field only on success; onPostExecute reads it on the UI thread.
			this.fileBeanList = fileBeanList;
			return true;
		}catch(DropboxException e){
			mErrorMsg = "Create File List Error.";
			return false;
		}
	}

	/**
	 * access Dropbox and download file
	 * @param params
	 * @return
	 */
	private Boolean doDownload(Void... params){

		// The TextPlayer folder must already exist, otherwise FileOutputStream fails and the user
		// sees "File Not Found".
		localPath = Environment.getExternalStorageDirectory()+"/TextPlayer/"+fileName;

		try {

	        File file = new File(localPath);
	        out = new BufferedOutputStream(new FileOutputStream(file));
	        dropboxApi.getFile(dropBoxPath + "/" + fileName, null, out,
	                new ProgressListener() {
	                    @Override
	                    public void onProgress(long bytes, long total) {
	                        publishProgress(bytes);
	                    }
	            });
	        // Checked after getFile so a cancel is reported as a failure even if no exception
	        // reached here.
	        if(mCanceled) {
	            return false;
	        }
			return true;
		} catch (FileNotFoundException e) {
			mErrorMsg = "File Not Found";
            return false;
        } catch (DropboxUnlinkedException e) {
            // The AuthSession wasn't properly authenticated or user unlinked.
            mErrorMsg = "Not logged in to Dropbox.";
        } catch (DropboxPartialFileException e) {
            // We canceled the operation
            mErrorMsg = "Download Canceled";
        } catch (DropboxServerException e) {
            // Server-side exception: use the user-facing message, or the raw error if absent
            mErrorMsg = e.body.userError;
            if (mErrorMsg == null) {
                mErrorMsg = e.body.error;
            }
        } catch (DropboxIOException e) {
            // Network error
            mErrorMsg = "Network error.  Try again.";
        } catch (DropboxParseException e) {
            // Unparsable response from Dropbox
            mErrorMsg = "Dropbox error.  Try again.";
        } catch (DropboxException e) {
            // Unknown error
            mErrorMsg = "Unknown error.  Try again.";
        } finally {
            // The file is complete only once the stream is closed.
            if(out != null){
                try { out.close(); }catch(IOException e) {}
            }
        }
        // Every Dropbox error falls through to here, with mErrorMsg holding the text for the
        // toast.
        return false;
	}
	
	/**
	 * progress
	 */
	protected void onProgressUpdate(Long ... progress){
		super.onProgressUpdate(progress);
		if(mode==1){
			// Rounded to the nearest percent: 512 of 2048 bytes gives 25, and 1 of 3 gives 33.
			int percent = (int)(100.0*(double)progress[0]/mFileLen + 0.5);
			uDialog.setProgress(percent);
		}
	}

	protected void onPostExecute(Boolean result) {

		// The dialog is closed first, whatever the outcome.
		uDialog.dismiss();
		if(result){
			if(mode==0){
				activity.setParentDir(parentDir);
				activity.setCurrentDir(currentDir);
				activity.setFileBeanList(fileBeanList);
				activity.createListView(new FileListAdapter(activity, fileBeanList, true));
			}else if(mode==1){//download
				try {
					activity.startActivity(null, localPath);
				} catch (Exception e) {
					showToast("Not found Activity");
				}
			}
		}else{
			showToast(mErrorMsg);
		}
	}

	/**
	 * show Toast
	 * @param msg
	 */
	   private void showToast(String msg) {
		   Toast error = Toast.makeText(dContext, msg, Toast.LENGTH_LONG);
		   error.show();
	   }

     /**
     * <p>Strips any of a set of characters from the end of a String.</p>
     *
     * <p>A <code>null</code> input String returns {@code null}.
     * An empty string ("") input returns the empty string.</p>
     *
     * <p>If the stripChars String is {@code null}, whitespace is
     * stripped as defined by {@link Character#isWhitespace(char)}.</p>
     *
     * <pre>
     * stripEnd(null, *)          = null
     * stripEnd("", *)            = ""
     * stripEnd("abc", "")        = "abc"
     * stripEnd("abc", null)      = "abc"
     * stripEnd("  abc", null)    = "  abc"
     * stripEnd("abc  ", null)    = "abc"
     * stripEnd(" abc ", null)    = " abc"
     * stripEnd("  abcyx", "xyz") = "  abc"
     * </pre>
     *
     * @param str  the String to remove characters from, may be null
     * @param stripChars  the characters to remove, null treated as whitespace
     * @return the stripped String, {@code null} if null String input
     */
    private static String stripEnd(final String str, final String stripChars) {
        int end;
        // Assignment inside the condition: end starts at the string length.
        if (str == null || (end = str.length()) == 0) {
            return str;
        }

        if (stripChars == null) {
            while ((end != 0) && Character.isWhitespace(str.charAt(end - 1))) {
                end--;
            }
        } else if (stripChars.length() == 0) {
            return str;
        } else {
            // Walk back while the last character is in stripChars: "/a//" with "/" gives "/a".
            while ((end != 0) && stripChars.indexOf(str.charAt(end - 1)) != -1) {
                end--;
            }
        }
        return str.substring(0, end);
    }


}

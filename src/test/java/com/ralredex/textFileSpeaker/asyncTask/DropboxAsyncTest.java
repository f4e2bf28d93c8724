/*
 * Checks how DropboxAsync turns byte counts into a percentage: building the task shows a
 * ProgressDialog, and each onProgressUpdate sets that dialog's progress to the count as a percent
 * of the size given to the constructor.
 */
package com.ralredex.textFileSpeaker.asyncTask;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.ralredex.textFileSpeaker.activity.DropboxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DropboxAsyncTest {

	@Test
	public void downloadProgressIsTheRoundedPercentOfTheSize() {
		DropboxActivity activity = Robolectric.buildActivity(DropboxActivity.class).create().get();
		DropboxAsync task = new DropboxAsync(activity, new DropboxAPI<AndroidAuthSession>(null), 1, "/", "a.txt", 3);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// With a size of 3, counts 1, 2 and 3 give 33.3, 66.7 and 100. The expected 67 shows the
		// value is rounded, not truncated.
		task.onProgressUpdate(1L);
		assertEquals(33, dialog.getProgress());
		task.onProgressUpdate(2L);
		assertEquals(67, dialog.getProgress());
		task.onProgressUpdate(3L);
		assertEquals(100, dialog.getProgress());
	}
}

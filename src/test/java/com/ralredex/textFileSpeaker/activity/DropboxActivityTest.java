/*
 * Runs the Dropbox screen against a local folder tree and checks, in order within one test,
 * sign-in, folder navigation, download, overwrite confirmation, a missing-path error, reuse of
 * stored tokens and logout. The helpers read row names from getFileBeanList, tap rows and wait for
 * the listing to be replaced.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.FileBean;
import com.ralredex.textFileSpeaker.provider.ActionProviderTest;
import com.ralredex.textFileSpeaker.provider.BaseActionProvider;
import com.ralredex.textFileSpeaker.service.PreferenceService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DropboxActivityTest {
	/**
	 * Each test gets a fresh folder, deleted afterwards, to hold the server-side files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static List<String> rows(DropboxActivity activity) {
		List<String> names = new ArrayList<String>();
		for (FileBean bean : activity.getFileBeanList()) {
			names.add(bean.getFileName());
		}
		return names;
	}

	/** Taps a row and waits until the listing or the download that it starts has come back. */
	private static void tap(final DropboxActivity activity, String name) throws Exception {
		// A name that is missing from the list gives position -1.
		int position = rows(activity).indexOf(name);
		// The list reference is kept so the wait can tell when a new listing object has replaced
		// it; the check is by identity, not by content.
		final List<FileBean> before = activity.getFileBeanList();
		((ListView) activity.findViewById(R.id.LIST_VIEW)).performItemClick(null, position, position);
		// Only folder rows, including "..", are waited for here; a file tap starts a download, and
		// callers wait for that themselves.
		if (!activity.getFileBeanList().get(position).isFileFlg()) {
			Host.waitFor(() -> activity.getFileBeanList() != before);
		}
	}

	private static String path(DropboxActivity activity) {
		return ((TextView) activity.findViewById(R.id.PATH_VIEW)).getText().toString();
	}

	@Test
	public void signsInBrowsesDownloadsAndLogsOut() throws Exception {
		File root = folder.newFolder("server");
		// The test names this folder through the dropbox.root property, and the listings below
		// match its contents.
		System.setProperty("dropbox.root", root.getPath());
		new File(root, "docs/deep").mkdirs();
		Host.write(new File(root, "docs/story.txt"), "Dropboxの本文。\n", "UTF-8");
		Host.write(new File(root, "gone.txt"), "x", "UTF-8");

		final DropboxActivity activity = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		// The first listing is not ready when setup returns, so the test waits until the list is
		// set.
		Host.waitFor(() -> activity.getFileBeanList() != null);
		String[] tokens = new PreferenceService(activity).getTokens();
		assertTrue(tokens[0].length() > 0 && tokens[1].length() > 0);
		// The root listing has no ".." row, while each subfolder listing starts with one.
		assertEquals("[docs, gone.txt]", rows(activity).toString());

		tap(activity, "docs");
		assertEquals("[.., deep, story.txt]", rows(activity).toString());
		tap(activity, "deep");
		assertEquals("/docs/deep", path(activity));
		tap(activity, "..");
		assertEquals("[.., deep, story.txt]", rows(activity).toString());

		// A file is downloaded into TextPlayer/ and opened.
		final File local = new File(Environment.getExternalStorageDirectory(), "TextPlayer/story.txt");
		tap(activity, "story.txt");
		// peekNextStartedActivity leaves the intent queued for the next line to take.
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextFileActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(local.getPath(), opened.getStringExtra("key_filename"));
		assertEquals("Dropboxの本文。\n", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		// The download must have closed its file, which Host.isOpen checks through the process's
		// open descriptors.
		assertFalse(Host.isOpen(local));

		// When it is already there, OverwriteDialog asks first.
		Host.write(new File(root, "docs/story.txt"), "New.\n", "UTF-8");
		tap(activity, "story.txt");
		Host.idle();
		// tag5 is the tag of the overwrite dialog, and button1 confirms it.
		DialogFragment overwrite = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag5");
		overwrite.getView().findViewById(R.id.button1).performClick();
		// The earlier intent was already taken off the queue, so this wait is for the new start
		// that follows the confirmation.
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("New.\n", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

		// A path that the server no longer has gives the error toast.
		tap(activity, "..");
		// The row stays in the list already shown, so the tap asks for a path that the server no
		// longer has.
		new File(root, "gone.txt").delete();
		tap(activity, "gone.txt");
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Path not found: /gone.txt", ShadowToast.getTextOfLatestToast());

		// The next start with the stored tokens lists at once, with no new sign-in.
		final DropboxActivity again = Robolectric.buildActivity(DropboxActivity.class).setup().get();
		Host.waitFor(() -> again.getFileBeanList() != null);
		// An unchanged first token shows that the stored tokens were reused.
		assertEquals(tokens[0], new PreferenceService(again).getTokens()[0]);

		// Logout unlinks, drops the tokens and closes.
		BaseActionProvider provider = ActionProviderTest.open(again);
		// Item 3 of the action provider's menu is the logout entry, which asks for confirmation in
		// an AlertDialog.
		ActionProviderTest.choose(provider, 3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// The emptied first token and the finishing screen show that the logout took effect.
		assertEquals("", new PreferenceService(again).getTokens()[0]);
		assertTrue(again.isFinishing());
	}
}

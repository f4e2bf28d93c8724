/*
 * Drives the file browser under Robolectric over a temporary folder tree. Each row is read as
 * "name|size" text, rows are tapped by position, and the intent or toast each tap produces is
 * checked. The starting folder comes from the "currentDir" preference. Moving between folders
 * writes that preference back, and the test reads it through PreferenceService.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.service.PreferenceService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds each row view from the adapter and joins its name and size text with "|". A folder
	 * reads like "a|1 files", a file like "b.txt|3 byte", and the parent row as "..|" with an
	 * empty size.
	 */
	private static List<String> rows(FileListActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.LIST_VIEW);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.ROW_TEXT_VIEW)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.ROW_TEXT_SIZE_VIEW)).getText());
		}
		return rows;
	}

	private static void click(FileListActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.LIST_VIEW);
		// Taps by position with a null view, then idles so the started intent or the new listing
		// is ready.
		list.performItemClick(null, position, position);
		Host.idle();
	}

	@Test
	public void browsesFoldersAndOpensFilesByExtension() throws Exception {
		File dir = folder.newFolder("books");
		File sub = new File(dir, "a");
		sub.mkdir();
		new File(sub, "in.txt").createNewFile();
		Host.write(new File(dir, "b.txt"), "abc", "UTF-8");
		for (String name : new String[] { "c.zip", "d.png", "e.pdf", "f.wav", "g.doc" }) {
			new File(dir, name).createNewFile();
		}
		Host.setPreference("currentDir", dir.getPath());
		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		Host.idle();
		// Row 0 is the parent row, and the folder and files follow in name order. The "abc" text
		// gives "3 byte", and folder a counts its one file.
		assertEquals("[..|, a|1 files, b.txt|3 byte, c.zip|0 byte, d.png|0 byte, e.pdf|0 byte, f.wav|0 byte, g.doc|0 byte]",
				rows(activity).toString());
		assertEquals(dir.getPath(), ((TextView) activity.findViewById(R.id.PATH_VIEW)).getText().toString());

		String[] screens = { TextFileActivity.class.getName(), ZipActivity.class.getName(), PictureActivity.class.getName() };
		for (int i = 0; i < screens.length; i++) {
			// Positions 2 to 4 are b.txt, c.zip and d.png. Each opens its own screen and passes on
			// the folder it was picked in.
			click(activity, 2 + i);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i], intent.getComponent().getClassName());
			assertEquals(dir.getPath(), intent.getStringExtra("currentDir"));
		}
		click(activity, 5);
		Intent pdf = shadowOf(activity).getNextStartedActivity();
		assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
		// The PDF is passed as the path of the intent's data, not as a folder extra.
		assertEquals(new File(dir, "e.pdf").getPath(), pdf.getData().getPath());
		click(activity, 6);
		Intent wav = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wav.getAction());
		assertEquals("audio/wav", wav.getType());
		click(activity, 7);
		// g.doc starts nothing and only shows the toast.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("This file type is not supported.", ShadowToast.getTextOfLatestToast());

		// Into the folder, remembered; row 0 and Back go up.
		click(activity, 1);
		assertEquals("[..|, in.txt|0 byte]", rows(activity).toString());
		// Entering a folder stores it as currentDir.
		assertEquals(sub.getPath(), new PreferenceService(activity).getCurrentDir());
		click(activity, 0);
		assertEquals(dir.getPath(), ((TextView) activity.findViewById(R.id.PATH_VIEW)).getText().toString());
		activity.onBackPressed();
		// Back from books goes up to the temporary root and stores that. books counts 7 because
		// its sub-folder a is counted along with the six files.
		assertEquals(folder.getRoot().getPath(), new PreferenceService(activity).getCurrentDir());
		assertEquals("[..|, books|7 files]", rows(activity).toString());
	}
}

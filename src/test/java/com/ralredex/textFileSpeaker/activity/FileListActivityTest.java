package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.ralredex.textFileSpeaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsFolder() throws Exception {
		File dir = folder.newFolder("books");
		new File(dir, "b.txt").createNewFile();
		new File(dir, "a").mkdir();
		android.preference.PreferenceManager.getDefaultSharedPreferences(
				org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("currentDir", dir.getPath()).commit();
		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.LIST_VIEW);
		assertEquals(3, list.getAdapter().getCount());
	}
}

/*
 * Launches an app screen in Robolectric through its launcher intent, prints what the screen shows
 * and saves a screenshot. System properties choose the folder and the screen. A preference tells
 * the file list which folder to open, the activity is found among the manifest's launcher entries
 * and started, and the printout branches on the screen's type.
 */
package com.ralredex.textFileSpeaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.activity.EditorActivity;
import com.ralredex.textFileSpeaker.activity.FileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The start: launches one of the launcher entries in Robolectric, as the launcher would, through
 * its MAIN/LAUNCHER intent, the real manifest and Globals. -Dstart.activity names the entry:
 * FileListActivity (the default), EditorActivity or WebActivity. The file list opens on the folder
 * named by -Dstart.dir (without one, a folder of sample files made here) and prints its rows; the
 * editor prints its text box, the web reader its tab and the URL that its WebView was asked to
 * load. Each writes a screenshot to target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dstart.activity=ENTRY -Dstart.dir=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Host.RealTabHost.class, Host.RealTabSpec.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		String dir = System.getProperty("start.dir");
		// With no folder given, a temporary one is made with a books subfolder and two small UTF-8
		// text files, so the list shows one folder row and two file rows.
		if (dir == null || dir.isEmpty()) {
			File sample = Files.createTempDirectory("textFileSpeaker").toFile();
			new File(sample, "books").mkdir();
			Files.write(new File(sample, "hello.txt").toPath(), "こんにちは。Hello.\n".getBytes("UTF-8"));
			Files.write(new File(sample, "note.txt").toPath(), "A note.\n".getBytes("UTF-8"));
			dir = sample.getPath();
		}
		// The remembered folder is where the screen opens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("currentDir", new File(dir).getAbsolutePath()).commit();

		String entry = System.getProperty("start.activity", "");
		// An empty property is treated the same as an absent one.
		entry = entry.isEmpty() ? "FileListActivity" : entry;
		// Restricting the query to the app's package keeps other launcher activities out of the
		// matches.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			// Matching on "." plus the name avoids partial matches, so ".ListActivity" would not
			// match FileListActivity; if several entries match, the last one started is kept.
			if (info.activityInfo.name.endsWith("." + entry)) {
				// The class name makes the intent explicit, and setup builds the activity with
				// this intent and runs it through create, start and resume.
				launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
			}
		}
		if (activity == null) {
			throw new IllegalArgumentException("no launcher entry " + entry);
		}
		// Idling runs the work the screen posted while starting, so the printed values include its
		// results.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + activity.getTitle());

		if (activity instanceof FileListActivity) {
			System.out.println("Folder: " + ((TextView) activity.findViewById(R.id.PATH_VIEW)).getText());
			ListView listView = (ListView) activity.findViewById(R.id.LIST_VIEW);
			for (int i = 0; i < listView.getAdapter().getCount(); i++) {
				// Rows are built straight from the adapter with no recycled view, so every row is
				// printed even if the list has not laid it out.
				View row = listView.getAdapter().getView(i, null, listView);
				System.out.println("  " + ((TextView) row.findViewById(R.id.ROW_TEXT_VIEW)).getText() + "\t"
						+ ((TextView) row.findViewById(R.id.ROW_TEXT_SIZE_VIEW)).getText());
			}
		} else if (activity instanceof EditorActivity) {
			EditText editText = (EditText) activity.findViewById(R.id.editText);
			System.out.println("Text box: \"" + editText.getText() + "\"");
		} else {
			TabWidget tabs = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				// Tab titles are read from each indicator's title view, which exists because
				// Host's RealTabHost and RealTabSpec let TabHost run as it is.
				System.out.println("Tab " + (i + 1) + ": \"" + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText() + "\"");
			}
			WebView webView = (WebView) activity.findViewById(R.id.customWebView);
			System.out.println("URL field: " + ((TextView) activity.findViewById(R.id.editText1)).getText());
			System.out.println("WebView asked to load: " + shadowOf(webView).getLastLoadedUrl());
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which is nonzero after setup; native
		// graphics mode makes draw fill it with real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}

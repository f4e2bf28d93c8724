package com.ralredex.textFileSpeaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.activity.FileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The start: launches the launcher screen (FileListActivity) in Robolectric, as Android would,
 * on the folder named by -Dstart.dir (without one, a folder of sample files made here). It prints
 * the rows that the list shows and writes a screenshot to target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dstart.dir=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String dir = System.getProperty("start.dir");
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

		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Folder: " + ((TextView) activity.findViewById(R.id.PATH_VIEW)).getText());
		ListView listView = (ListView) activity.findViewById(R.id.LIST_VIEW);
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			System.out.println("  " + ((TextView) row.findViewById(R.id.ROW_TEXT_VIEW)).getText() + "\t"
					+ ((TextView) row.findViewById(R.id.ROW_TEXT_SIZE_VIEW)).getText());
		}

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}

/*
 * Builds real zip and PNG files in a temporary folder and checks how ZipActivity lists and opens
 * archive entries. It also checks how PictureActivity decodes a picture from an archive, a path or
 * a file URI, and what HistoryActivity records. Native graphics mode makes Bitmap encode and
 * decode real PNG bytes, so a picture is identified by its decoded width. Text entries are passed
 * to TextFileActivity by intent and checked with the helpers from TextFileActivityTest.
 */
package com.ralredex.textFileSpeaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.R;
import com.ralredex.textFileSpeaker.bean.FileBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip archives, the pictures in them and on disk, and the history that they leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZipActivityTest {
	/**
	 * Each test gets a new folder, which is deleted when the test ends.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The picture is a solid red ARGB image encoded as PNG at quality 100. Its width is all the
	 * tests compare after decoding.
	 */
	static byte[] png(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The image view must hold a BitmapDrawable; any other drawable makes the cast throw.
	 */
	private static int pictureWidth(PictureActivity activity) {
		ImageView imageView = (ImageView) activity.findViewById(R.id.imgview);
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void listsTheArchiveAndOpensItsEntries() throws Exception {
		File zip = new File(folder.getRoot(), "books.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The directory entry has no data. It does not appear in the list, which holds "..",
			// then the remaining entries in name order.
			out.putNextEntry(new ZipEntry("dir/"));
			out.putNextEntry(new ZipEntry("dir/story.txt"));
			// The text is not ASCII, so it comes back intact only if the reader decodes the
			// archive bytes as UTF-8.
			out.write("ZIPの本文です。\n".getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("a.png"));
			out.write(png(7, 5));
		}
		ActivityController<ZipActivity> controller = Robolectric.buildActivity(ZipActivity.class,
				new Intent().putExtra("key_filename", zip.getPath())).setup();
		ZipActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.LIST_VIEW);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("..", ((FileBean) list.getAdapter().getItem(0)).getFileName());
		assertEquals("a.png", ((FileBean) list.getAdapter().getItem(1)).getFileName());
		assertEquals("dir/story.txt", ((FileBean) list.getAdapter().getItem(2)).getFileName());
		assertEquals(zip.getPath(), ((TextView) activity.findViewById(R.id.PATH_VIEW)).getText().toString());

		// The text entry opens in the reader, read from the archive.
		list.performItemClick(null, 2, 2);
		// The started intent carries the archive path under "zipFileName", so the reader opens the
		// entry from inside the zip.
		Intent text = shadowOf(activity).getNextStartedActivity();
		assertEquals(zip.getPath(), text.getStringExtra("zipFileName"));
		TextFileActivity reader = TextFileActivityTest.open(TextFileActivity.class, text);
		assertEquals("ZIPの本文です。\n", TextFileActivityTest.pages(reader).getTextList().get(0));

		// The picture entry opens in PictureActivity, read from the archive.
		list.performItemClick(null, 1, 1);
		Intent picture = shadowOf(activity).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(7, pictureWidth(Robolectric.buildActivity(PictureActivity.class, picture).setup().get()));

		// The archive is in the history, and ".." closes the screen.
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView historyList = (ListView) history.findViewById(R.id.LIST_VIEW);
		// The history records the archive path itself, not the entry that was opened, and choosing
		// that row reopens ZipActivity.
		assertEquals(zip.getPath(), ((com.ralredex.textFileSpeaker.bean.HistoryBean) historyList.getAdapter().getItem(0)).getFileName());
		historyList.performItemClick(null, 0, 0);
		assertEquals(ZipActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		// Position 0 is ".." and it finishes the activity instead of starting another.
		list.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());

		// A .zip that holds plain text: the error, and the screen closes.
		File plain = Host.write(folder.newFile("plain.zip"), "not an archive", "UTF-8");
		// The bad archive fails during setup: the activity is already finishing when get returns,
		// and the error toast has been shown.
		assertTrue(Robolectric.buildActivity(ZipActivity.class, new Intent().putExtra("key_filename", plain.getPath())).setup().get().isFinishing());
		assertEquals("File read error.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsAPictureFromAPathOrADataUri() throws Exception {
		File file = folder.newFile("b.png");
		Files.write(file.toPath(), png(9, 4));
		// The same file is opened once by the "key_filename" extra and once as an ACTION_VIEW file
		// URI; both decode to width 9.
		assertEquals(9, pictureWidth(Robolectric.buildActivity(PictureActivity.class,
				new Intent().putExtra("key_filename", file.getPath())).setup().get()));
		assertEquals(9, pictureWidth(Robolectric.buildActivity(PictureActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get()));
	}
}

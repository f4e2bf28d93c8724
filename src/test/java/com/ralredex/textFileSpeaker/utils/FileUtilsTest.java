/*
 * Runs FileUtils on real files in a temporary folder under Robolectric's native graphics mode, so
 * Paint measures text with real font metrics. The six-argument readFile is expected to page text
 * by pixel rows and width, and the five-argument one by characters per column and columns per
 * page. The other tests cover Shift_JIS detection from a path or a byte array, and read and save,
 * which carry the line ending as a number in FileInfoBean.
 */
package com.ralredex.textFileSpeaker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Paint;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.bean.FileInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void horizontalPagesHoldTheRowsThatFitTheHeight() throws Exception {
		File file = Host.write(folder.newFile("a.txt"), "1\n2\n3\n4\n5\n6\n7\n", "UTF-8");
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(30);
		// Three rows fit and four do not: with a font spacing of, say, 35.2, three rows take
		// 105.6, the cast gives 105 and the +1 makes 106, far short of the 140.8 that four rows
		// need.
		int height = (int) (paint.getFontSpacing() * 3) + 1;
		List<String> pages = FileUtils.readFile(file.getPath(), "UTF8", 1000, height, 30, 0);
		assertEquals(Arrays.asList("1\n2\n3\n", "4\n5\n6\n", "7\n"), pages);
		// A line wider than the page wraps onto the next row, which counts toward the page.
		File wide = Host.write(folder.newFile("b.txt"), "MMMMMMMMMMMM\nx\n", "UTF-8");
		// Six Ms fit a row, so the twelve-M line fills both rows of the two-row page and "x"
		// starts the second page.
		int width = (int) (paint.measureText("M") * 6) + 1;
		assertEquals(Arrays.asList("MMMMMMMMMMMM\n", "x\n"),
				FileUtils.readFile(wide.getPath(), "UTF8", width, (int) (paint.getFontSpacing() * 2) + 1, 30, 0));
	}

	@Test
	public void verticalColumnsSkipRubyAndBreakAtLineEnds() throws Exception {
		File file = Host.write(folder.newFile("v.txt"), "漢字《かんじ》です\nあ\n", "UTF-8");
		// Two characters a column, one column a page: the ruby does not take room.
		assertEquals(Arrays.asList("漢字《かんじ》", "です\n", "あ\n"), FileUtils.readFile(file.getPath(), "UTF8", 1, 2, 1));
		// With two columns of five, the first line's four counted characters fill one column and
		// its line end starts the next column for あ, so one page holds everything.
		assertEquals(Arrays.asList("漢字《かんじ》です\nあ\n"), FileUtils.readFile(file.getPath(), "UTF8", 2, 5, 1));
		// A missing file is expected to give null rather than throw.
		assertNull(FileUtils.readFile(new File(folder.getRoot(), "none.txt").getPath(), "UTF8", 2, 5, 1));
	}

	@Test
	public void autoDetectsShiftJis() throws Exception {
		String text = "吾輩は猫である。名前はまだ無い。どこで生れたかとんと見当がつかぬ。\n";
		File file = Host.write(folder.newFile("s.txt"), text, "Shift_JIS");
		assertEquals(Arrays.asList(text), FileUtils.readFile(file.getPath(), "Auto", 10, 100, 1));
		// Expects Host.isOpen to report false once the path-based readFile has returned.
		assertFalse(Host.isOpen(file));
		assertEquals(Arrays.asList(text), FileUtils.readFile(Files.readAllBytes(file.toPath()), "Auto", 10, 100, 1));
		assertEquals("SHIFT_JIS", FileUtils.read(folder.getRoot().getPath(), "s.txt", "Auto").getEncoding());
	}

	@Test
	public void readKeepsTheLineEndAndSaveWritesItBack() throws Exception {
		Host.write(folder.newFile("crlf.txt"), "あ\r\nい\r\n", "EUC-JP");
		FileInfoBean bean = FileUtils.read(folder.getRoot().getPath(), "crlf.txt", "EUC-JP");
		assertEquals("あ\nい\n", bean.getText());
		// 2 stands for CRLF; the save below shows that 1 writes a bare CR after every line, the
		// last one included.
		assertEquals(2, bean.getNewlineCharacter());

		bean.setFileName("out.txt");
		bean.setTextArray(new String[] { "x", "y" });
		bean.setNewlineCharacter(1);
		bean.setEncoding("SJIS");
		FileUtils.save(bean);
		assertArrayEquals("x\ry\r".getBytes("SJIS"), Files.readAllBytes(new File(folder.getRoot(), "out.txt").toPath()));
		assertEquals(1, FileUtils.read(folder.getRoot().getPath(), "out.txt", "SJIS").getNewlineCharacter());
	}
}

/*
 * Splits a text file or in-memory text bytes into display pages for a horizontal or a vertical
 * viewer, and loads and saves whole text files together with their encoding and line-break style.
 * The six-argument readFile entry points derive lines per page and characters per line from the
 * view size and font size through getPageSize and getLineSize. They then hand off either to a
 * splitter that wraps by measured pixel width or to one that counts characters per column. An
 * encoding of "Auto" runs a charset detector over the input before it is decoded. read fills a
 * FileInfoBean with the text, encoding and a newline code, and save writes the bean back using
 * that code.
 */
package com.ralredex.textFileSpeaker.utils;

import android.graphics.Paint;

import com.ralredex.textFileSpeaker.bean.FileInfoBean;
import com.ralredex.textFileSpeaker.constants.Constants;
import com.ralredex.textFileSpeaker.tool.BufferedReaderEx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * ファイルユーティリティクラス.
 */
public class FileUtils {

	/**
	 * Feeds the file to a UniversalDetector in 4096-byte chunks until the file ends or the
	 * detector reports it is done. dataEnd is called after the stream is closed so that the
	 * detector settles on its best guess even if it never reached isDone. When no charset is
	 * named, "UTF8" is returned, so callers get a non-null name.
	 */
	private static String getEncoding(String fileName) throws IOException {

		byte[] buf = new byte[4096];
		String encoding;

		FileInputStream fis = new FileInputStream(fileName);

		UniversalDetector detector = new UniversalDetector(null);

		int nread;
		try {
			while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
				detector.handleData(buf, 0, nread);
			}
		} finally {
			fis.close();
		}
		detector.dataEnd();

		encoding = detector.getDetectedCharset();
		detector.reset();

		if (encoding == null) {
			encoding = "UTF8";
		}

		return encoding;
	}

	/**
	 * Runs the same detection and the same "UTF8" fallback as the file-based version, but reads
	 * from the given array instead of from disk.
	 */
	private static String getEncoding(byte[] byteArray) throws IOException {

		byte[] buf = new byte[4096];
		String encoding;

		InputStream fis = new ByteArrayInputStream(byteArray);

		UniversalDetector detector = new UniversalDetector(null);

		int nread;
		while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
			detector.handleData(buf, 0, nread);
		}
		detector.dataEnd();

		encoding = detector.getDetectedCharset();
		detector.reset();

		if (encoding == null) {
			encoding = "UTF8";
		}

		return encoding;
	}

	/**
	 * ファイルの存在有無を判定する.
	 * 
	 * @param fileName
	 *            存在有無を判定したいファイルのフルパス
	 * @return ファイルの存在有無
	 */
	public static boolean isExists(String fileName) {

		// A null or empty name gives false without touching the file system.
		boolean isExists = false;

		if (fileName != null && !"".equals(fileName)) {
			File file = new File(fileName);
			isExists = file.exists();
		}

		return isExists;
	}

	/**
	 * ファイルが存在しないかを判定する.
	 * 
	 * @param fileName
	 *            存在有無を判定したいファイルのフルパス
	 * @return ファイルが存在しない場合true
	 */
	public static boolean isNotExists(String fileName) {

		// Starts as true, so a null or empty name counts as a missing file.
		boolean isNotExists = true;

		if (fileName != null && !"".equals(fileName)) {
			File file = new File(fileName);
			isNotExists = file.exists() ? false : true;
		}

		return isNotExists;
	}

	/**
	 * テキストファイルを読み込む.
	 * 
	 * @param fileName
	 *            フルパスファイル名
	 * @return テキストファイルから読み込んだ内容のリスト
	 */
	public static List<String> readFile(String fileName, String encoding, int width, int height, float fontSize,
			int viewer) throws IOException {
		// The horizontal branch passes the view width so that its splitter can wrap by measured
		// pixels. Other viewer values pass the character count per column and the viewer. The two
		// overloads differ only by a float or an int in the fifth argument.
		int pageSize = getPageSize(width, height, fontSize, viewer);
		int lineSize = getLineSize(width, height, fontSize, viewer);

		return (viewer == Constants.DISPLAY_HORIZONTAL) ? readFile(fileName, encoding, pageSize, width, fontSize)
				: readFile(fileName, encoding, pageSize, lineSize, viewer);
	}

	/**
	 * テキストファイルを読み込む.
	 * 
	 * @param fileName
	 *            フルパスファイル名
	 * @return テキストファイルから読み込んだ内容のリスト
	 */
	public static List<String> readFile(String fileName, String encoding, int pageSize, int width, float fontSize)
			throws IOException {
		// Any encoding other than "Auto" is passed to InputStreamReader as a charset name.
		if ("Auto".equals(encoding)) {
			encoding = getEncoding(fileName);
		}
		List<String> textList = new ArrayList<String>();
		StringBuffer stringBuffer = new StringBuffer();

		// temWidth is the pixel width already used on the current visual line, and tateCount is
		// the number of visual lines on the current page, counted from 1.
		float temWidth = 0;
		int tateCount = 1;
		String temp = "";

		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferReader = null;
		try {
			// An empty name or a missing file makes the method return null instead of an empty
			// list, so callers must check for null.
			if (!StringUtils.isEmpty(fileName) && !isNotExists(fileName)) {
				fileInputStream = new FileInputStream(fileName);
				inputStreamReader = new InputStreamReader(fileInputStream, encoding);
				bufferReader = new BufferedReader(inputStreamReader);

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(fontSize);

				String line;

				while ((line = bufferReader.readLine()) != null) {
					for (int i = 0; i < line.length(); i++) {

						temp = line.substring(i, i + 1);

						// Wraps when the next character would overflow the width. For example,
						// with width 100, temWidth 95 and a character measuring 10, 105 exceeds
						// 100, so the line count rises and the character starts the new line at
						// width 0.
						if (width < paint.measureText(temp) + temWidth) {
							tateCount++;
							temWidth = 0;
						}

						// Once the line count passes pageSize, the buffer is emitted as one page
						// and counting restarts at 1. With pageSize 20, the 21st visual line
						// begins the next page.
						if (pageSize < tateCount) {
							textList.add(stringBuffer.toString());
							stringBuffer = new StringBuffer();
							tateCount = 1;
						}

						stringBuffer.append(temp);
						temWidth = temWidth + paint.measureText(temp);
					}
					// readLine strips line terminators, so every source line ends with "\n" in the
					// pages. Each line end, even on an empty line, uses one visual line.
					stringBuffer.append("\n");
					tateCount++;
					temWidth = 0;
				}
				// The last, partial page is added only if it holds text, so a file that exists but
				// is empty gives an empty list.
				if (stringBuffer.length() != 0) {
					textList.add(stringBuffer.toString());
				}
			} else {
				textList = null;
			}
		} finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (bufferReader != null) {
				bufferReader.close();
			}

		}
		return textList;
	}

	/**
	 * テキストファイルを読み込む.
	 * 
	 * @param fileName
	 *            フルパスファイル名
	 * @return テキストファイルから読み込んだ内容のリスト
	 */
	public static List<String> readFile(String fileName, String encoding, int pageSize, int lineSize, int viewer)
			throws IOException {

		if ("Auto".equals(encoding)) {
			encoding = getEncoding(fileName);
		}

		List<String> textList = new ArrayList<String>();
		StringBuffer stringBuffer = new StringBuffer();

		// tateCount is the number of characters in the current column, and yokoCount is the number
		// of columns on the current page, both counted from 1.
		int tateCount = 1;
		int yokoCount = 1;
		String temp = "";

		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferReader = null;

		// rubyFlg is never reset per line, so a 《 with no matching 》 keeps later text uncounted,
		// including text on following lines.
		boolean rubyFlg = false;
		try {
			if (!StringUtils.isEmpty(fileName) && !isNotExists(fileName)) {
				fileInputStream = new FileInputStream(fileName);
				inputStreamReader = new InputStreamReader(fileInputStream, encoding);
				bufferReader = new BufferedReader(inputStreamReader);

				String line;

				while ((line = bufferReader.readLine()) != null) {
					for (int i = 0; i < line.length(); i++) {
						temp = line.substring(i, i + 1);
						// ルビを含む場合のみ
						if (Constants.DISPLAY_VERTICAL == viewer) {
							if ("《".equals(temp)) {
								stringBuffer.append(temp);
								rubyFlg = true;
								continue;
							} else if ("》".equals(temp)) {
								stringBuffer.append(temp);
								rubyFlg = false;
								continue;
							} else if (rubyFlg || "｜".equals(temp)) {
								stringBuffer.append(temp);
								continue;
							}
						}

						// Moves to the next column once the column is full. With lineSize 3, three
						// characters raise tateCount to 4, so the fourth character sees 3 < 4,
						// advances yokoCount and starts the new column at 1.
						if (lineSize < tateCount) {
							yokoCount++;
							tateCount = 1;
						}
						// Once the column count passes pageSize, the buffer becomes a page and
						// both counters restart.
						if (pageSize < yokoCount) {
							textList.add(stringBuffer.toString());
							stringBuffer = new StringBuffer();
							yokoCount = 1;
							tateCount = 1;
						}
						stringBuffer.append(temp);
						tateCount++;
					}
					// A source line end always starts a new column, even if the current column is
					// not full.
					stringBuffer.append("\n");
					yokoCount++;
					tateCount = 1;
				}
				if (stringBuffer.length() != 0) {
					textList.add(stringBuffer.toString());
				}
			} else {
				textList = null;
			}
		} finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (bufferReader != null) {
				bufferReader.close();
			}
		}
		return textList;
	}

	/**
	 * Halves the height left over after whole lines of font spacing, so that the text block is
	 * centered. For example, a height of 1000 with a spacing of 30 leaves 1000 % 30 = 10, giving a
	 * margin of 5.
	 */
	public static float getMargin(int height, float fontSize, int viewer) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		float margin = 0;

		if (viewer == Constants.DISPLAY_HORIZONTAL) {
			margin = height % paint.getFontSpacing();
		} else {
			margin = height % paint.getFontSpacing();
		}

		return margin / 2;
	}

	/**
	 * In vertical mode, each column is as wide as the main font spacing plus the spacing of a
	 * half-size ruby font, which must match getPageSize. For example, with spacings of 30 and 15
	 * and a width of 1000, 1000 % 45 = 10, giving a side margin of 5.
	 */
	public static float getSideMargin(int width, float fontSize, int viewer) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		float margin = 0;

		if (viewer == Constants.DISPLAY_HORIZONTAL) {
			margin = width % paint.getFontSpacing();
		} else {
			Paint rubyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			rubyPaint.setTextSize(fontSize / 2);
			float fontSpacing = paint.getFontSpacing() + rubyPaint.getFontSpacing();
			margin = width % fontSpacing;
		}

		return margin / 2;
	}

	/**
	 * Horizontal mode counts the lines that fit in the height. Vertical mode counts the columns,
	 * each of main-plus-ruby spacing, that fit in the width; for example, 1000 / 45 gives 22
	 * columns. The int cast truncates toward zero.
	 */
	public static int getPageSize(int width, int height, float fontSize, int viewer) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		int pageSize = 0;

		if (viewer == Constants.DISPLAY_HORIZONTAL) {
			pageSize = (int) (height / paint.getFontSpacing());
		} else {
			Paint rubyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			rubyPaint.setTextSize(fontSize / 2);
			float fontSpacing = paint.getFontSpacing() + rubyPaint.getFontSpacing();
			pageSize = (int) (width / fontSpacing);
		}

		return pageSize;
	}

	/**
	 * Horizontal mode divides the width by the nominal font size. Vertical mode counts the
	 * characters that fit down the height at the font's line spacing.
	 */
	public static int getLineSize(int width, int height, float fontSize, int viewer) {
		int lineSize = 0;

		if (viewer == Constants.DISPLAY_HORIZONTAL) {
			lineSize = (int) (width / fontSize);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(fontSize);
			lineSize = (int) (height / paint.getFontSpacing());
		}

		return lineSize;
	}

	/**
	 * Only the last dot-separated segment is compared, and only "zip" or "ZIP" match, so "Zip"
	 * does not. "a.tar.zip" gives "zip", and a name with no dot is compared whole.
	 */
	public static boolean isZipFile(String fileName) {
		String[] extension = fileName.split("\\.");
		return "zip".equals(extension[extension.length - 1]) || "ZIP".equals(extension[extension.length - 1]);
	}

	/**
	 * Uses the same last-segment test as isZipFile, matching only "PDF" or "pdf".
	 */
	public static boolean isPdfFile(String fileName) {
		String[] extension = fileName.split("\\.");
		return "PDF".equals(extension[extension.length - 1]) || "pdf".equals(extension[extension.length - 1]);
	}

	/**
	 * テキストデータを読み込む.
	 * 
	 * @param byteArray
	 *            テキストデータ
	 * @return テキストデータから読み込んだ内容のリスト
	 */
	public static List<String> readFile(byte[] byteArray, String encoding, int width, int height, float fontSize,
			int viewer) throws IOException {
		// Dispatches the same way as the file-based entry point, but over in-memory bytes.
		int pageSize = getPageSize(width, height, fontSize, viewer);
		int lineSize = getLineSize(width, height, fontSize, viewer);

		return (viewer == Constants.DISPLAY_HORIZONTAL) ? readFile(byteArray, encoding, pageSize, width, fontSize)
				: readFile(byteArray, encoding, pageSize, lineSize, viewer);
	}

	/**
	 * テキストデータを読み込む.
	 * 
	 * @param byteArray
	 *            テキストデータ
	 * @return テキストデータから読み込んだ内容のリスト
	 */
	public static List<String> readFile(byte[] byteArray, String encoding, int pageSize, int width, float fontSize)
			throws IOException {
		// Uses the same pixel-width paging as the file-based horizontal splitter, reading from
		// memory.
		if ("Auto".equals(encoding)) {
			encoding = getEncoding(byteArray);
		}

		List<String> textList = new ArrayList<String>();
		StringBuffer stringBuffer = new StringBuffer();

		float temWidth = 0;
		int tateCount = 1;
		String temp = "";

		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferReader = null;
		try {
			// A null array returns null, matching the missing-file result of the file-based
			// version.
			if (byteArray == null) {
				textList = null;
			} else {
				inputStream = new ByteArrayInputStream(byteArray);
				inputStreamReader = new InputStreamReader(inputStream, encoding);
				bufferReader = new BufferedReader(inputStreamReader);

				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(fontSize);

				String line;

				while ((line = bufferReader.readLine()) != null) {
					for (int i = 0; i < line.length(); i++) {

						temp = line.substring(i, i + 1);

						if (width < paint.measureText(temp) + temWidth) {
							tateCount++;
							temWidth = 0;
						}

						if (pageSize < tateCount) {
							textList.add(stringBuffer.toString());
							stringBuffer = new StringBuffer();
							tateCount = 1;
						}

						stringBuffer.append(temp);
						temWidth = temWidth + paint.measureText(temp);
					}
					stringBuffer.append("\n");
					tateCount++;
					temWidth = 0;
				}
				if (stringBuffer.length() != 0) {
					textList.add(stringBuffer.toString());
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (bufferReader != null) {
				bufferReader.close();
			}

		}
		return textList;

	}

	/**
	 * テキストデータを読み込む.
	 * 
	 * @param byteArray
	 *            テキストデータ
	 * @return テキストデータから読み込んだ内容のリスト
	 */
	public static List<String> readFile(byte[] byteArray, String encoding, int pageSize, int lineSize, int viewer)
			throws IOException {

		// Uses the same column counting and ruby skipping as the file-based vertical splitter,
		// over in-memory bytes.
		if ("Auto".equals(encoding)) {
			encoding = getEncoding(byteArray);
		}

		List<String> textList = new ArrayList<String>();
		StringBuffer stringBuffer = new StringBuffer();

		int tateCount = 1;
		int yokoCount = 1;
		String temp = "";

		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferReader = null;

		boolean rubyFlg = false;
		try {
			if (byteArray == null) {
				textList = null;
			} else {
				inputStream = new ByteArrayInputStream(byteArray);
				inputStreamReader = new InputStreamReader(inputStream, encoding);
				bufferReader = new BufferedReader(inputStreamReader);

				String line;

				while ((line = bufferReader.readLine()) != null) {
					for (int i = 0; i < line.length(); i++) {
						temp = line.substring(i, i + 1);
						// ルビを含む場合のみ
						if (Constants.DISPLAY_VERTICAL == viewer) {
							if ("《".equals(temp)) {
								stringBuffer.append(temp);
								rubyFlg = true;
								continue;
							} else if ("》".equals(temp)) {
								stringBuffer.append(temp);
								rubyFlg = false;
								continue;
							} else if (rubyFlg || "｜".equals(temp)) {
								stringBuffer.append(temp);
								continue;
							}
						}

						if (lineSize < tateCount) {
							yokoCount++;
							tateCount = 1;
						}
						if (pageSize < yokoCount) {
							textList.add(stringBuffer.toString());
							stringBuffer = new StringBuffer();
							yokoCount = 1;
							tateCount = 1;
						}
						stringBuffer.append(temp);
						tateCount++;
					}
					stringBuffer.append("\n");
					yokoCount++;
					tateCount = 1;
				}
				if (stringBuffer.length() != 0) {
					textList.add(stringBuffer.toString());
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (bufferReader != null) {
				bufferReader.close();
			}
		}
		return textList;
	}

	public static FileInfoBean read(String dir, String fileName, String encoding) throws IOException {

		// The directory and file name are always joined with "/".
		String fullPathFileName = dir + "/" + fileName;
		if ("Auto".equals(encoding)) {
			encoding = getEncoding(fullPathFileName);
		}

		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReaderEx bufferReader = null;

		StringBuffer stringBuffer;
		FileInfoBean fileInfoBean = null;

		// Newline code: -1 means not yet known, 0 is "\n", 1 is "\r" and 2 is "\r\n". save maps
		// these same codes back to separators.
		int newlineCharacter = -1;

		String line;

		try {
			if (!StringUtils.isEmpty(fullPathFileName) && !isNotExists(fullPathFileName)) {
				fileInputStream = new FileInputStream(fullPathFileName);
				inputStreamReader = new InputStreamReader(fileInputStream, encoding);
				bufferReader = new BufferedReaderEx(inputStreamReader);

				stringBuffer = new StringBuffer();

				while ((line = bufferReader.readLine()) != null) {
					BufferedReaderEx.LineSeparator lineSeparator = bufferReader.getLineSeparator();

					// Only the first line's separator is recorded, so a file with mixed separators
					// is saved with the first one throughout.
					if (newlineCharacter == -1) {
						if ("\n".equals(lineSeparator.toString())) {
							newlineCharacter = 0;
						} else if ("\r".equals(lineSeparator.toString())) {
							newlineCharacter = 1;
						} else if ("\r\n".equals(lineSeparator.toString())) {
							newlineCharacter = 2;
						}
					}

					// The text always uses "\n" between lines whatever the source used; the
					// recorded code is what lets save restore the original separator.
					stringBuffer.append(line);
					stringBuffer.append("\n");
				}
				// If no code was set, as with an empty file, the code defaults to 0 ("\n").
				if (newlineCharacter == -1) {
					newlineCharacter = 0;
				}
				fileInfoBean = new FileInfoBean();
				fileInfoBean.setDir(dir);
				fileInfoBean.setFileName(fileName);
				fileInfoBean.setText(stringBuffer.toString());
				fileInfoBean.setEncoding(encoding);
				fileInfoBean.setNewlineCharacter(newlineCharacter);
			}
		} finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
			if (bufferReader != null) {
				bufferReader.close();
			}
		}
		return fileInfoBean;
	}

	/**
	 * Overwrites the file at dir/fileName, since append is false, using the bean's encoding. Each
	 * element of the bean's text array is written followed by the chosen separator, so the file
	 * ends with a separator.
	 */
	public static void save(FileInfoBean fileInfoBean) throws IOException {

		String fullPathFileName = fileInfoBean.getDir() + "/" + fileInfoBean.getFileName();

		File file = new File(fullPathFileName);

		FileOutputStream fileOutputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		BufferedWriter bufferedWriter = null;

		try {
			fileOutputStream = new FileOutputStream(file, false);
			outputStreamWriter = new OutputStreamWriter(fileOutputStream, fileInfoBean.getEncoding());
			bufferedWriter = new BufferedWriter(outputStreamWriter);

			String newlineCharacterStr = null;

			if (fileInfoBean.getNewlineCharacter() == 0) {
				newlineCharacterStr = "\n";
			} else if (fileInfoBean.getNewlineCharacter() == 1) {
				newlineCharacterStr = "\r";
			} else if (fileInfoBean.getNewlineCharacter() == 2) {
				newlineCharacterStr = "\r\n";
			}

			String[] textArray = fileInfoBean.getTextArray();

			for (int i = 0; i < textArray.length; i++) {
				bufferedWriter.write(textArray[i] + newlineCharacterStr);
			}

			// The writer is flushed so that buffered text reaches the file before the streams are
			// closed.
			bufferedWriter.flush();
		} finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (outputStreamWriter != null) {
				outputStreamWriter.close();
			}

			if (bufferedWriter != null) {
				bufferedWriter.close();
			}
		}
	}
}

/*
 * Provides string helpers for the text viewer: null-or-blank checks, removal of ruby notation,
 * conversion of HTML into plain text lines, and splitting text by line and by a delimiter. isEmpty
 * and isNotEmpty are used here by change and also by the file utilities.
 */
package com.ralredex.textFileSpeaker.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字列ユーティリティクラス.
 */
public class StringUtils {

	/**
	 * StringがNULLかブランクか判定する.
	 * 
	 * @param target
	 *            判定対象のString
	 * @return true:NULLまたはブランク false:NULLでもブランクでもない.
	 */
	public static boolean isEmpty(String target) {
		return (target == null) || "".equals(target);
	}

	/**
	 * 2次元配列から行列を取り出す.
	 * 
	 * @param targetArray
	 *            対象2次元配列
	 * @param index
	 *            行番号
	 * @return 1次元配列
	 */
	public static String[] getRow(String[][] targetArray, int index) {
		// The result has one entry per row of targetArray. A row shorter than index + 1 throws
		// ArrayIndexOutOfBoundsException.
		String[] row = new String[targetArray.length];
		for (int i = 0; i < targetArray.length; i++) {
			row[i] = targetArray[i][index];
		}
		return row;
	}

	/**
	 * ルビを削除する.
	 * 
	 * @param target
	 *            ルビを削除したい文字列
	 * @return ルビを削除した文字列
	 */
	public static String getDeleteRuby(String target) {

		// An empty string is returned unchanged, and null comes back as null.
		if ("".equals(target)) {

		} else if (null != target) {
			// The reluctant .+? removes each 《…》 group on its own, so "漢字《かんじ》と仮名《かな》" becomes
			// "漢字と仮名". Because .+ needs at least one character, an empty "《》" is left in place.
			Pattern pattern = Pattern.compile("《.+?》", Pattern.DOTALL + Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(target);
			target = matcher.replaceAll("");

			pattern = Pattern.compile("｜", Pattern.DOTALL + Pattern.CASE_INSENSITIVE);
			matcher = pattern.matcher(target);
			target = matcher.replaceAll("");
		}
		return target;
	}

	public static String[] change(String str) {

		// Comments, script and style blocks are removed before the generic tag pattern, so that
		// their contents do not survive as text. <br> becomes "\n" before other tags vanish, so
		// that line breaks are kept.
		Pattern pattern = Pattern.compile("<!--.+?-->", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(str);
		str = matcher.replaceAll("");

		pattern = Pattern.compile("<script.+?</script>", Pattern.DOTALL + Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(str);
		str = matcher.replaceAll("");

		pattern = Pattern.compile("<style.+?</style>", Pattern.DOTALL + Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(str);
		str = matcher.replaceAll("");

		pattern = Pattern.compile("<br[^>]*>", Pattern.DOTALL + Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(str);
		str = matcher.replaceAll("\n");

		pattern = Pattern.compile("<.+?>", Pattern.DOTALL);
		matcher = pattern.matcher(str);
		str = matcher.replaceAll("");

		// Escaped angle brackets are text, so they are decoded only after the tags are gone.
		pattern = Pattern.compile("&lt;");
		matcher = pattern.matcher(str);
		str = matcher.replaceAll("<");

		pattern = Pattern.compile("&gt;");
		matcher = pattern.matcher(str);
		str = matcher.replaceAll(">");

		// Every remaining entity is dropped, not decoded; for example, "&amp;" becomes "".
		pattern = Pattern.compile("&.+?;");
		matcher = pattern.matcher(str);
		str = matcher.replaceAll("");

		pattern = Pattern.compile("\t");
		matcher = pattern.matcher(str);
		str = matcher.replaceAll(" ");

		List<String> strList = new ArrayList<String>();
		// The text is split on "\n", each piece is trimmed, and blank pieces are dropped, so the
		// result holds only non-empty lines.
		String[] htmlList = str.split("\n");
		for (int i = 0; i < htmlList.length; i++) {
			htmlList[i] = htmlList[i].trim();
			if (isNotEmpty(htmlList[i])) {
				strList.add(htmlList[i]);
			} else {
				htmlList[i] = null;
			}
		}
		return strList.toArray(new String[0]);
	}

	/**
	 * StringがNULLでもブランクでもない場合true
	 * 
	 * @param target
	 *            String
	 * @return StringがNULLでもブランクでもない場合true
	 */
	public static boolean isNotEmpty(String target) {
		return (target != null) && !"".equals(target);
	}

	/**
	 * テキストを解析
	 * 
	 * @param text
	 *            テキスト
	 * @param delimiter
	 *            区切り文字
	 */
	public static String[] split(String text, String delimiter) {
		// Splits into lines, then splits each line by the delimiter, which is a regular
		// expression. Empty pieces become " " so that positions are kept; for example, "a,,b" with
		// "," gives "a", " ", "b". String.split drops trailing empty pieces.
		List<String> tmpTempList = new ArrayList<String>();
		String[] temps = text.split("\\n");
		for (int i = 0; i < temps.length; i++) {
			String[] tmp = temps[i].split(delimiter);
			for (int j = 0; j < tmp.length; j++) {
				if ("".equals(tmp[j])) {
					tmpTempList.add(" ");
				} else {
					tmpTempList.add(tmp[j]);
				}
			}
		}
		return tmpTempList.toArray(new String[0]);
	}

	/**
	 * テキストを解析
	 * 
	 * @param text
	 *            テキスト
	 * @param delimiter
	 *            区切り文字
	 */
	public static List<String> split2(String text, String delimiter) {
		// Splits the same way as split, but drops empty pieces instead of replacing them with " ".
		List<String> tmpTempList = new ArrayList<String>();
		String[] temps = text.split("\\n");

		for (int i = 0; i < temps.length; i++) {
			String[] tmp = temps[i].split(delimiter);
			for (int j = 0; j < tmp.length; j++) {
				if (!"".equals(tmp[j])) {
					tmpTempList.add(tmp[j]);
				}
			}
		}
		return tmpTempList;
	}
}

/*
 * Orders FileBean objects by comparing their getFileName values; any other argument type throws
 * ClassCastException at the cast.
 */
package com.ralredex.textFileSpeaker.tool;

import com.ralredex.textFileSpeaker.bean.FileBean;

import java.util.Comparator;

public class FileComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		FileBean b1 = (FileBean) o1;
		FileBean b2 = (FileBean) o2;

		return b1.getFileName().compareTo(b2.getFileName());

	}
}

/*
 * Builds the FileBean rows a file browser shows, either for a directory on disk or for the entries
 * of a zip archive. Each create method rebuilds fileBeanList, records the listed path in file and
 * sets mode, so getFileName, getCurrentDir and getParentDir describe the last list built. Every
 * listing is sorted with FileComparator and then gets a ".." row placed first, except the root
 * directory "/". isTextFile is a separate check that decides by extension whether a name counts as
 * text.
 */
package com.ralredex.textFileSpeaker.service;

import com.ralredex.textFileSpeaker.bean.FileBean;
import com.ralredex.textFileSpeaker.tool.FileComparator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;

import org.apache.tools.zip.ZipFile;

public class FileListService {

	/**
	 * 0 until a list is built; then 1 after createFileList or createFolderList, and 2 after
	 * createZipList.
	 */
	private int mode = 0;

	private File file = null;

	private List<FileBean> fileBeanList = null;

	/**
	 * Extensions, lower case and without the dot, that isTextFile reports as not text.
	 */
	private List<String> extensionList = null;

	public FileListService() {
		extensionList = new ArrayList<String>();
		extensionList.add("jpg");
		extensionList.add("png");
		extensionList.add("bmp");
		extensionList.add("avi");
		extensionList.add("mp4");
		extensionList.add("mpg");
		extensionList.add("mov");
		extensionList.add("mkv");
		extensionList.add("flv");
		extensionList.add("wmv");
		extensionList.add("wav");
		extensionList.add("mp3");
		extensionList.add("ac3");
		extensionList.add("rar");
		extensionList.add("lzh");
		extensionList.add("tar");
		extensionList.add("zip");
		extensionList.add("xls");
		extensionList.add("epub");
		extensionList.add("exe");
		extensionList.add("apk");
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public List<FileBean> getFileBeanList() {
		return fileBeanList;
	}

	public void setFileBeanList(List<FileBean> fileBeanList) {
		this.fileBeanList = fileBeanList;
	}

	public String getParentDir() {
		return (file == null) ? null : file.getParent();
	}

	public String getCurrentDir() {
		return (file == null) ? null : file.getPath();
	}

	/**
	 * Position indexes the last built list, so in any list that has a ".." row, position 0 returns
	 * "..".
	 */
	public String getFileName(int position) {
		FileBean fileBean = fileBeanList.get(position);
		return fileBean.getFileName();
	}

	public List<FileBean> createFileList(String path) {
		this.mode = 1;
		this.file = new File(path);

		fileBeanList = new ArrayList<FileBean>();

		// listFiles returns null when the path is not a readable directory; the list then holds
		// only the ".." row, or nothing at "/".
		File files[] = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// Hidden entries are skipped entirely.
				if (files[i].isHidden()) {
					continue;
				}

				FileBean fileBean = new FileBean();
				fileBean.setFileName(files[i].getName());
				fileBean.setFileFlg(files[i].isFile());
				// Files carry their byte size; directories instead carry how many children they
				// have, which is 0 when their own listing returns null.
				if (files[i].isFile()) {
					fileBean.setFileSize(files[i].length());
				} else {
					File[] listFiles = files[i].listFiles();
					if (listFiles == null) {
						fileBean.setFileCount(0);
					} else {
						fileBean.setFileCount(listFiles.length);
					}
				}
				fileBeanList.add(fileBean);
			}
		}
		// ".." is inserted after sorting so it stays at index 0. It is left out only when path is
		// exactly "/", so "/sdcard" gets it but "/" does not.
		Collections.sort(fileBeanList, new FileComparator());
		if (!"/".equals(path)) {
			FileBean fileBean = new FileBean();
			fileBean.setFileName("..");
			fileBean.setFileFlg(false);
			fileBeanList.add(0, fileBean);
		}
		return fileBeanList;
	}

	public List<FileBean> createFolderList(String path) {
		this.mode = 1;
		this.file = new File(path);

		fileBeanList = new ArrayList<FileBean>();

		File files[] = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isHidden()) {
					continue;
				}
				// Unlike createFileList, plain files are dropped, so every row here is a directory
				// with a child count.
				if (files[i].isFile()) {
					continue;
				}

				FileBean fileBean = new FileBean();
				fileBean.setFileName(files[i].getName());
				fileBean.setFileFlg(files[i].isFile());

				File[] listFiles = files[i].listFiles();
				if (listFiles == null) {
					fileBean.setFileCount(0);
				} else {
					fileBean.setFileCount(listFiles.length);
				}
				fileBeanList.add(fileBean);
			}
		}
		Collections.sort(fileBeanList, new FileComparator());
		if (!"/".equals(path)) {
			FileBean fileBean = new FileBean();
			fileBean.setFileName("..");
			fileBean.setFileFlg(false);
			fileBeanList.add(0, fileBean);
		}
		return fileBeanList;
	}

	public List<FileBean> createZipList(String fullPathZipFileName, String encoding) throws IOException {
		this.mode = 2;
		this.file = new File(fullPathZipFileName);

		// Entry names are decoded with the given encoding.
		ZipFile zipFile = new ZipFile(fullPathZipFileName, encoding);

		fileBeanList = new ArrayList<FileBean>();

		Enumeration<?> enumeration = zipFile.getEntries();

		while (enumeration.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
			// Directory entries are skipped, so every remaining row has fileFlg true and the
			// entry's full path inside the archive as its name.
			if (zipEntry.isDirectory()) {
				continue;
			}

			FileBean fileBean = new FileBean();
			fileBean.setFileName(zipEntry.getName());
			fileBean.setFileFlg(!zipEntry.isDirectory());
			fileBean.setFileSize(zipEntry.getSize());

			fileBeanList.add(fileBean);
		}
		zipFile.close();
		Collections.sort(fileBeanList, new FileComparator());

		FileBean fileBean = new FileBean();
		fileBean.setFileName("..");
		fileBean.setFileFlg(false);
		// A zip list always gets a ".." row, with no root check.
		fileBeanList.add(0, fileBean);

		return fileBeanList;
	}

	public boolean isTextFile(String fileName) {
		// The name is split on literal dots and only the last piece is checked. "notes.txt" gives
		// "txt" and returns true; "photo.jpg" gives "jpg" and returns false; a name with no dot,
		// such as "README", is checked whole and returns true.
		String[] extension = fileName.split("\\.");
		int i = extension.length - 1;
		if (extensionList.contains(extension[i])) {
			return false;
		}
		return true;
	}
}

/*
 * Stand-in for the Dropbox SDK and its server (com.dropbox.client2). The server's files are the
 * local folder named by the system property "dropbox.root": metadata lists it for real and getFile
 * copies a file's bytes with progress. Paths are taken as the app builds them: "" and "/" are the
 * root, and doubled slashes are tolerated.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<S extends Session> {
	private final S session;

	public DropboxAPI(S session) {
		this.session = session;
	}

	public S getSession() {
		return session;
	}

	/**
	 * The entry at path, with its children in name order when list is true and it is a folder.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		// fileLimit, hash and rev are ignored here, unlike the SDK, which sends them with the
		// request.
		File file = find(path);
		Entry entry = new Entry(file);
		if (list && entry.isDir) {
			File[] children = file.listFiles();
			Arrays.sort(children);
			for (File child : children) {
				entry.contents.add(new Entry(child));
			}
		}
		return entry;
	}

	/**
	 * Copies the file's bytes to out, telling listener after each block.
	 */
	public void getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
		// Returns nothing and ignores rev here, unlike the SDK, which returns the file's info; a
		// null listener also fails here, though the SDK takes null.
		File file = find(path);
		byte[] buffer = new byte[4096];
		long bytes = 0;
		try (InputStream in = new FileInputStream(file)) {
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				bytes += length;
				listener.onProgress(bytes, file.length());
			}
			out.flush();
		} catch (IOException e) {
			throw new DropboxIOException(e.getMessage());
		}
	}

	private File find(String path) throws DropboxException {
		if (!session.isLinked()) {
			throw new DropboxUnlinkedException(path);
		}
		File file = new File(System.getProperty("dropbox.root"), path);
		if (!file.exists()) {
			throw new DropboxServerException("Path not found: " + path);
		}
		return file;
	}

	/**
	 * A file or folder on the server.
	 */
	public static class Entry {
		public final String path;
		public final boolean isDir;
		public final long bytes;
		public final List<Entry> contents = new ArrayList<Entry>();

		Entry(File file) {
			String root = new File(System.getProperty("dropbox.root")).getAbsolutePath();
			String relative = file.getAbsolutePath().substring(root.length()).replace(File.separatorChar, '/');
			path = relative.startsWith("/") ? relative : "/" + relative;
			isDir = file.isDirectory();
			bytes = isDir ? 0 : file.length();
		}

		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}

		/** The folder that holds this entry, ending in "/"; "" for the root. */
		public String parentPath() {
			return "/".equals(path) ? "" : path.substring(0, path.lastIndexOf('/') + 1);
		}
	}
}

/*
 * Exercises FileListService with plain JUnit, without the Robolectric runner, on real files in a
 * temporary folder. It checks how folders and zip archives are listed, where ".." appears, which
 * mode and parent folder the service remembers after a listing, and how names are judged to be
 * text files.
 */
package com.ralredex.textFileSpeaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralredex.textFileSpeaker.Host;
import com.ralredex.textFileSpeaker.bean.FileBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileListServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static List<String> names(List<FileBean> list) {
		List<String> names = new ArrayList<String>();
		for (FileBean bean : list) {
			names.add(bean.getFileName());
		}
		return names;
	}

	@Test
	public void listsSortedWithoutHiddenFilesAndFoldersOnlyOnRequest() throws Exception {
		folder.newFile("b.txt");
		folder.newFile(".hidden");
		folder.newFile("B.txt");
		folder.newFolder("a");
		FileListService service = new FileListService();
		// Names sort case-sensitively, and ".." stays first.
		assertEquals("[.., B.txt, a, b.txt]", names(service.createFileList(folder.getRoot().getPath())).toString());
		// The service remembers the parent of the folder it last listed.
		assertEquals(folder.getRoot().getParent(), service.getParentDir());
		assertEquals("[.., a]", names(service.createFolderList(folder.getRoot().getPath())).toString());
		// The root folder has no parent, so neither list offers "..".
		assertFalse(names(service.createFileList("/")).contains(".."));
		assertFalse(names(service.createFolderList("/")).contains(".."));
	}

	@Test
	public void listsTheFilesOfAZipWithoutItsFolders() throws Exception {
		File zip = new File(folder.getRoot(), "z.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("d/"));
			out.putNextEntry(new ZipEntry("d/x.txt"));
			out.write(new byte[] { 1, 2, 3 });
			out.putNextEntry(new ZipEntry("c.txt"));
		}
		FileListService service = new FileListService();
		List<FileBean> list = service.createZipList(zip.getPath(), "UTF8");
		// The "d/" entry is skipped. The files are sorted by full entry name behind "..", so
		// d/x.txt takes index 2 with its size of 3 bytes.
		assertEquals("[.., c.txt, d/x.txt]", names(list).toString());
		assertEquals(3, list.get(2).getFileSize());
		assertTrue(list.get(2).isFileFlg());
		// Listing a zip leaves the service in mode 2, and the archive is no longer open
		// afterwards.
		assertEquals(2, service.getMode());
		assertFalse(Host.isOpen(zip));
		// A name ending in .zip is not text, even with an extra dot in it, while a name with no
		// extension at all counts as text.
		assertFalse(service.isTextFile("a.b.zip"));
		assertTrue(service.isTextFile("README"));
	}
}

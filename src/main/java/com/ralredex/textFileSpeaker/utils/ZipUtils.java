/*
 * Extracts one named entry from a zip archive, using the Apache Ant ZipFile with a caller-chosen
 * encoding for entry names. Both methods open the archive, look up the entry and copy it in
 * 1024-byte chunks. unZipText writes to the app's private temp.txt and returns that file's path,
 * while unZip collects the bytes in memory. Streams and the archive are closed in finally, and any
 * IOException reaches the caller.
 */
package com.ralredex.textFileSpeaker.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipUtils {
	public static String unZipText(Context context, String fullPathZipFileName, String fileName, String encoding) throws IOException {
		ZipFile zipFile       = null;
		ZipEntry zipEntry     = null;
		InputStream inputStream     = null;
		FileOutputStream out = null;
		byte[] buf = new byte[1024];
		int size = 0;
		
		try {
			zipFile = new ZipFile(fullPathZipFileName, encoding);
			zipEntry = zipFile.getEntry(fileName);
			inputStream = zipFile.getInputStream(zipEntry);
			// Mode 0 is MODE_PRIVATE, which truncates an existing temp.txt, so each call replaces
			// the previous extraction.
			out = context.openFileOutput("temp.txt",0);
			while((size = inputStream.read(buf)) != - 1) {
				out.write(buf,0,size);
			}			
		} finally {
			if(inputStream != null) inputStream.close();
			if(out != null) out.close();
			if(zipFile != null) zipFile.close();
		}
		return context.getFilesDir().getPath() + "/" + "temp.txt";
	}
	
	public static byte[] unZip(Context context, String fullPathZipFileName, String fileName, String encoding) throws IOException {
		ZipFile zipFile = null;
		ZipEntry zipEntry = null;
		InputStream inputStream = null;
		ByteArrayOutputStream out = null;
		byte[] buf = new byte[1024];
		int size = 0;
		
		try {
			zipFile = new ZipFile(fullPathZipFileName, encoding);
			zipEntry = zipFile.getEntry(fileName);
			inputStream = zipFile.getInputStream(zipEntry);
			out = new ByteArrayOutputStream();
			while((size = inputStream.read(buf)) != - 1) {
				out.write(buf,0,size);
			}			
		} finally {
			if(inputStream != null) inputStream.close();
			if(out != null) out.close();
			if(zipFile != null) zipFile.close();
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
		// finally block.
		return out.toByteArray();
	}
}

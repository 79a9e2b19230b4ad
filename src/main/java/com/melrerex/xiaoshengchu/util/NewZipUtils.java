/*
 * Unpacks a zip file into a directory, one entry at a time, through a shared buffer. Folders are
 * created as they are needed.
 */
package com.melrerex.xiaoshengchu.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NewZipUtils {

	/**
	 * Writes every entry of the zip under destDir, keeping the entries' paths and replacing files
	 * already there.
	 */
	public static void extract(File zip, File destDir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			// One 8 KB buffer is reused for every entry.
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Entries can come without a separate folder entry, so the parents are created
				// before each file.
				file.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
			}
		} finally {
			// The archive is closed even if writing an entry fails partway, and that entry's file
			// can be left partly written.
			zipFile.close();
		}
	}
}

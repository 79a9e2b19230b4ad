/*
 * Fetches an HTTP resource and streams it into a file in the given directory, naming it with
 * StringUtil.getNamePart. The same URL therefore always lands in the same file, and
 * FileOutputStream truncates any earlier copy.
 */
package com.melrerex.xiaoshengchu.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ViewImage {

	/**
	 * Downloads the image at url into dir, named by the URL's last path segment.
	 */
	public static File getImageFromBuffer(String url, File dir) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status outside 200–299 is raised as an IOException before the file is opened, so
			// a refused request writes nothing.
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			}
			File file = new File(dir, StringUtil.getNamePart(url));
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			// Copies in 8 KB chunks; only the count read each time is written, since the last
			// chunk is usually short.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return file;
		} finally {
			// Runs whether the copy returns or throws, so the connection is always released.
			connection.disconnect();
		}
	}
}

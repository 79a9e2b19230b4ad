/*
 * Tells whether a path exists and is both readable and writable by this process.
 */
package com.melrerex.xiaoshengchu.util;

import java.io.File;

public class FileUtil {

	public static boolean isFileCanReadAndWrite(String path) {
		File file = new File(path);
		return file.exists() && file.canRead() && file.canWrite();
	}
}

// Stand-in for MuPDF's MuPDFCore (com.artifex.mupdfdemo), the native PDF renderer, which is not
// rebuilt here: it opens the file, refuses one that is not a PDF, and counts its pages by their
// "/Type /Page" objects. It draws nothing.
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private int pageCount;

	public MuPDFCore(Context context, String path) throws Exception {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		String text = new String(data, "ISO-8859-1");
		if (!text.startsWith("%PDF")) {
			throw new IOException("cannot open " + path);
		}
		Matcher matcher = PAGE.matcher(text);
		while (matcher.find()) {
			pageCount++;
		}
	}

	public int countPages() {
		return pageCount;
	}

	public void onDestroy() {
	}
}

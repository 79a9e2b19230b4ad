// Stand-in for MuPDF's MuPDFCore (com.artifex.mupdfdemo), the native PDF renderer, which is not
// rebuilt here: it opens the file, refuses one that is not a PDF, and counts its pages by their
// "/Type /Page" objects. It draws nothing.
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private int pageCount;

	public MuPDFCore(Context context, String path) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get(path)), "ISO-8859-1");
		if (!text.startsWith("%PDF")) {
			throw new IOException("cannot open " + path);
		}
		// Pages inside compressed object streams go uncounted here, unlike MuPDF, which reads the
		// page tree.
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

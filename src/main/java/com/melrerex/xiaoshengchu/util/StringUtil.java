/*
 * Static string helpers: one turns a URL into a file name, which the image download uses to name
 * its files, and one checks email format against a pattern compiled once. The white-space check
 * stands on its own and shares no state with them.
 */
package com.melrerex.xiaoshengchu.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * The last path segment of a URL, without query or fragment, usable as a file name.
	 * "http://host/a/b.jpg?x=1" gives "b.jpg"; null gives "".
	 */
	public static String getNamePart(String url) {
		if (url == null) {
			return "";
		}
		String name = url.replaceAll("[?#].*$", "");
		// lastIndexOf gives -1 when there is no slash, so the whole string is kept; a URL ending
		// in '/' leaves an empty name.
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.replaceAll("[^\\w.-]", "_");
	}

	public static boolean emailFormat(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * True when every character is white space (the ideographic space included).
	 */
	public static boolean isAllWhiteSpace(String str) {
		// An empty string never enters the loop and counts as white space; str must not be null.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}

// Stand-in for the JPush push service SDK: the folders that keep a rich message's files.
package cn.jpush.android.c;

import android.content.Context;

import java.io.File;

public class k {

	/** The message's folder under the app's files, made if missing, ending in "/". */
	public static String a(Context context, String messageId) {
		return folder(context.getFilesDir(), messageId);
	}

	/** The message's folder for full-screen pages, under the app's cache, ending in "/". */
	public static String b(Context context, String messageId) {
		return folder(context.getCacheDir(), messageId);
	}

	private static String folder(File base, String messageId) {
		File dir = new File(base, "rich/" + messageId);
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}

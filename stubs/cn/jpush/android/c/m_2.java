// Stand-in for the JPush push service SDK: writes a downloaded text to a file.
package cn.jpush.android.c;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class m_2 {

	/** False when the file can't be written. */
	public static boolean a(String path, String content, Context context) {
		try {
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			out.write(content.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}

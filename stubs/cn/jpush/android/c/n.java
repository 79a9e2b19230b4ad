// Stand-in for the JPush push service SDK: text downloads.
package cn.jpush.android.c;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class n {

	/** The body of a GET, trying up to tries times; null when every try fails. */
	public static String a(String url, int tries, long timeoutMillis) {
		for (int i = 0; i < tries; i++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout((int) timeoutMillis);
				connection.setReadTimeout((int) timeoutMillis);
				if (connection.getResponseCode() / 100 == 2) {
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					in.close();
					return out.toString("UTF-8");
				}
			} catch (Exception e) {
				// the next try
			}
		}
		return null;
	}

	/** True for null or "". */
	public static boolean a(String text) {
		return text == null || text.length() == 0;
	}
}

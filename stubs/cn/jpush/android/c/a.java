// Stand-in for the JPush push service SDK: the detail given with a failed-download report.
package cn.jpush.android.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a {

	/** The address and the active network's type ("none" when offline). */
	public static String b(Context context, String url) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return url + " " + (info == null ? "none" : info.getTypeName());
	}
}

// Stand-in for the JPush push service SDK: a push message, as DownloadThread reads it.
package cn.jpush.android.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class h {
	/** message id */
	String c;
	ac ac_2 = new ac();
	boolean fullScreen;
	/** ids of the messages this owner has shown */
	final List<String> shown = new ArrayList<String>();

	boolean f() {
		return fullScreen;
	}

	/** Shows the message once its content is ready: the owner keeps it as shown. */
	static void access$3200(h owner, h info, Context context) {
		owner.shown.add(info.c);
	}
}

// Stand-in for the JPush push service SDK: a push message, as DownloadThread reads it.
package cn.jpush.android.a;

import android.content.Context;

class h {
	/** message id */
	String c;
	ac ac_2 = new ac();

	/** Whether the message shows full screen: this stand-in's messages never do. */
	boolean f() {
		return false;
	}

	/** Shows the message once its content is ready: this stand-in shows nothing. */
	static void access$3200(h owner, h info, Context context) {
	}
}

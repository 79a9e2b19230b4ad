// Stand-in for the JPush push service SDK: the check of a content address.
package cn.jpush.android.a;

class l {
	/** True for an http or https address. */
	static boolean a(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}
}

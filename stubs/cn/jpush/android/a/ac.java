// Stand-in for the JPush push service SDK: the rich content of a push message, as DownloadThread
// reads it.
package cn.jpush.android.a;

import java.util.ArrayList;

class ac {
	/** address of the content page */
	String j;
	/** whether the page is downloaded before it is shown */
	boolean i;
	/** resource file names, relative to the page's address */
	ArrayList<String> k = new ArrayList<String>();
	/** where the downloaded page is kept */
	String n;
}

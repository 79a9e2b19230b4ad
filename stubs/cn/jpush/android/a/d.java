// Stand-in for the JPush push service SDK: fetches a rich message's resource files.
package cn.jpush.android.a;

import android.content.Context;

import java.util.ArrayList;

class d {
	/** Saves each resource, fetched from dir + name, beside the message's page; false if one fails. */
	static boolean a(ArrayList<String> resources, Context context, String dir, String messageId, boolean fullScreen) {
		String folder = fullScreen ? cn.jpush.android.c.k.b(context, messageId) : cn.jpush.android.c.k.a(context, messageId);
		for (String name : resources) {
			String content = cn.jpush.android.c.n.a(dir + name, 1, 5000L);
			if (cn.jpush.android.c.n.a(content) || !cn.jpush.android.c.m_2.a(folder + name, content, context)) {
				return false;
			}
		}
		return true;
	}
}

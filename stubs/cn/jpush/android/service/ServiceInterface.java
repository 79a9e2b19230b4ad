// Stand-in for the JPush push service SDK (ServiceInterface): keeps the status reports made for
// push messages instead of sending them.
package cn.jpush.android.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ServiceInterface {

	/** Each report as "messageId code" or "messageId code detail", oldest first. */
	public static final List<String> REPORTS = new ArrayList<String>();

	public static void a(String messageId, int code, Context context) {
		REPORTS.add(messageId + " " + code);
	}

	public static void a(String messageId, int code, String detail, Context context) {
		REPORTS.add(messageId + " " + code + " " + detail);
	}
}

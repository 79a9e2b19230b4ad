// Stand-in for the Umeng analytics SDK (MobclickAgent): keeps the events it is given, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** Each event as "id" or "id {key=value, ...}", oldest first. */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void setDebugMode(boolean debug) {
	}

	public static void onEvent(Context context, String eventId) {
		EVENTS.add(eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		EVENTS.add(eventId + " " + values);
	}
}

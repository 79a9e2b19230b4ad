// Stand-in for the JPush push service SDK (JPushInterface): gives the install a registration id and
// confirms an alias to its callback; it connects to no push server, so stopping and resuming it
// change nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";

	public static void setDebugMode(boolean debug) {
	}

	/** Makes the registration id on the first start of the install. */
	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("registration_id")) {
			prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** "" until init has run, as before registration. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			// Calls back at once on the caller's thread with code 0, unlike JPush, which answers
			// later once its server has replied.
			callback.gotResult(0, alias, null);
		}
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}

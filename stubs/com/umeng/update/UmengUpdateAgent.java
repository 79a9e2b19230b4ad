// Stand-in for the Umeng update SDK (UmengUpdateAgent): every check answers "no update" (status 1)
// to the listener, if one is set; it contacts no server and installs nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	public static void silentUpdate(Context context) {
		// Same as update here; Umeng's silent update downloads new versions unprompted.
		update(context);
	}
}

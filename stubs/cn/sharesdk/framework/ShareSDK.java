// Stand-in for the ShareSDK sharing service (ShareSDK): needs no set-up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}

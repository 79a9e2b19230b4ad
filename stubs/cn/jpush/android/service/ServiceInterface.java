// Stand-in for the JPush push service SDK (ServiceInterface): the status reports made for push
// messages are sent nowhere.
package cn.jpush.android.service;

import android.content.Context;

public class ServiceInterface {

	public static void a(String messageId, int code, Context context) {
	}

	public static void a(String messageId, int code, String detail, Context context) {
	}
}

/*
 * Single shared instance with debug and error levels. Both are switched off together by
 * Define.DEBUG_LOG.
 */
package com.melrerex.xiaoshengchu.logger;

import android.util.Log;

import com.melrerex.xiaoshengchu.define.Define;

/**
 * Writes to the Android log under Define.LOG_TAG while Define.DEBUG_LOG is on.
 */
public class Logger {

	private static final Logger logger = new Logger();

	public static Logger getLogger() {
		return logger;
	}

	public void d(String msg) {
		if (Define.DEBUG_LOG) {
			// A null message is logged as "null" instead of reaching Log.
			Log.d(Define.LOG_TAG, String.valueOf(msg));
		}
	}

	public void e(String msg) {
		if (Define.DEBUG_LOG) {
			Log.e(Define.LOG_TAG, String.valueOf(msg));
		}
	}
}

/*
 * A single handler, installed by init as the process default, writes the stack trace of an
 * uncaught exception to the crash log. It then passes the exception to the earlier default
 * handler, which usually ends the process.
 */
package com.melrerex.xiaoshengchu.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception in the crash log (FITLog.logCrash), then hands it on to the
 * handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// A second init call would otherwise store this handler as its own predecessor and recurse
		// forever on a crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			FITLog.logCrash(writer.toString());
		} catch (Throwable t) {
			// the crash is still handed on below
		}
		// With no earlier handler, the exception ends here once it is logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}

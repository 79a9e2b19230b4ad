/*
 * Appends usage and crash records to two text files under the app log directory, one JSON object
 * per line. log and logCrash build the same device fields: time in seconds, app version,
 * ANDROID_ID, model, screen size from Define, SDK level and release. They differ only in action,
 * duration and exception, and both hand the line to write. Every JSONException and IOException is
 * swallowed, so logging never throws to callers.
 */
package com.melrerex.xiaoshengchu.util;

import android.os.Build;
import android.provider.Settings;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log统计工具。<br>
 */
public class FITLog {

	private static final String CRASH_NAME = "biz_crash_log";

	private static final String STATISTICS_NAME = "biz_log";

	private static final String TIME_FORMAT = "yyyy-MM-dd";

	/**
	 * 日志统计，不统计持续时间
	 * 
	 * @param action
	 */
	public static void log(final String action) {
		log(action, -1);
	}

	/**
	 * 日志统计
	 * 
	 * @param action
	 * @param duration
	 *            持续时间，-1 表示不统计
	 */
	public static void log(final String action, int duration) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("time", System.currentTimeMillis() / 1000);
			jsonObj.put("version", MSApp.getInstance().getVersion());
			jsonObj.put(
					"device",
					Settings.Secure.getString(MSApp.getInstance()
							.getContentResolver(), Settings.Secure.ANDROID_ID));
			jsonObj.put("model", Build.MODEL);
			jsonObj.put("screen", Define.widthPx + "_" + Define.heightPx);
			jsonObj.put("system", Build.VERSION.SDK_INT);
			jsonObj.put("system_detail", Build.VERSION.RELEASE);
			jsonObj.put("action", action);
			// A duration of -1 is stored as "" rather than a number, so the field stays present
			// but blank; a duration of 0 is kept as 0.
			jsonObj.put("duration", duration == -1 ? "" : duration);
			jsonObj.put("exception", "");
			write(jsonObj.toString() + "\n", STATISTICS_NAME+".txt");
		} catch (JSONException e) {
		}
	}

	/**
	 * 记录异常日志
	 * 
	 * @param crashInfo
	 */
	public static void logCrash(final String crashInfo) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("time", System.currentTimeMillis() / 1000);
			jsonObj.put("version", MSApp.getInstance().getVersion());
			jsonObj.put(
					"device",
					Settings.Secure.getString(MSApp.getInstance()
							.getContentResolver(), Settings.Secure.ANDROID_ID));
			jsonObj.put("model", Build.MODEL);
			jsonObj.put("screen", Define.widthPx + "_" + Define.heightPx);
			jsonObj.put("system", Build.VERSION.SDK_INT);
			jsonObj.put("system_detail", Build.VERSION.RELEASE);
			jsonObj.put("action", "");
			// A null crashInfo makes escape return null, and JSONObject.put with a null value
			// leaves the exception key out of the record.
			jsonObj.put("exception", escape(crashInfo));
			write(jsonObj.toString() + "\n", CRASH_NAME+".txt");
		} catch (JSONException e) {
		}
	}

	public static void error(final String msg) {
		logCrash(msg);
	}

	/**
	 * 存储log，追加到日志目录下的文件
	 * 
	 * @param msg
	 * @param fileName
	 */
	private static void write(String msg,String fileName) {
		// The directory is created first so that createNewFile does not fail on a missing parent.
		File logDir = new File(MSApp.getInstance().getLogPath());
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		// The path is built by plain string concatenation, so getLogPath must end with a
		// separator, e.g. ".../log/" + "biz_log.txt".
		File file = new File(MSApp.getInstance().getLogPath()+fileName);
		FileWriter fwriter = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Append mode makes each call add its line after the earlier records.
			fwriter = new FileWriter(file, true);
			fwriter.write(msg);
		} catch (IOException ex) {
		} finally {
			try {
				if (fwriter != null) {
					fwriter.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 按 JavaScript 规则转义，并将换行替换为 #_#
	 * 
	 * @param arg
	 * @return
	 */
	private static String escape(String arg) {
		if (arg == null)
			return null;
		String result = StringEscapeUtils.escapeJavaScript(arg);
		// CRLF is listed before single CR and LF, so a Windows line break becomes one #_# rather
		// than two.
		Pattern pCRLF = Pattern.compile("\r\n|\r|\n");
		Matcher m = pCRLF.matcher(result);
		return m.replaceAll("#_#");
	}

}

/*
 * Static request helpers over one shared AsyncHttpClient. The get, getTest, getAbsolute and post
 * methods log and queue a request, and the client later delivers the response to the caller's
 * handler; only get with params and post prefix BASE_URL. The other methods only build request
 * data: query strings or name-value lists from a HashMap, and exam_site URLs carrying a token, ids
 * and the PROJECT_NAME level.
 */
package com.melrerex.xiaoshengchu.web;

import android.util.Log;

import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {
	/**
	 * Joined by plain concatenation: "api/x" becomes BASE_URL + "api/x", so relative paths need no
	 * leading slash.
	 */
	private static final String BASE_URL = "http://apps.school-portal.example/";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void getAbsolute(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// 此时正在去获取数据的路上...
		System.out.println("此时正在去获取数据的路上...");
		Logger.getLogger().d(
				"get url " + url + " params "
						+ params.toString());
		// The request runs asynchronously; the handler fires after this method and both of its
		// prints have finished.
		client.get(url, params, responseHandler);
		// 数据已经获取完了，快去看看有没数据吧...
		System.out.println("数据已经获取完了，快去看看有没数据吧...");
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// Non-null params mean url is relative and gets BASE_URL prefixed; with null params url
		// must already be absolute.
		if (params != null) {
			Logger.getLogger().d(
					"get url " + getAbsoluteUrl(url) + " params "
							+ params.toString());
			client.get(getAbsoluteUrl(url), params, responseHandler);
		} else {
			// without params the url is used as given
			Logger.getLogger().d("get url " + url);
			client.get(url, responseHandler);
		}
	}

	/**
	 * Never prefixes BASE_URL, with or without params.
	 */
	public static void getTest(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		if (params != null) {
			Logger.getLogger().d("get url " + url + " params " + params.toString());
			client.get(url, params, responseHandler);
		} else {
			Logger.getLogger().d("get url " + url);
			client.get(url, responseHandler);
		}
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// params must be non-null here, since toString is called for the log before posting.
		Logger.getLogger().d(
				"post url " + getAbsoluteUrl(url) + " params "
						+ params.toString());
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	public static String getUrlWithParam(String baseUrl,
			HashMap<String, String> params) {
		// Each entry adds "&key=value" in HashMap order, values as given: "u?a=1" with {b=2} gives
		// "u?a=1&b=2"; an empty map returns baseUrl unchanged.
		Set<String> keySet = params.keySet();
		Iterator<String> it = keySet.iterator();
		String urlParams = "";
		while (it.hasNext()) {
			String key = it.next();
			String value = params.get(key);
			urlParams += "&" + key + "=" + value;
		}
		String url = baseUrl + urlParams;
		Log.d("url", "url" + url);
		return url;
	}

	public static List<NameValuePair> getPostDataWithParam(
			List<NameValuePair> postData, HashMap<String, String> params) {

		// Without a list a new one is made; otherwise the caller's list is extended in place and
		// returned, so a key may appear twice.
		if (postData == null) {
			postData = new ArrayList<NameValuePair>();
		}

		Set<String> keySet = params.keySet();

		Iterator<String> it = keySet.iterator();
		while (it.hasNext()) {
			String key = it.next();
			String value = params.get(key);
			postData.add(new BasicNameValuePair(key, value));
		}
		Log.d("postData", "postData" + postData);

		return postData;
	}

	/**
	 * 年级科目地址
	 * 
	 * @param userToken
	 *            用户身份令牌
	 * @param da
	 *            手机相关的数据
	 */
	public static String getExamSubjectsUrl(String userToken, String gradeid,
			String scienceid, DataAnalysis da) {
		String url = null;

		String scienceID = null;
		// A null scienceid omits the parameter entirely; "5" adds "&scienceid=5".
		if (scienceid == null) {
			scienceID = "";
		} else {
			scienceID = "&scienceid=" + scienceid;
		}
		// Fields of da are concatenated as text, so a null one appears as the word null.
		url = "http://apps.school-portal.example/api/exam_site/get_subjects?token="
				+ userToken + "&gradeid=" + gradeid + scienceID + "&level="
				+ Define.PROJECT_NAME + "&version=" + da.version
				+ "&equipment=" + da.equipment + "&lat=" + da.lat + "&lng="
				+ da.lng;
		return url;
	}

	/**
	 * 得到单元地址
	 */
	public static String getExamUnitsUrl(String userToken, String gradeId,
			String subjectId, String scienceId,String termid) {
		String url = null;

		String scienceID = null;
		if (scienceId == null) {
			scienceID = "";
		} else {
			scienceID = "&scienceid=" + scienceId;
		}

		// No DataAnalysis fields are added to this URL.
		url = "http://apps.school-portal.example/api/exam_site/get_units?token="
				+ userToken + "&gradeId=" + gradeId + "&subjectid="
				+ subjectId + scienceID + "&termid=" + termid + "&level=" + Define.PROJECT_NAME;
		return url;
	}

	/**
	 * 得到main章节地址
	 */
	public static String getExamChapterUrl(String userToken, String unitId) {
		String url = null;
		// The overload below requests get_article using chapterText.id instead of a unit id.
		url = "http://apps.school-portal.example/api/exam_site/get_unit_data?token="
				+ userToken + "&unitid=" + unitId + "&level="
				+ Define.PROJECT_NAME;
		return url;
	}

	/**
	 * 得到main章节中的url地址
	 */
	public static String getExamChapterUrl(String userToken,
			ChapterText chapterText) {
		String url = null;
		url = "http://apps.school-portal.example/api/exam_site/get_article?token="
				+ userToken + "&articleid=" + chapterText.id + "&level="
				+ Define.PROJECT_NAME;
		return url;
	}
}

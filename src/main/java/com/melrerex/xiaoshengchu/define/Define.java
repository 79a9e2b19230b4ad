/*
 * Collects app-wide constants, plus helpers that turn image URLs into local file paths and build
 * the subject list for each exam target. Many constants are computed when the class loads, from
 * the running MSApp instance, its display metrics and its string resources. This class therefore
 * must not be touched before MSApp.getInstance() returns a ready application. PROJECT_TARGET, read
 * from a resource, feeds the storage paths and the preference and database names.
 */
package com.melrerex.xiaoshengchu.define;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class Define {

	public static final boolean DEBUG = false;
	public static final boolean DEBUG_LOG = true;

	public static final String LOG_TAG = "xiaoshengchu";

	public static final int BASE_USER_REQUEST_CODE = 100;
	public static final int BASE_USER_RESULT_CODE = 200;
	public static final String CLIENT_TYPE = "android";

	public static final String MINGSHIJIAOYU_PAGE_CALLBACK = "mingshijiaoyu-callback://";

	public static final int UNDEFINE = -1;
	public static final String UNDEFINE_STRING = "undefine_file";
	/**
	 * 屏幕尺寸
	 */
	public static final float DENSITY = MSApp.getInstance().getResources().getDisplayMetrics().density;
	public static final float SCALESITY = MSApp.getInstance().getResources().getDisplayMetrics().scaledDensity;
	public static final int widthPx = MSApp.getInstance().getResources().getDisplayMetrics().widthPixels;
	public static final int heightPx = MSApp.getInstance().getResources().getDisplayMetrics().heightPixels;

	public static final int MAXNUM = 10;

	/**
	 * getSubjects compares its argument to these strings with equals, so a match must be exact and
	 * case-sensitive.
	 */
	public static String XIAOSHENGCHU = "xiaoshengchu";

	public static String ZHONGKAO = "zhongkao";

	public static String GAOKAO = "gaokao";

	public static String TYPE_HOMEWORK = "homework";

	public static String TYPE_VOLUNTARY = "voluntary";

	public static final String SHARE_LINK_URL_XIAOSHENGCHU01 = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melrerex.xiaoshengchu&g_f=993923";

	public static final String SHARE_LINK_URL_ZHONGKAO01 = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melrerex.zhongkao&g_f=993924";

	public static final String SERVER_URL = "http://apps.edu-portal.example/";
	/**
	 * Alias of SERVER_URL. The share links below append paths directly to it, so it must keep its
	 * trailing slash.
	 */
	public static final String SERVER_URL_PREFIX = SERVER_URL;

	public static final String SHARE_LINK_URL_XIAOSHENGCHU = SERVER_URL + "qr_code/index/xiaoshengchu";

	public static final String SHARE_LINK_URL_ZHONGKAO = SERVER_URL + "qr_code/index/zhongkao";

	public static final String SHARE_LINK_URL_GAOKAO = SERVER_URL + "qr_code/index/gaokao";

	public static final String SHARE_LINK_URL_GAOKAO01 = SERVER_URL + "index.php?m=qr_code&c=index&a=gaokao";

	/**
	 * 项目版本控制常量
	 */
	public static final String PROJECT_TARGET = MSApp.getInstance().getString(R.string.app_class);
	public static final String PROJECT_SITEID = MSApp.getInstance().getString(R.string.site_id);
	public static final String PROJECT_NAME = PROJECT_TARGET;
	public static final String[] INTERNAL_STORAGE_PATHS = { "/mnt/", "/emmc/" };
	/**
	 * These are relative paths, and the target appears twice. A target of "zhongkao" gives
	 * "melrerex/zhongkao/zhongkao/.log/".
	 */
	public static final String LOG_PATH = "melrerex/" + PROJECT_NAME + "/" + PROJECT_TARGET + "/.log/";
	public static final String CACHE_PATH = "melrerex/" + PROJECT_NAME + "/" + PROJECT_TARGET + "/.cache/";
	public static final String TMP_PATH = "melrerex/" + PROJECT_NAME + "/" + PROJECT_TARGET + "/.tmp/";
	public static final String PIC_PATH = "melrerex/" + PROJECT_NAME + "/" + PROJECT_TARGET + "/.pic/";
	/**
	 * A target of "zhongkao" gives "zhongkao_preference".
	 */
	public static final String PREFERENCE_NAME = PROJECT_NAME + "_preference";

	/**
	 * Evaluates to 4096. It is not final, so any code can change it at run time.
	 */
	public static long limitSize = 1024 * 4;

	public static String fromFile(String fileName) {
		return "file://" + fileName;
	}

	public static String fromFileUrl(String urlString) {
		return Define.fromFile(getFilenameForUrl(urlString));
	}

	/**
	 * A non-empty string that does not start with "http" counts as a local path and is returned
	 * unchanged if that file exists. Web URLs, including https, go through StringUtil.getNamePart
	 * and get the picture path prepended. For a missing local path such as "/x/a.jpg",
	 * getNameForUrl returns it unchanged, so the result is the picture path followed by
	 * "/x/a.jpg".
	 */
	public static String getFilenameForUrl(String urlString) {
		String filename;
		boolean isFileUrl = false;
		if (urlString!= null && !urlString.equals("") && !urlString.startsWith("http")){
			isFileUrl = true;
		}
		// Short-circuit evaluation keeps new File from running when isFileUrl is false, which
		// covers a null urlString.
		if (!isFileUrl || !(new File(urlString)).exists()) {
			filename = Define.getNameForUrl(urlString);
			filename = MSApp.getInstance().getPicPath() + filename;
		}else{
			filename = urlString;
		}
		return filename;
	}

	public static String getNameForUrl(String urlString) {
		if (urlString!= null && !urlString.equals("") && !urlString.startsWith("http")){
			return urlString;
		}else{
			return StringUtil.getNamePart(urlString);
			
		}
	}
	
	/**
	 * 根据不同的传值来得到（小升初，中考，高考）科目
	 * 
	 * @param PROJECT_TARGET
	 * @return 科目列表
	 */
	public static  ArrayList<Filter> getSubjects(String PROJECT_TARGET){
		// Builds a new list on each call. Ids "1" to "3" always come first. ZHONGKAO and GAOKAO
		// add "4" to "6", and only GAOKAO adds "7" to "9". The result is 3 subjects for
		// xiaoshengchu or any unknown target, 6 for zhongkao and 9 for gaokao. A null argument
		// throws NullPointerException at the first equals check.
		ArrayList<Filter> subjectList = new ArrayList<Filter>();
		Filter yuwen = new Filter();
		yuwen.setName("语文");
		yuwen.setId("1");
		subjectList.add(yuwen);
		Filter math = new Filter();
		math.setName("数学");
		math.setId("2");
		subjectList.add(math);
		Filter english = new Filter();
		english.setName("英语");
		english.setId("3");
		subjectList.add(english);
		// Ids are added in list order, so in every case the item at position i has id i + 1.
		if (PROJECT_TARGET.equals(Define.ZHONGKAO) ||PROJECT_TARGET.equals(Define.GAOKAO) ) {
			Filter physics = new Filter();
			physics.setName("物理");
			physics.setId("4");
			subjectList.add(physics);

			Filter chemistry = new Filter();
			chemistry.setName("化学");
			chemistry.setId("5");
			subjectList.add(chemistry);

			Filter politics = new Filter();
			politics.setName("政治");
			politics.setId("6");
			subjectList.add(politics);
		}
		// Not an else branch: for GAOKAO both blocks run and give ids 1 to 9 in order.
		if (PROJECT_TARGET.equals(Define.GAOKAO)) {
			Filter history = new Filter();
			history.setName("历史");
			history.setId("7");
			subjectList.add(history);
			Filter geography = new Filter();
			geography.setName("地理");
			geography.setId("8");
			subjectList.add(geography);
			Filter biology = new Filter();
			biology.setName("生物");
			biology.setId("9");
			subjectList.add(biology);

		}
		return subjectList;
	}

	
}

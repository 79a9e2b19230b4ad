package com.melrerex.xiaoshengchu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity_impl.ListPickerActivityImpl;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.photoview.HackyViewPager;
import com.melrerex.xiaoshengchu.util.BitmapUtils;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.melrerex.xiaoshengchu.util.ViewImage;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrerex.xiaoshengchu.photoview.PhotoView;
import com.melrerex.xiaoshengchu.photoview.PhotoViewAttacher;

@SuppressLint("HandlerLeak")
public class TestExamWebviewActivity extends BaseActivity {

	/**
	 * Message codes for myHandler, sent by the image download thread: ERROR when no file came
	 * back, SUCCESS with the downloaded File in msg.obj.
	 */
	protected static final int ERROR = 1;
	protected static final int SUCCESS = 2;

	Context context;
	WebView webView;
	TextView tv_title;
	private User user;
	/**
	 * Set when the testing route finishes loading; cleared when the report route loads or the page
	 * sends exit, so only a started test is logged as finished or abandoned.
	 */
	private boolean isTesting = false;
	/**
	 * True only while a report question page is shown; it picks which label requestUrl passes to
	 * the video screen.
	 */
	private boolean fromReport = false;
	/**
	 * One-based number of the report question last shown, parsed from the route in onPageFinished.
	 */
	private int num = 0;
	private String id;
	private String titleInfo = null;
	/**
	 * Created with the activity, so it runs on the main thread and lets the download thread hand
	 * its result back to UI code.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			System.out.println("handleMessage");
			switch (msg.what) {
			case ERROR:
				// A failed download clears the flag set by showImage, so the back key reaches the
				// page again.
				imageShown = false;
				Toast.makeText(context, "网络不给力！", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				File file = (File) msg.obj;

				String strFile = file.toString();

				if (strFile != null && strFile.length() > 0) {
					// The decoded image goes into the shared bitmap field, which
					// SamplePagerAdapter reads when it builds its page.
					bitmap = BitmapFactory.decodeFile(strFile);
					zoomImageFromThumb(webView);

				}
				break;
			}
		}
	};

	/**
	 * The running zoom animation, if any; each new open or close cancels it first, and its
	 * listeners reset this to null when it ends or is cancelled.
	 */
	private Animator mCurrentAnimator;
	private int mShortAnimationDuration = 300;

	/**
	 * Zoom geometry shared between zoomImageFromThumb, getScaleFinalBounds and the photo tap
	 * handler: startBounds is the WebView's rectangle widened to the container's aspect ratio, and
	 * startScaleFinal is the scale the closing animation shrinks back to.
	 */
	Rect startBounds;
	float startScale;
	float startScaleFinal;
	float scaleWidth;
	float scaleHeight;
	HackyViewPager viewPager;
	boolean imageShown = false;
	/**
	 * The bundled page lives under the app's picture path; isLocalPage checks against the same
	 * prefix.
	 */
	String URL = "file://"+MSApp.getInstance().getPicPath()+"index.html";
	String title = "";
	/**
	 * URLs with this prefix are commands from the page rather than navigation.
	 */
	private String prefixString = "js-call://";
	private String token = "";
	private String gradeId = "";
	private RelativeLayout toolBaRelativeLayout;
	public Bitmap bitmap = null;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the login and grade picker
	 * results apart by them.
	 */
	private static final int GO_TO_LOGIN = 0;
	private static final int GO_TO_SELECT_GRADE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = TestExamWebviewActivity.this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_webview);

		// Both extras may be absent; titleInfo is only used in analytics and labels, and id is
		// sent to the page as is by getPointId.
		titleInfo = getIntent().getStringExtra("test_title_info");
		id = getIntent().getStringExtra("id");
		
		init();

	}

	private void init() {
		initView();
		// The toolbar from the shared layout is hidden; the page draws its own UI.
		toolBaRelativeLayout.setVisibility(View.GONE);
		initUser();
		loadURL();
	}

	private void initUser() {
		// Loads the stored user matching the logged-in username; user stays null when not logged
		// in or no row is found, which later forces the grade picker.
		if (MSApp.getInstance().IsLogin()) {
			ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
			if (users != null && users.size() > 0)
				user = users.get(0);
		}
	}

	/**
	 * Wires the back button and sets up the WebView and its client; every page interaction passes
	 * through the client defined here.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initView() {

		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		toolBaRelativeLayout = (RelativeLayout) findViewById(R.id.rl_toolbar);
		webView = (WebView) findViewById(R.id.wv_web);
		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);

		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setSaveFormData(true);
		settings.setSupportMultipleWindows(true);
		String userAgentString = settings.getUserAgentString();
		// The page sees "webview" appended to the platform's default user agent string.
		userAgentString += "webview";

		settings.setUserAgentString(userAgentString);
		webView.setDrawingCacheEnabled(true);
		// Software rendering is used on API levels above 16.
		if (Build.VERSION.SDK_INT > 16)
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 关闭硬件加速

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.getLogger().d("url url " + url);
				// page commands arrive as js-call://{"cmd":...,"arg":...}
				if (url.startsWith(prefixString)) {
					// Commands are only honoured while the view shows a page under the local
					// picture path without "..", so another page cannot drive this bridge.
					if (!isLocalPage(view.getUrl())) {
						return true;
					}
					// The rest of the URL must be a JSON object with cmd and arg; if it fails to
					// parse, the JSONException is caught below and the command is dropped.
					String cmdJson = url.substring(prefixString.length());
					try {
						MyJSONObject myJSONObject = new MyJSONObject(new JSONObject(cmdJson));
						String cmd = myJSONObject.getString("cmd");
						String arg = myJSONObject.getString("arg");
						// Each recognised cmd is handled below; an unknown cmd is ignored and the
						// URL is still consumed.
						if (cmd.equals("route")) {

							String functionBase = "javascript:JSBridge.route(%1$s);";
							// The route reply always sends 'points', whatever arg holds.
							String function = String.format(functionBase, "'points'");
							webView.loadUrl(function);

						} else if (cmd.equals("getLevel")) {
							String functionBase = "javascript:JSBridge.setLevel(%1$s);";
							String function = String.format(functionBase, "'" + Define.PROJECT_TARGET + "'");
							webView.loadUrl(function);
						} else if (cmd.equals("getInfo")) {

							// Replies later, possibly after login and grade screens return,
							// through loadCallBackJs.
							getTokenAndGradeId();

						} else if (cmd.equals("showImage")) {
							// imageShown is true while the image pager is shown; it keeps the back
							// key out of the page until a photo tap or a failed download clears it.
							imageShown = true;
							MyJSONObject argJsonObject = new MyJSONObject(new JSONObject(arg));
							String base64String = argJsonObject.getString("base64String");

							// An inline base64 image is shown at once; otherwise the image is
							// fetched from fallbackUrl off the main thread.
							if (base64String != null && !base64String.equals("")) {
								stringtoBitmap(base64String);
								zoomImageFromThumb(webView);
							} else {
								final String fallbackUrl = argJsonObject.getString("fallbackUrl");

								// The download runs on its own thread, and its result returns
								// through myHandler because views may only be touched on the main
								// thread.
								new Thread() {
									public void run() {
										File file = null;
										try {
											// The file is cached in the app cache directory; an
											// exception and a null result both end in ERROR.
											file = ViewImage.getImageFromBuffer(fallbackUrl, getCacheDir());
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (file == null) {
											myHandler.sendEmptyMessage(ERROR);
											return;
										}
										Message message = new Message();
										message.what = SUCCESS;
										message.obj = file;
										myHandler.sendMessage(message);
									}
								}.start();
							}
						} else if (cmd.equals("snapshotAndShare")) {

							MyJSONObject argJsonObject = new MyJSONObject(new JSONObject(arg));

							String x = argJsonObject.getString("x");
							String y = argJsonObject.getString("y");
							String width = argJsonObject.getString("width");
							String height = argJsonObject.getString("height");
							// beat is a fraction turned into a whole percent, e.g. "0.873" gives
							// 87.3, rounded to 87.
							String beatPercent = String.valueOf((int)Math.round(Double.valueOf(argJsonObject.getString("beat")).doubleValue()*100));

							// The share link depends on the build's project name; if none of the
							// three match, it stays empty.
							String shareLink = "";
							String shareTitle = context.getResources().getString(com.artifex.mupdfdemo.R.string.app_name);
							if (Define.PROJECT_NAME.equals(Define.GAOKAO)) {
								shareLink = "http://share.example/index.php?m=qr_code&c=index&a=gaokao";
							} else if (Define.PROJECT_NAME.equals(Define.ZHONGKAO)) {
								shareLink = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melrerex.zhongkao&g_f=993924";

							} else if (Define.PROJECT_NAME.equals(Define.XIAOSHENGCHU)) {
								shareLink = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melrerex.xiaoshengchu&g_f=993923";

							}
							// This local bitmap is the WebView screenshot and hides the field of
							// the same name, so the image pager is not touched.
							Bitmap bitmap = BitmapUtils.shotScreen(webView);
							int bitmapHeight = bitmap.getHeight();
							int bitmapWidth = bitmap.getWidth();
							int el_width, el_height;
							// Width and height are clamped to the screenshot past x and y, e.g. width
							// 1200 at x 100 on a 1080-wide shot gives 980; x and y are passed as given.
							if (Integer.valueOf(width) > bitmapWidth - Integer.valueOf(x)) {
								el_width = bitmapWidth - Integer.valueOf(x);
							} else {
								el_width = Integer.valueOf(width);
							}
							if (Integer.valueOf(height) > bitmapHeight - Integer.valueOf(y)) {
								el_height = bitmapHeight - Integer.valueOf(y);
							} else {
								el_height = Integer.valueOf(height);
							}
							// Crops the element's rectangle out of the screenshot, using the
							// clamped width and height from above.
							bitmap = Bitmap.createBitmap(bitmap, Integer.valueOf(x).intValue(),
									Integer.valueOf(y).intValue(), el_width, el_height);

							String filePathString = MSApp.getInstance().getPicPath() + "share_temp.png";
							// Any earlier share image at the same path is removed before the crop
							// is written.
							if (new File(filePathString).exists())
								new File(filePathString).delete();

							BitmapUtils.saveBitmap(filePathString, bitmap);
							// The crop is reloaded through loadBitmap and saved again to the same
							// path, so the file handed to the share sheet is the reloaded bitmap.
							bitmap = BitmapUtils.loadBitmap(context, filePathString, 440);
							BitmapUtils.saveBitmap(filePathString, bitmap);
							// ShareSDK is initialised here, just before the one-click share sheet
							// is built.
							ShareSDK.initSDK(context);
							final OnekeyShare oks = new OnekeyShare();
							oks.setTitle(shareTitle);

							oks.setTitleUrl(shareLink);

							oks.setUrl(shareLink);
							oks.setComment("哇，我今天击败了全广州 " + beatPercent + "%的学生！" + "\n" + shareLink);
							oks.setText("哇，我今天击败了全广州 " + beatPercent + "%的学生！" + "\n" + shareLink);
							oks.setImagePath(filePathString);

							oks.setFilePath(filePathString);

							oks.setNotification(R.drawable.icon_small, "正在分享...");

							oks.setCallback(new PlatformActionListener() {

								public void onError(Platform platform, int action, Throwable t) {
									// Errors from the QQ platform are not passed on to the share
									// sheet; errors from other platforms are.
									if (!platform.getName().equals(QQ.NAME))
										oks.onError(platform, action, t);
								}

								public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
									oks.onComplete(platform, action, res);
									// A finished share is logged to analytics under exam_info with
									// the platform name and the test title.
									Map<String, String> agentMap = new HashMap<String, String>();
									agentMap.put("share", platform.getName() + " " + titleInfo);
									MobclickAgent.onEvent(context, "exam_info", agentMap);
								}

								public void onCancel(Platform platform, int action) {
									oks.onCancel(platform, action);
								}
							});
							oks.show(context);

						} else if (cmd.equals("exit")) {
							// Leaving mid-test logs the test as not finished before the activity
							// closes.
							if (isTesting) {
								isTesting = false;
								Map<String, String> agentMap = new HashMap<String, String>();
								agentMap.put("test", titleInfo + " 未完成测试");
								MobclickAgent.onEvent(context, "exam_info", agentMap);
							}
							finish();
						} else if (cmd.equals("getPointId")) {
							String functionBase = "javascript:JSBridge.setPointId(%1$s);";
							// The id extra is wrapped in single quotes as a JS string literal; a
							// null id is sent as the text null.
							String function = String.format(functionBase, "'" + id + "'");
							System.out.println("双向选择题：" + id);
							webView.loadUrl(function);
						} else if (cmd.equals("requestUrl")) {
							String info;
							// The label tells the video screen whether it was opened from a report
							// question, with its number, or from the results page.
							if (fromReport) {
								info = titleInfo + "from 试题" + num;
							} else {
								info = titleInfo + "from 测试结果  ";
							}
							Intent intent = new Intent(TestExamWebviewActivity.this, VideoWebviewActivity.class);
							intent.putExtra("info", info);
							// arg itself is the video URL handed on.
							intent.putExtra("url", arg);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Any other URL is loaded into this same WebView, so links never leave the
					// app.
					view.loadUrl(url);
				}
				// Every URL is reported as handled, including commands that were rejected or
				// failed.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("TestExamWebViewActivity onPageFinished", "url:" + url);
				// /points/testing 进入测试
				// /points/testing/report 结束测试
				Pattern testPattern = Pattern.compile("index.html#points/testing$");
				// The testing route starts a test: the hash must end exactly at "testing".
				if (testPattern.matcher(url).find()) {
					isTesting = true;
					fromReport = false;
				} else {
					Pattern endTestPattern = Pattern.compile("index.html#points/testing/report$");
					// Reaching the report route counts as finishing only if the testing route was
					// seen first, so a report opened directly is not logged as a finished test.
					if (isTesting && endTestPattern.matcher(url).find()) {
						isTesting = false;
						fromReport = false;
						Log.e("TestExamWebViewActivity onPageFinished", "finish" + url);
						Map<String, String> agentMap = new HashMap<String, String>();
						agentMap.put("test", titleInfo + " 完成测试");
						MobclickAgent.onEvent(context, "exam_info", agentMap);
					} else {
						Pattern questionPattern = Pattern.compile("index.html#points/testing/report/");
						Matcher matcher = questionPattern.matcher(url);
						if (matcher.find()) {
							int index = matcher.end();
							// The text after "report/" is a zero-based question index, e.g.
							// "report/3" gives num 4; text that does not parse is caught and
							// leaves num and fromReport unchanged.
							String number = url.substring(index);
							if (number != null) {
								try {
									num = Integer.valueOf(number);
									num++;
									Map<String, String> agentMap = new HashMap<String, String>();
									agentMap.put("test", titleInfo + "题" + num);
									MobclickAgent.onEvent(context, "exam_info", agentMap);
									fromReport = true;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// Any other route ends report browsing, so requestUrl labels a video
							// as opened from the results page.
							fromReport = false;
						}
					}
				}
			}
		});
	}

	private void loadURL() {
		webView.loadUrl(URL);

	}

	private boolean isLocalPage(String url) {
		String base = "file://" + MSApp.getInstance().getPicPath();
		return url != null && url.startsWith(base) && !url.contains("..");
	}

	/**
	 * Sends the token and grade id to the page as a JSON object literal in JSBridge.setInfo;
	 * nothing is sent once the view has left the local page.
	 */
	private void loadCallBackJs() {
		if (!isLocalPage(webView.getUrl())) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("gradeId", gradeId);
			String jsonString = jsonObject.toString();
			String functionBase = "javascript:JSBridge.setInfo(%1$s);";
			String function = String.format(functionBase, jsonString);
			webView.loadUrl(function);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First step of getInfo: without a login or a stored token it opens LoginActivity and
	 * continues in onActivityResult; otherwise it goes on to the grade.
	 */
	private void getTokenAndGradeId() {
		if (MSApp.getInstance().IsLogin()) {
			// Reloads the saved settings so a token written elsewhere is seen.
			MSApp.getInstance().persistLoad();
			token = MSApp.getInstance().appSettings.token;
			if (token.equals("")) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, GO_TO_LOGIN);
			} else {
				getGradeId();
			}
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, GO_TO_LOGIN);

		}
	}

	private void getGradeId() {
		// A missing user or grade id "0" means no grade is set, so the grade picker opens and the
		// reply waits for its result; otherwise the stored grade id is sent at once.
		if (user == null || user.getGradeid().equals("0")) {
			Intent intent = new Intent(context, ListPickerActivity.class);
			intent.putExtra("type", ListPickerActivityImpl.GRADE_TYPE);
			intent.putExtra("title", "年级");
			User user = new User();
			user.setNickname(user.getGradeid());
			intent.putExtra("user", user);
			((Activity) context).startActivityForResult(intent, GO_TO_SELECT_GRADE);

		} else {
			gradeId = user.getGradeid();
			loadCallBackJs();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A picked grade is applied only when the result holds a choosed extra and a user is
		// loaded; a cancelled picker returns no data and nothing is sent to the page.
		if (requestCode == GO_TO_SELECT_GRADE && data != null && data.getExtras() != null
				&& data.getExtras().containsKey("choosed") && user != null) {

			user.setGrade(data.getExtras().getString("choosed"));
			user.setGradeid(data.getExtras().getString("id"));
			gradeId = data.getExtras().getString("id");
			// The new grade is saved locally, sent to the server with only the grade fields set,
			// and announced by a "login" broadcast before the page gets its info.
			LogicControl.inserOrUpdateUser(user);
			User gradeUpdate = new User();
			gradeUpdate.setGradeid(user.getGradeid());
			gradeUpdate.setGrade(user.getGrade());
			ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, gradeUpdate, "", modifyHandler);
			context.sendBroadcast(new Intent("login"));
			loadCallBackJs();
		}
		// After the login screen, the flow continues only if a token is now stored; resultCode is
		// not read, so the token alone decides.
		if (requestCode == GO_TO_LOGIN) {
			MSApp.getInstance().persistLoad();
			token = MSApp.getInstance().appSettings.token;
			if (!token.equals("")) {
				// The user is reloaded because it may have been null before logging in.
				initUser();
				getGradeId();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>() {
		// Reports the server grade update by toast; a failure shows the server's message when it
		// is not empty, else a generic failure text.
		public void doResult(Integer result, MyError error) {
			String mesString;
			if (error.getErrorCode() == ErrorCode.OK) {

				mesString = "修改成功";

				Toast.makeText(context, mesString, Toast.LENGTH_SHORT).show();
			} else {

				mesString = "修改失败";

				if (!error.getMessage().equals("")) {
					mesString = error.getMessage();
				}

				Toast.makeText(context, mesString, Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed to the page's backPressed handler unless the image pager is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!imageShown) {
				String functionBase = "javascript:JSBridge.backPressed();";
				webView.loadUrl(functionBase);
			}

		}

		// False is returned for every key, the back key included.
		return false;
	}

	/**
	 * Decodes base64 into the shared bitmap field and returns that field; if decoding throws, the
	 * field keeps its previous image and that is returned.
	 */
	public Bitmap stringtoBitmap(String string) {

		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Opens the image pager with a zoom that starts over the WebView's rectangle and grows to fill
	 * the container while the WebView fades out.
	 */
	private void zoomImageFromThumb(final View thumbView) {

		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}
		viewPager = (HackyViewPager) findViewById(R.id.expanded_image);

		// A fresh adapter each time makes the pager build its page again from the current bitmap
		// field.
		viewPager.setAdapter(new SamplePagerAdapter());

		startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		// Both rectangles are moved by the container's offset so they share the container's
		// coordinates, which the pager's x and y use.
		thumbView.getGlobalVisibleRect(startBounds);
		findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		// The start rectangle is widened or heightened to the container's aspect ratio so a
		// uniform scale fits it, e.g. a 1080x1700 start in a 1080x1920 container takes the else
		// branch: startScale 1, startHeight 1920, so top and bottom move out by 110.
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			// The float delta is truncated when subtracted from the int edges of Rect.
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		viewPager.setVisibility(View.VISIBLE);

		AnimatorSet showSet = new AnimatorSet();
		// A one-millisecond set puts the pivot at the top-left corner, so scaling keeps the x and
		// y animated below as the page's corner, and makes the pager opaque.
		showSet.setDuration(1);

		showSet.play(ObjectAnimator.ofFloat(viewPager, "pivotX", 0f)).with(ObjectAnimator.ofFloat(viewPager, "pivotY", 0f))
				.with(ObjectAnimator.ofFloat(viewPager, "alpha", 1f));
		showSet.start();

		AnimatorSet hideSet = new AnimatorSet();
		ObjectAnimator alphaAnimator =ObjectAnimator.ofFloat(webView, "alpha", 1f, 0.0f);
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewPager, "x", startBounds.left, finalBounds.left);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewPager, "y", startBounds.top, finalBounds.top);
		ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(viewPager, "scaleX", startScale, 1f);
		ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(viewPager, "scaleY", startScale, 1f);
		hideSet.play(alphaAnimator).with(animatorX).with(animatorY).with(animatorScaleX).with(animatorScaleY);
		hideSet.setDuration(mShortAnimationDuration);

		hideSet.setInterpolator(new DecelerateInterpolator());
		hideSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCurrentAnimator = null;
			}
		});
		hideSet.start();

		// Stored so a tap or a new zoom can cancel this animation; startScaleFinal keeps the scale
		// for the closing animation.
		mCurrentAnimator = hideSet;
		startScaleFinal = startScale;
	}

	/**
	 * Recomputes the WebView start rectangle and scale the same way as zoomImageFromThumb, for the
	 * closing animation; returns false only if reading the WebView's visible rectangle throws.
	 */
	public boolean getScaleFinalBounds(int position) {
		View thumbView = webView;
		startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();
		try {
			thumbView.getGlobalVisibleRect(startBounds);
		} catch (Exception e) {
			return false;
		}
		findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		startScaleFinal = startScale;

		return true;
	}

	/**
	 * A single page holding the current bitmap in a zoomable PhotoView; a tap on it closes the
	 * pager.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pager always has exactly one page.
			return 1;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageBitmap(bitmap);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {

					if (mCurrentAnimator != null) {
						mCurrentAnimator.cancel();
					}
					// Clearing the flag gives the back key to the page again; the zoom is reset
					// before the pager shrinks.
					imageShown = false;
					photoView.clearZoom();
					boolean scaleResult = getScaleFinalBounds(position);
					AnimatorSet as = new AnimatorSet();

					ObjectAnimator pageAlphaAnimator = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1f);

					// With fresh bounds the pager shrinks back onto the WebView's rectangle from
					// its current values; if they could not be read it only fades to 0.1 alpha
					// while the WebView fades back in.
					if (scaleResult) {
						ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewPager, "x", startBounds.left);
						ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewPager, "y", startBounds.top);

						ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(viewPager, "scaleX", startScaleFinal);
						ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(viewPager, "scaleY", startScaleFinal);

						as.play(pageAlphaAnimator).with(animatorX).with(animatorY).with(animatorScaleX).with(animatorScaleY);

					} else {

						ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewPager, "alpha", 0.1f);

						as.play(alphaAnimator).with(pageAlphaAnimator);
					}

					as.setDuration(mShortAnimationDuration);

					as.setInterpolator(new DecelerateInterpolator());
					as.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {

							// The pager is hidden whether the closing animation ends or is
							// cancelled, so it never stays half-shown over the page.
							viewPager.clearAnimation();
							viewPager.setVisibility(View.GONE);
							mCurrentAnimator = null;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							viewPager.clearAnimation();
							viewPager.setVisibility(View.GONE);
							mCurrentAnimator = null;
						}
					});

					as.start();

					mCurrentAnimator = as;

				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added and returned as the page's key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page's key object is its view itself.
			return view == object;
		}
	}

}

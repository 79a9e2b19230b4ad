/*
 * Shows the detail page of one exam article in a WebView and lets the user share it. On
 * construction, initialize runs initViews, initData and loadData in that order. loadData builds a
 * URL from the intent's "token" and "chapter_text" extras and queues a Volley GsonRequest. Its
 * success callback stores the InfoArticle in mInfoArticle and loads the article's link into the
 * WebView. The share button does nothing until mInfoArticle is set; after that it screenshots the
 * page, saves a reduced copy to a temp PNG and opens the one-key share panel. A request failure or
 * a host-lookup error in the page swaps the WebView for the network error hint and hides the share
 * button.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.InfoArticle;
import com.melrerex.xiaoshengchu.util.BitmapUtils;
import com.melrerex.xiaoshengchu.web.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.storm.volley.data.GsonRequest;
import me.storm.volley.data.RequestManager;

/**
 * @description 高考文章内容详情界面
 * 
 */
public class ExamContentActivityImpl extends BaseActivityImpl {

	TextView tv_title;
	Button bt_back;
	private WebView wv_content;
	private Button bt_share;
	
	private int position = 0;
	/**
	 * Read from the "content_title_info" extra; used to build the share title and as part of every
	 * analytics share event.
	 */
	private String titleInfo;
	/**
	 * Stays null until loadData's request succeeds; the share click handler checks it before
	 * sharing.
	 */
	private InfoArticle mInfoArticle;

	/**
	 * Both constructors call initialize only after super, so findViewById can already reach the
	 * views.
	 */
	public ExamContentActivityImpl(Context context, int view_res, Intent intent) {
		super(context, view_res, intent);
		initialize();
	}

	public ExamContentActivityImpl(Context context, View contentView,
			Intent intent) {
		super(context, contentView, intent);
		initialize();
	}

	@Override
	public void initialize() {
		// The order matters: initViews binds wv_content and bt_share, which loadData's callbacks
		// use.
		initViews();
		initData();
		loadData();
	}

	@Override
	public void initViews() {
		titleInfo = getIntent().getStringExtra("content_title_info");
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("文章详情");
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		
		bt_share = (Button) findViewById(R.id.bt_share);
		bt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is shared until the article has arrived.
				if (mInfoArticle == null) {
					return;
				}
				//分享图限制440宽
				final String SaveBmpWidth = "440";
				
				// Scrolls back to the top before capturing, so the screenshot is taken from the
				// page's start.
				wv_content.scrollTo(0, 0);
				
				//截屏
				Bitmap bitmap = BitmapUtils.shotScreen(wv_content);
				String filePathString = MSApp.getInstance().getPicPath() + "share_temp.png";
				// The temp image always uses the same fixed path, so the previous share's file is
				// removed first.
				if (new File(filePathString).exists()) {
					new File(filePathString).delete();
				}
				BitmapUtils.saveBitmap(filePathString, bitmap);
				// Reloads the saved screenshot at the 440 width limit and overwrites the same
				// path, so the reduced copy is the one shared.
				bitmap = BitmapUtils.loadBitmap(context, filePathString, Integer.parseInt(SaveBmpWidth));
				BitmapUtils.saveBitmap(filePathString, bitmap);
				
				// 一键分享
				ShareSDK.initSDK(context);
				final OnekeyShare onekeyShare = new OnekeyShare();
				// The share text needs the article's title and shareLink.
				int startIndex = titleInfo.indexOf(mInfoArticle.title);
				String shareTitle;
				if(startIndex > 0)
				{
					shareTitle = titleInfo.substring(0, startIndex).replaceAll(" ", "");
				}
				else
				{
					shareTitle = titleInfo.replaceAll(" ", "");
				}
				onekeyShare.setTitle(shareTitle + "复习提示");
				onekeyShare.setTitleUrl(mInfoArticle.shareLink);

				onekeyShare.setUrl(mInfoArticle.shareLink);
				
				onekeyShare.setComment(mInfoArticle.title + " " + mInfoArticle.shareLink);
				// The text joins the share title, the app name resource and the article's
				// shareLink.
				onekeyShare.setText("【复习提示】" + shareTitle+ " 分享自"+ context.getResources().getString(com.artifex.mupdfdemo.R.string.app_name) +
				        mInfoArticle.shareLink);
				// The image path and the file path both point to the temp PNG written above.
				onekeyShare.setImagePath(filePathString);
				
				onekeyShare.setFilePath(filePathString);
				onekeyShare.setNotification(R.drawable.icon_small, "正在分享...");

				// 分享回调监听
				onekeyShare.setCallback(new PlatformActionListener() {
					public void onError(Platform platform, int action,
							Throwable t) {
						// Errors from platforms other than QQ go to OnekeyShare's own handler. QQ
						// errors are not forwarded and are recorded as an "exam_info" event, the
						// same as a success.
						if(!platform.getName().equals(QQ.NAME))
						{
							onekeyShare.onError(platform, action, t);
						}
						else
						{
							Map<String, String> datas = new HashMap<String, String>();
							datas.put("share", platform.getName() + " " + titleInfo);
							MobclickAgent.onEvent(context, "exam_info", datas);
						};
					}

					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
						// Forwards the completion first, then records the platform name and
						// titleInfo under "exam_info".
						onekeyShare.onComplete(platform, action, res);
						
						Map<String, String> datas = new HashMap<String, String>();
						datas.put("share", platform.getName() + " " + titleInfo);
						MobclickAgent.onEvent(context, "exam_info", datas);
					}

					public void onCancel(Platform platform, int action) {
						// A cancel is only forwarded; no analytics event is recorded.
						onekeyShare.onCancel(platform, action);
					}
				});

				onekeyShare.show(context);
			}
		});

		wv_content = (WebView) findViewById(R.id.wv_web);

		// Enables file access, DOM/database storage, app cache, form saving, script-opened windows
		// and plugins for the article page.
		WebSettings set = wv_content.getSettings();
		set.setAllowFileAccess(true);
		set.setDatabaseEnabled(true);
		set.setDomStorageEnabled(true);
		set.setAppCacheEnabled(true);
		set.setSaveFormData(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setPluginState(WebSettings.PluginState.ON);

		wv_content.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page goes to an external ACTION_VIEW intent.
				// Returning true keeps the WebView from loading it, so only the URL loaded by
				// loadData shows in place.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			};

			public void onPageFinished(WebView view, String url) {
			};
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				//网络错误
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only a DNS lookup failure switches to the hint; other error codes leave the page
				// as it is. The GONE check makes the swap happen once, whether it comes from here
				// or from loadData's error listener.
				if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
					View hintView = findViewById(R.id.network_error_hint);
					if(hintView.getVisibility() == View.GONE){
						hintView.setVisibility(View.VISIBLE);
						wv_content.setVisibility(View.INVISIBLE);
						//隐藏分享按钮
						if(bt_share.getVisibility() == View.VISIBLE)
							bt_share.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		// Downloads started by the page are handed to an external app; see
		// MyWebViewDownLoadListener.
		wv_content.setDownloadListener(new MyWebViewDownLoadListener());
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
		String examToken = getIntent().getStringExtra("token");
		ChapterText mChapterText = (ChapterText) getIntent().getSerializableExtra("chapter_text");
		
		String url = HttpUtil.getExamChapterUrl(examToken , mChapterText);
			GsonRequest<InfoArticle> listRequest = new GsonRequest<InfoArticle>(url,
					InfoArticle.class, new Response.Listener<InfoArticle>() {
						@Override
						public void onResponse(InfoArticle mlist) {
							// The article is stored before loadUrl, so sharing is available as
							// soon as the page starts loading.
							mInfoArticle = mlist;
							wv_content.loadUrl(mInfoArticle.link);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							//网络错误
							View hintView = findViewById(R.id.network_error_hint);
							if(hintView.getVisibility() == View.GONE){
								hintView.setVisibility(View.VISIBLE);
								wv_content.setVisibility(View.INVISIBLE);
								if(bt_share.getVisibility() == View.VISIBLE)
									bt_share.setVisibility(View.INVISIBLE);
							}	
						}
					});

			// Queues the request; its response arrives later through the listeners above.
			RequestManager.addRequest(listRequest, context);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			// 交给外部应用处理下载链接
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Once the download link is handed off, this screen closes.
			context.startActivity(intent);

			((Activity) context).finish();
		}
	}
}

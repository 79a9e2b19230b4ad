/*
 * Shows one news item or exam paper in a WebView, taken from the intent's "news" or "paper" extra.
 * initialize reads that extra, builds the views, loads the item's link at once, then asks
 * ApiCaller for the full record. newsHandler or paperHandler stores the reply through
 * LogicControl, swaps it into news or paper and reloads the page. Link taps and downloads inside
 * the page leave for an outside app, and load failures replace the page with a network-error hint.
 * Only news gets a share button, which shares a screenshot of the page together with its link.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.util.BitmapUtils;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ContentActivityImpl extends BaseActivityImpl {

	/**
	 * Shows the intent's "title" extra; its text also goes into the analytics events below.
	 */
	TextView tv_title;
	Button bt_back;
	private Button bt_share;
	/**
	 * initialize leaves at most one of news and paper set; the other stays null, and both stay
	 * null when the intent carries neither extra.
	 */
	News news;
	Paper paper;
	private WebView wv_content;

	public ContentActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		initialize();
	}

	public ContentActivityImpl(Context context, int view_res, Intent intent) {
		super(context, view_res, intent);
		initialize();
	}

	@Override
	public void initialize() {
		// A "news" extra wins when both extras are present.
		if (this.intent != null
				&& this.intent.getExtras() != null
				&& this.intent.getExtras().containsKey("news")) {
			this.news = (News) intent.getSerializableExtra("news");
			this.paper = null;
		} else if (this.intent != null
				&& this.intent.getExtras() != null
				&& this.intent.getExtras().containsKey("paper")) {
			this.paper = (Paper) intent.getSerializableExtra("paper");
			this.news = null;
		}
		// Extras are read first because initViews checks news to hide the share button, and
		// initViews must run before loadData, which uses wv_content. loadData shows the link from
		// the intent right away; the detail request below reloads the page once the full record
		// arrives.
		initViews();
		initData();
		loadData();
		if (news != null) {

			ApiCaller.getNewsDetail(news.getCatid(), news.getId(), newsHandler);
		} else if (paper != null) {
			
			ApiCaller.getPaperDetail(paper.getId(), paperHandler);
		}

	}
	/**
	 * Callback for getNewsDetail. error is not read; a null result is the only failure signal.
	 */
	ApiCaller.ResultHandler<News> newsHandler = new ApiCaller.ResultHandler<News>() {
		
		@Override
		public void doResult(News result, MyError error) {
			if (result != null) {
				// Stores the fetched record through LogicControl before replacing the field, then
				// the page reloads from the fresh link.
				LogicControl.inserOrUpdateNews(result, true);
				news = result;
				
				Map<String, String> agentMap = new HashMap<String, String>();
				// The event value joins the screen title and the news title, e.g. screen title "A"
				// and news title "B" give "A——B".
				agentMap.put("news_content", tv_title.getText().toString() + "——" + news.getTitle());
				MobclickAgent.onEvent(context, "news_info", agentMap);
				
				loadData();
			} else {
				// When offline, the hint is shown only if it is still GONE, and the page and the
				// share button are hidden. When online with no result, only a short toast appears.
				if (MSApp.getInstance().isConnectNet() == false) {
					View networkErrorView = findViewById(R.id.network_error_hint);
					if (networkErrorView.getVisibility() == View.GONE) {
						networkErrorView.setVisibility(View.VISIBLE);
						wv_content.setVisibility(View.INVISIBLE);
						if (bt_share.getVisibility() == View.VISIBLE) {
							bt_share.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	/**
	 * Same flow as newsHandler for papers, without the analytics event.
	 */
	ApiCaller.ResultHandler<Paper> paperHandler = new ApiCaller.ResultHandler<Paper>() {
		
		@Override
		public void doResult(Paper result, MyError error) {
			if (result != null) {
				LogicControl.inserOrUpdatePaper(result, true);
				paper = result;
				loadData();
			}else {
				if (MSApp.getInstance().isConnectNet() == false) {
					View networkErrorView = findViewById(R.id.network_error_hint);
					if (networkErrorView.getVisibility() == View.GONE) {
						networkErrorView.setVisibility(View.VISIBLE);
						wv_content.setVisibility(View.INVISIBLE);
						if (bt_share.getVisibility() == View.VISIBLE) {
							bt_share.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViews() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		if (this.intent != null && this.intent.hasExtra("title")) {
			tv_title.setText(this.intent.getStringExtra("title"));
		}
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		bt_share = (Button) findViewById(R.id.bt_share);
		// Only news is shared; a paper opened here has no share.
		if (news == null) {
			bt_share.setVisibility(View.INVISIBLE);
		}
		bt_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls to the top first so the screenshot starts at the top of the page.
				wv_content.scrollTo(0, 0);
				Bitmap bitmap = BitmapUtils.shotScreen(wv_content);
				
				// One fixed temp file is reused for every share, so the old copy is deleted before
				// writing.
				String filePathString = MSApp.getInstance().getPicPath() + "share_temp.png";
				if (new File(filePathString).exists()) {
					new File(filePathString).delete();
				}
				BitmapUtils.saveBitmap(filePathString, bitmap);
				// The full-size screenshot is reread through loadBitmap with 440 and written back
				// over the same file, so only the reduced bitmap is shared.
				bitmap = BitmapUtils.loadBitmap(context, filePathString, 440);
				BitmapUtils.saveBitmap(filePathString, bitmap);
				
				ShareSDK.initSDK(context);
				final OnekeyShare onekeyShare = new OnekeyShare();
				onekeyShare.setTitle(news.getTitle());
				String shareContentStr = "【资讯】" + "  " + news.getTitle() + "  " + "分享自" 
				+ context.getResources().getString(com.artifex.mupdfdemo.R.string.app_name);
				// Each share URL appends "&share=1&level=" plus Define.PROJECT_NAME. The suffix
				// starts with '&', so it extends a link that already has a query, e.g.
				// ".../show?id=5" becomes ".../show?id=5&share=1&level=" followed by the project
				// name.
				onekeyShare.setText(shareContentStr + " " + news.getLink()
						+ "&share=1" + "&level=" + Define.PROJECT_NAME);
				onekeyShare.setImagePath(filePathString);
				onekeyShare.setTitleUrl(news.getLink() + "&share=1" 
						+ "&level=" + Define.PROJECT_NAME);
				onekeyShare.setUrl(news.getLink() + "&share=1" 
						+ "&level=" + Define.PROJECT_NAME);
				
				onekeyShare.setFilePath(filePathString);
				onekeyShare.setSiteUrl(news.getLink() + "&share=1" 
						+ "&level=" + Define.PROJECT_NAME);
				onekeyShare.setComment(news.getTitle() + " "
						+ news.getLink() + "&share=1" 
						+ "&level=" + Define.PROJECT_NAME);
				
				onekeyShare.setNotification(R.drawable.icon_small, "正在分享...");
				onekeyShare.setCallback(new PlatformActionListener() {
					
					@Override
					public void onError(Platform platform, int action, Throwable t) {
						// For QQ, the error is not passed on to OnekeyShare and the share is
						// logged as if it went through. Other platforms get OnekeyShare's usual
						// error handling and no event.
						if (!platform.getName().equals(QQ.NAME)) {
							onekeyShare.onError(platform, action, t);
						}else {
							Map<String, String> agentMap = new HashMap<String, String>();
							String categaryStr = platform.getName() + " " + tv_title.getText().toString();
							agentMap.put("share_news", categaryStr);
							MobclickAgent.onEvent(context, "news_info", agentMap);
						}
					}
					
					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
						// Lets OnekeyShare run its own completion handling, then logs the platform
						// name and the screen title.
						onekeyShare.onComplete(platform, action, res);
						Map<String, String> agentMap = new HashMap<String, String>();
						String categaryStr = platform.getName() + " " + tv_title.getText().toString();
						agentMap.put("share_news", categaryStr);
						MobclickAgent.onEvent(context, "news_info", agentMap);
					}
					
					@Override
					public void onCancel(Platform platform, int action) {
						onekeyShare.onCancel(platform, action);
					}
				});
				onekeyShare.show(context);
			}
		});

		wv_content = (WebView) findViewById(R.id.wv_web);

		WebSettings set = wv_content.getSettings();

		// JavaScript, DOM storage, database and app cache are on for the page's scripts, while
		// file access stays off.
		set.setAllowFileAccess(false);
		set.setDatabaseEnabled(true);
		set.setDomStorageEnabled(true);
		set.setJavaScriptEnabled(true);

		set.setAppCacheEnabled(true);

		set.setSaveFormData(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setPluginState(WebSettings.PluginState.ON);

		wv_content.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page navigates to opens in an outside app through a browsable
				// VIEW intent; returning true stops the WebView from loading it itself.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				context.startActivity(intent);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only a host lookup failure shows the network hint, but any error hides the page
				// and the share button.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					View networkErrorView = findViewById(R.id.network_error_hint);
					if (networkErrorView.getVisibility() == View.GONE) {
						networkErrorView.setVisibility(View.VISIBLE);
					}
				}
				wv_content.setVisibility(View.INVISIBLE);
				if (bt_share.getVisibility() == View.VISIBLE) {
					bt_share.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Downloads are handed to an outside app in the same way.
		wv_content.setDownloadListener(new MyWebViewDownLoadListener());

	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {
		// Both checks run, but since initialize and the handlers leave only one of news and paper
		// set, one URL is loaded.
		if (news != null) {
			String url = news.getLink();
			wv_content.loadUrl(url);
		}
		if (paper != null) {
			wv_content.loadUrl(paper.getLink());
		}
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

	/**
	 * Opens the download URL with a browsable VIEW intent and then finishes the activity, so the
	 * user leaves this screen once a download starts.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			context.startActivity(intent);
			((Activity) context).finish();
		}
	}
}

/*
 * Shows a web page under a back button and a title, both taken from the launching intent's extras.
 * The back button first walks back through the WebView's own history and only closes the screen
 * when there is nothing left to go back to. The WebView is destroyed together with the activity.
 */
package com.melrerex.xiaoshengchu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;

/**
 * 网页（免费讲座、校区介绍）：extras "url" and "title".
 */
public class AskWebviewActivity extends BaseActivity {

	/**
	 * Assigned later in onCreate than the back listener is attached. The listener only reads it on
	 * a tap, and by then it is set.
	 */
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_webview);// 后退 + 标题 + webview
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");

		findViewById(R.id.bt_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(title == null ? "" : title);

		webView = (WebView) findViewById(R.id.wv_web);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDomStorageEnabled(true);
		set.setUseWideViewPort(true);
		set.setUserAgentString(set.getUserAgentString() + "webview");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		// A missing "url" extra loads an empty string instead of passing null.
		webView.loadUrl(url == null ? "" : url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}

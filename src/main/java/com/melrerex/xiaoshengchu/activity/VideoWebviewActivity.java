/*
 * Shows a page in a full-screen WebView with the toolbar hidden, using the url extra and
 * defaulting to an empty string. It logs an analytics event each time a page finishes loading.
 * onCreate reads the extras and then init builds the view and loads the URL. The activity's pause,
 * resume and destroy are forwarded to the WebView.
 */
package com.melrerex.xiaoshengchu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class VideoWebviewActivity extends BaseActivity {

    WebView webView;
    Context context;

    String URL = "";
    String title = "";

    TextView tv_title;

    private RelativeLayout toolBaRelativeLayout;

    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.ask_webview);// 这个布局包含了后退H5  + 标题 + 一个webview
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("url")) {
                URL = intent.getExtras().getString("url");
            }
            if (intent.getExtras().containsKey("title")) {
                title = intent.getExtras().getString("title");
            }
        }
        // Read without a null check. A missing extra makes the logged text "null 视频".
        info = intent.getStringExtra("info");

        init();
    }

    private void init() {
        // initView must run first because it assigns toolBaRelativeLayout, which is hidden on the
        // next line.
        initView();
        toolBaRelativeLayout.setVisibility(View.GONE);
        loadURL();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        Button bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        toolBaRelativeLayout = (RelativeLayout) findViewById(R.id.rl_toolbar);

        /* 加载WEBVIEW */
        webView = (WebView) findViewById(R.id.wv_web);

        WebSettings set = webView.getSettings();//获得webview的配置项
        // JavaScript, DOM storage, database and cache support are switched on so the page can run
        // its own scripts and keep local state.
        set.setJavaScriptEnabled(true); // 设置使用够执行JS脚本
        set.setAllowFileAccess(true); // 允许访问文件
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setLoadsImagesAutomatically(true); // 支持自动加载图片
        set.setUseWideViewPort(true); // 适应分辨率
        // 缓存的问题
        set.setAppCacheEnabled(true);
        set.setDatabaseEnabled(true);
        // HTML5
        set.setDomStorageEnabled(true);
        set.setSaveFormData(true);// 保存表单数据
        set.setSupportMultipleWindows(true);// 多窗口
        // UA
        String ua = set.getUserAgentString();
        // Adds "webview" straight onto the stock user agent with no separator, so a page can
        // detect this view by that suffix.
        set.setUserAgentString(ua + "webview");

        set.setPluginState(WebSettings.PluginState.ON);
        webView.setDrawingCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            // Fires for every page that finishes, so each navigation inside the view logs another
            // exam_info event with the same info text.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Map<String, String> agentMap = new HashMap<String, String>();
                agentMap.put("test", info+" 视频");
                MobclickAgent.onEvent(context, "exam_info", agentMap);
            }

        });



        // Both overrides only call the default WebChromeClient behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }
        });

    }

    @Override
    protected void onPause() {// 结束
        super.onPause();
        // Forwards the pause so the WebView stops its work while the screen is hidden. onResume
        // restarts it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    private void loadURL() {
        webView.loadUrl(URL);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clears the cache and releases the WebView after the activity is torn down. The null
            // check covers a view that was never created.
            webView.clearCache(true);
            webView.clearView();
            webView.freeMemory();
            webView.destroy();
        }
    }



}

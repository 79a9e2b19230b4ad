/*
 * Shows a launch splash image chosen by screen aspect ratio, then opens the next screen. A message
 * is posted after 50 ms, and its handler posts another one second later that calls changeView.
 * changeView opens the guide on the first run and the home screen otherwise, then finishes. sizes
 * and splashUrls are parallel arrays: the index of the ratio closest to the screen's width/height
 * ratio picks the drawable.
 */
package com.melrerex.xiaoshengchu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity {

	Context context;
	private ImageView iv_splash;
	private final int START_SPLASH = 1;
	private final int STOP_SPLASH = 2;
	private final int CHANGE_VIEW = 3;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			splashHandle(msg.what);
		}
	};

	public void splashHandle(int what) {

		switch (what) {
		case START_SPLASH:

			handler.sendEmptyMessageDelayed(STOP_SPLASH, 1000);// 发送消息停 掉启动页
			break;
		case STOP_SPLASH:
			changeView();

			break;

		case CHANGE_VIEW:
			changeView();

			break;
		}

	}

	/*************************** Splash image *************************************/
	float[] sizes = new float[] { 0.6f, 2.0f / 3, 0.5625f, 0.625f };

	private void setSplashImage() {
		// Example: 1080x2340 gives 0.4615. The gaps are 0.138, 0.205, 0.101 and 0.163, so index 2
		// wins and splash_9x16 is used.
		float targe = Define.widthPx * 1.0f / Define.heightPx;
		int sizeIndex = min(sizes, targe);
		ImageLoader.getInstance().displayImage(getSplashBySizeIndex(0, sizeIndex), iv_splash);
	}

	String[] splashUrls = new String[] { "drawable://" + R.drawable.splash_3x5,
			"drawable://" + R.drawable.splash_2x3,
			"drawable://" + R.drawable.splash_9x16,
			"drawable://" + R.drawable.splash_5x8 };

	/**
	 * The first argument is ignored, and only sizeIndex selects the URL.
	 */
	String getSplashBySizeIndex(int i, int sizeIndex) {
		return splashUrls[sizeIndex];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局
		welcomeView = LayoutInflater.from(this)
				.inflate(R.layout.welcome, null);
		setContentView(welcomeView);

		/****************************** splash image  ************************************/
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		setSplashImage();

		/****************************** splash image end  ************************************/

		handler.sendEmptyMessageDelayed(START_SPLASH, 50);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending STOP_SPLASH so changeView cannot start another screen after this one is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 切换界面
	private void changeView() {

		Intent intent = new Intent(this, HomeActivity.class);
		// Loads the saved settings before appfirstrun is read, so the stored value is what counts.
		MSApp.getInstance().persistLoad();

		if (MSApp.getInstance().appSettings.appfirstrun.equals("true")) {
			intent = new Intent(this, GuideActivity.class);

			MSApp.getInstance().appSettings.appfirstrun = "false";
			// Saving "false" sends every later launch straight to HomeActivity.
			MSApp.getInstance().persistSave();

			MobclickAgent.onEvent(this, "first_start");// 统计首次启动
		}

		startActivity(intent);
		// Finishing the splash removes it from the back stack.
		finish();
	}

	private View welcomeView;

	@Override
	protected void onPause() {
		pause = true;
		super.onPause();
	}

	boolean pause = false;

	@Override
	protected void onResume() {
		pause = false;


		super.onResume();
	}

	// 返回数组中与 targe 最接近的元素下标
	int min(float[] arr, float targe) {
		int index = 0;
		if (arr == null || arr.length <= 0)
			return index;

		// 100 is larger than any gap between ratios of real screens. Because the comparison is
		// strict, a tie keeps the earlier index. An empty array returns 0.
		float mindel = 100f;
		for (int i = 0; i < arr.length; i++) {

			float x = arr[i];

			float nowdel = Math.abs(x - targe);

			if (nowdel < mindel) {
				index = i;
				mindel = nowdel;
			}
		}
		return index;
	}
}

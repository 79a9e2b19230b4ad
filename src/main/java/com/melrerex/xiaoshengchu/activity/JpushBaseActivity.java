package com.melrerex.xiaoshengchu.activity;

import cn.jpush.android.api.JPushInterface;

/**
 * A screen that reports its resume and pause to JPush.
 */
public class JpushBaseActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}

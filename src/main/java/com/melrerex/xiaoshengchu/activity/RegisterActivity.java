/*
 * Hosts registration. A RegisterView is the content, and a RegisterActivityImpl is built from it
 * and the intent. onStop and onDestroy are forwarded to the impl before the framework's own
 * handling.
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.RegisterActivityImpl;
import com.melrerex.xiaoshengchu.view.RegisterView;

/**
 * 注册（手机或邮箱）
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new RegisterView(this);
		setContentView(view);
		baseActivityImpl = new RegisterActivityImpl(this, view, getIntent());
	}

	@Override
	public void onStop() {
		// The null check covers an onCreate that ended before the impl was created.
		if (baseActivityImpl != null) {
			baseActivityImpl.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (baseActivityImpl != null) {
			baseActivityImpl.onDestroy();
		}
		super.onDestroy();
	}
}

/*
 * Hosts the paper reader. A ReadPaperView is the content, and a ReadPaperActivityImpl is built
 * from it and the intent. New intents, results of the screens it starts, and its own destruction
 * all go to the impl.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.ReadPaperActivityImpl;
import com.melrerex.xiaoshengchu.view.ReadPaperView;

/**
 * The paper reader. It is singleTask (manifest): the login and registration screens start it with
 * no paper so that the open reader gets the intent in onNewIntent and resumes sending the paper.
 */
public class ReadPaperActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new ReadPaperView(this);
		setContentView(view);
		baseActivityImpl = new ReadPaperActivityImpl(this, view, getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// getIntent() is not replaced by a new intent, so the impl must read the intent passed
		// here.
		super.onNewIntent(intent);
		((ReadPaperActivityImpl) baseActivityImpl).onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login (103) and binding an email or mobile (102) come back here.
		if (baseActivityImpl != null) {
			((ReadPaperActivityImpl) baseActivityImpl).onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The impl closes the open PDF here.
		if (baseActivityImpl != null) {
			baseActivityImpl.onDestroy();
		}
		super.onDestroy();
	}
}

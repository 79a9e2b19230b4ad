/*
 * Hosts the feedback screen. It makes a FeedbackView the content, hands that view and the intent
 * to FeedbackActivityImpl, and forwards onStop to the impl before the framework's own stop.
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.FeedbackActivityImpl;
import com.melrerex.xiaoshengchu.view.FeedbackView;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new FeedbackView(this);
		setContentView(view);
		baseActivityImpl = new FeedbackActivityImpl(this, view, getIntent());
	}

	@Override
	public void onStop() {
		if (baseActivityImpl != null) {
			baseActivityImpl.onStop();
		}
		super.onStop();
	}
}

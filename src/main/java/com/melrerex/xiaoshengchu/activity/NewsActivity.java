/*
 * Hosts the news screen. A NewsView and a NewsActivityImpl are both built from the launching
 * intent, and onDestroy is forwarded to the impl before the framework's own.
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.NewsActivityImpl;
import com.melrerex.xiaoshengchu.view.NewsView;

public class NewsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Unlike the other impl-backed screens here, the view also receives the intent.
		view = new NewsView(this, getIntent());
		setContentView(view);
		baseActivityImpl = new NewsActivityImpl(this, view, getIntent());
	}

	@Override
	protected void onDestroy() {
		// The impl unregisters its network receiver here.
		if (baseActivityImpl != null) {
			baseActivityImpl.onDestroy();
		}
		super.onDestroy();
	}
}

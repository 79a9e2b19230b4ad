/*
 * First-run guide: it shows a full-screen GuideView with no title bar and passes left swipes to a
 * GuideActivityImpl built from the view and launch intent. Right swipes are ignored.
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.GuideActivityImpl;
import com.melrerex.xiaoshengchu.view.GuideView;

/**
 * 新手引导
 * 
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		view = new GuideView(this);
		this.setContentView(view);

		setSlideCallback(new SlideCallback() {

			@Override
			public void slideRight() {

			}

			@Override
			public void slideLeft() {
				// The callback is registered before baseActivityImpl is assigned below, so the
				// null check skips swipes that arrive before it exists.
				if (baseActivityImpl != null)
					((GuideActivityImpl) baseActivityImpl).slideLeft();
			}
		});

		baseActivityImpl = new GuideActivityImpl(this, view, getIntent());
	}
}

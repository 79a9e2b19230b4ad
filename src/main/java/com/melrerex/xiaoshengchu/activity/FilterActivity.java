/*
 * Hosts the screen for picking one filter value. A FilterView is the content, and a
 * FilterActivityImpl is built from that view and the launching intent, which carries the Filters
 * under "filters".
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.FilterActivityImpl;
import com.melrerex.xiaoshengchu.view.FilterView;

public class FilterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new FilterView(this);
		setContentView(view);
		baseActivityImpl = new FilterActivityImpl(this, view, getIntent());
	}
}

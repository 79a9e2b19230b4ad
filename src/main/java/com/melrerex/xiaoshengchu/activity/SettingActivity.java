/*
 * Settings screen that displays a SettingView and hands its behaviour to a SettingActivityImpl
 * created in onCreate. Start, stop, destroy and activity results are all forwarded to that impl.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.SettingActivityImpl;
import com.melrerex.xiaoshengchu.view.SettingView;

public class SettingActivity extends JpushBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new SettingView(this);
		setContentView(view);
		// The impl is created after setContentView, so it receives the view already attached,
		// along with the launching intent.
		baseActivityImpl = new SettingActivityImpl(this, view, getIntent());
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {

		super.onPause();
	}

	
 	/**
 	 * The body is empty, so a new intent is not passed on to the impl, and getIntent keeps
 	 * returning the launching intent.
 	 */
 	@Override
	protected void onNewIntent(Intent intent) {

	}
 	
 	@Override
 	public void onStart() {
 		if(baseActivityImpl != null){
			baseActivityImpl.onStart();
		}
       super.onStart();
 	}


	@Override
	public void onStop() {
		if(baseActivityImpl != null){
			baseActivityImpl.onStop();
		}
		super.onStop();
	}

	
	
	@Override
	protected void onDestroy() {
		if(baseActivityImpl != null){
			baseActivityImpl.onDestroy();
		}
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The cast is needed to reach onActivityResult on SettingActivityImpl; the result is
		// forwarded before the superclass call.
		if(baseActivityImpl != null){
			((SettingActivityImpl)baseActivityImpl).onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

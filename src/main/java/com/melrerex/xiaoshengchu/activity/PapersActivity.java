/*
 * Hosts the paper list. A PapersView is the content, and a PapersActivityImpl is built from it and
 * the intent. Results of the screens it starts, and its own destruction, are passed to the impl,
 * which does the work; the activity only forwards them.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.melrerex.xiaoshengchu.activity_impl.PapersActivityImpl;
import com.melrerex.xiaoshengchu.view.PapersView;

public class PapersActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new PapersView(this);
		setContentView(view);
		baseActivityImpl = new PapersActivityImpl(this, view, getIntent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The filters chosen on FiltersActivity (request 101) come back here.
		if (baseActivityImpl != null) {
			((PapersActivityImpl) baseActivityImpl).onActivityResult(requestCode, resultCode, data);
		}
		// The impl sees each result before the framework's default handling runs.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The impl unregisters its "clear" and network receiver here.
		if (baseActivityImpl != null) {
			baseActivityImpl.onDestroy();
		}
		super.onDestroy();
	}
}

/*
 * Hosts the list picker. A ListPickerView is built with a ListPickerActivityImpl from the intent,
 * a return icon and a return label close the screen, and onStop is forwarded to the impl.
 */
package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.activity_impl.ListPickerActivityImpl;
import com.melrerex.xiaoshengchu.view.ListPickerView;

/**
 * 列表选择（年级、身份）。From registration a pick is the only way out.
 */
public class ListPickerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new ListPickerView(this);
		setContentView(view);
		baseActivityImpl = new ListPickerActivityImpl(this, view, getIntent());
		// One listener serves both the icon and the label. It calls finish directly, so these two
		// still close the screen while the back key is blocked.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.iv_return).setOnClickListener(back);
		findViewById(R.id.tv_return).setOnClickListener(back);
	}

	@Override
	public void onBackPressed() {
		// When the impl's fromRegister flag is set, the back key is swallowed and nothing happens.
		// The return icon and label still close the screen.
		if (!((ListPickerActivityImpl) baseActivityImpl).fromRegister) {
			super.onBackPressed();
		}
	}

	@Override
	public void onStop() {
		if (baseActivityImpl != null) {
			baseActivityImpl.onStop();
		}
		super.onStop();
	}
}

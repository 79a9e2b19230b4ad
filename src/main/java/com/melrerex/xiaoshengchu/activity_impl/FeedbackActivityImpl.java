/*
 * Provides a feedback form screen. The send button rejects empty text, shows a progress dialog,
 * then passes the text and a token to ApiCaller.feedback; the token is the stored login token, or
 * an empty string when not logged in. feedbackHandler receives the result. On ErrorCode.OK it
 * hides the keyboard, finishes the activity and shows "发送成功". Otherwise it shows the server
 * message, or a default, through one reused toast. Either way the dialog is dismissed 300 ms
 * later.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.web.ApiCaller;

public class FeedbackActivityImpl extends BaseActivityImpl {

	private ProgressDialog dialog;

	private EditText et_content;
	/**
	 * Holds the last toast so showToast replaces it instead of stacking; it is cancelled on focus
	 * change and in onStop.
	 */
	private Toast mToast;

	/**
	 * 反馈回调函数
	 */
	ApiCaller.ResultHandler<Integer> feedbackHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				String mesString = "发送成功";
				InputMethodManager m = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				((Activity)context).finish();
				Toast.makeText(context, mesString, Toast.LENGTH_LONG).show();
			} else {
				String message = "发送失败";
				// An empty server message falls back to the default "发送失败".
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				showToast(message);
			}
			// Runs on both the success and failure paths; the isShowing check skips dismissal if
			// the user already cancelled the dialog.
			getContentView().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
				}
			}, 300);
		}
	};

	public FeedbackActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		initialize();
	}

	@Override
	public void initialize() {
		initViews();
		initData();
		loadData();
	}

	@Override
	public void initViews() {
		Button bt_back =(Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager m = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
				((Activity)context).finish();
			}
		});
		
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				cancelToast();
			}
		});
		// Focus is requested through a short delayed post rather than directly while the views are
		// being set up.
		getContentView().postDelayed(new Runnable() {
			@Override
			public void run() {
				et_content.requestFocus();
			}
		}, 8);
		
		Button bt_send = (Button)findViewById(R.id.bt_send);
		bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected; text of spaces only is sent.
				if(et_content.getText().toString().equals("")){
					showToast("反馈内容不能为空");
					return;
				}
				// Showing is posted to the content view, and the isShowing check keeps a second
				// click from calling show again.
				getContentView().post(new Runnable() {
					@Override
					public void run() {
						if(dialog != null && !dialog.isShowing()){
							dialog.show();
						}
					}
				});
				// Stays empty unless the app reports a logged-in user.
				String token = "";
				if(MSApp.getInstance().IsLogin())
					token = MSApp.getInstance().appSettings.token;
				MSApp.getInstance().persistLoad();
				ApiCaller.feedback(et_content.getText().toString(), token, feedbackHandler);
			}
		});

		initProgressDialog();
	}


	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		// The dialog is cancellable, so the user can dismiss it before the result arrives.
		dialog.setCancelable(true);
	}


	private void cancelToast() {
		if (mToast != null)
			mToast.cancel();
	}

	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		// Cancelled in onStop so a pending message is not left on screen after leaving.
		cancelToast();
	}

	@Override
	public void onDestroy() {
		
	}

}

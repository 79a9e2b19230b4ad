/*
 * Forgot-password screen: it checks the typed email, then asks the server to start a password
 * reset for it. An empty entry or a badly formatted address gets a toast and no request. Otherwise
 * ApiCaller.forgotPassword is called with the email and the app's registration id, and its result
 * comes back to fogotHandler. On success the handler hides the keyboard, closes the screen and
 * shows a notice. On failure it shows the server's message. Every toast from showToast goes into
 * the single mToast field, which focus changes and onStop cancel.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.util.StringUtil;
import com.melrerex.xiaoshengchu.web.ApiCaller;

/**
 * 忘记密码
 * 
 */
public class FogotPasswordActivity extends BaseActivity {

	private EditText et_email;
	Context context;
	private Toast mToast;
	
	/**
	 * Cancels the previous toast first, so repeated taps replace the message instead of queueing
	 * several toasts.
	 */
	private void showToast(String tip, int time) {
		cancelToast();
		mToast = Toast.makeText(context, tip, time);
		mToast.show();
	}
	private void showToast(String tip) {
		showToast(tip, Toast.LENGTH_LONG);
	}

	private void cancelToast() {
		if (mToast != null)
			mToast.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field so the anonymous listeners and fogotHandler can make toasts and finish
		// this activity.
		context=this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fogot_password);

		et_email = (EditText) findViewById(R.id.et_email);
		et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				cancelToast();
			}
		}); 

		Button bt_cancle = (Button) findViewById(R.id.bt_cancle);
		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
				finish();
			}
		});

		Button bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check comes before the format check, so a blank field gets its own
				// message rather than a format error.
				if (et_email.getText().toString().equals("")) {
					showToast("邮箱不能为空");
				} else if (!StringUtil.emailFormat(et_email.getText()
						.toString())) {

					showToast("邮箱格式不正确");
				} else {
					ApiCaller.forgotPassword(et_email.getText().toString(),
							MSApp.getInstance().getRegistrationId(),fogotHandler);
				}

			}
		});

	}

	ApiCaller.ResultHandler<Integer> fogotHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer emailresult, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				String mesString = "请登陆邮箱并设置新密码";
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
				((Activity) context).finish();
				// Made with Toast.makeText and not showToast, so it is not stored in mToast and
				// the cancelToast in onStop cannot hide it after finish().
				Toast.makeText(context, mesString, Toast.LENGTH_LONG).show();
			} else {
				String message = "操作失败";
				// An empty server message falls back to the generic failure text.
				if (!error.getMessage().equals(""))
					message = error.getMessage();
				showToast(message);
			}
		}
	};
	
	@Override
	public void onStop(){
	    	super.onStop();
	    	cancelToast();
	    } 

}

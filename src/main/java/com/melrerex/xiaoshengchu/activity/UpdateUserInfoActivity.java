/*
 * Lets a signed-in user bind or verify a mobile number or an email address with a captcha code.
 * onCreate reads intent extras to choose email or SMS mode, then wires the get-code and OK buttons
 * to ApiCaller requests whose results arrive through the ResultHandler fields. A successful
 * captcha send starts a Timer that bumps count once a second and posts to timerHandler, which
 * shows a 90-second countdown on the code button. A successful bind returns the entered value with
 * result code 201, and an expired token wipes the stored login and leads to LoginActivity.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateUserInfoActivity extends BaseActivity {

	Context context = null;

	EditText et_mobile, et_code;
	Button bt_get_code;

	TextView tv_title, tv_bindEmail, tv_phoneNumber;
	User user = null;
	String bindEmail = "";
	Boolean isMain = false;
	boolean isEmail = false;
	private Toast mToast;

	private Timer mTimer;
	/**
	 * -1 means no countdown is running; the first tick fires with no delay and raises it to 0, so
	 * the button first shows 90 seconds left.
	 */
	private int count = -1;

	/**
	 * Colors the first two characters and the last one black, so for "剩余45秒" only the digits keep
	 * the button's own text color; the text must be at least two characters long.
	 */
	private SpannableStringBuilder getVerifyText(String text) {
		int len = text.length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), len - 1, len,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so messages posted
	 * from the Timer's background thread are handled on the UI thread, where the views may be
	 * changed.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Remaining seconds are 90 - count, so count 89 shows 1; at count 90 the else
				// branch stops the timer, resets count to -1 and restores the label and both
				// controls.
				if (bt_get_code != null && 90 - count > 0) {
					bt_get_code.setText(getVerifyText("剩余" + (90 - count) + "秒"));
				} else {
					if (bt_get_code != null) {
						mTimer.cancel();
						mTimer = null;
						count = -1;
						bt_get_code.setText("获取验证码");
						bt_get_code.setEnabled(true);
						et_mobile.setEnabled(true);
					}
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		// Only the presence of the "main" extra matters; its value is never read.
		isMain = intent.hasExtra("main");
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("user")) {
			user = (User) intent.getSerializableExtra("user");
		}

		// Falls back to an empty User when no "user" extra was passed.
		if (user == null) {
			user = new User();
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_userinfo);
		Button bt_cancle = (Button) findViewById(R.id.bt_cancle);
		final Button bt_ok = (Button) findViewById(R.id.bt_ok);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		et_mobile.setOnFocusChangeListener(myOnFocusChangeListener);
		et_code.setOnFocusChangeListener(myOnFocusChangeListener);
		bt_get_code = (Button) findViewById(R.id.bt_get_code);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_bindEmail = (TextView) findViewById(R.id.tv_bindEmail);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		tv_bindEmail.setVisibility(View.GONE);
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0);
				finish();
			}
		});

		bindEmail = intent.getStringExtra("bindEmail");

		// The "email" extra selects email mode; otherwise the same et_mobile field takes a phone
		// number and codes go by SMS.
		if (intent.hasExtra("email")) {
			isEmail = true;
			tv_phoneNumber.setText("邮箱    ");
			et_mobile.setHint("请输入邮箱地址");
			bt_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an empty string is rejected here; the address is not checked for format
					// before it is sent.
					if (et_mobile.getText().toString().equals("")) {
						showToast("邮箱地址不能为空");
					} else if (et_code.getText().toString().equals("")) {
						showToast("验证码不能为空");
					} else {
						ApiCaller.bindEmail(MSApp.getInstance().appSettings.token,
								et_mobile.getText().toString(), et_code.getText().toString(),
								modifyEmailHandler);

					}
				}
			});

			bt_get_code.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (et_mobile.getText().toString().equals("")) {
						showToast("邮箱地址不能为空");
					} else {
						// The button and the address field are locked before the request so the
						// target cannot change while a code is pending; send_captchaHandler
						// unlocks them on failure, the countdown's end does it on success.
						bt_get_code.setEnabled(false);
						et_mobile.setEnabled(false);
						et_code.setText("");
						ApiCaller.sendCaptcha("email", et_mobile.getText().toString(), "1",
								send_captchaHandler);
					}
				}
			});
		} else {// 非EMAIL
			isEmail = false;
			bt_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (et_mobile.getText().toString().equals("")) {
						showToast("手机号码不能为空");
					} else if (et_code.getText().toString().equals("")) {
						showToast("验证码不能为空");
					} else {
						ApiCaller.bindMobile(MSApp.getInstance().appSettings.token,
								et_mobile.getText().toString(), et_code.getText().toString(),
								modifyHandler);
					}
				}
			});

			// Same flow as the email branch, but the captcha channel is "sms" and a successful
			// bind lands in modifyHandler.
			bt_get_code.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (et_mobile.getText().toString().equals("")) {
						showToast("手机号码不能为空");
					} else {
						bt_get_code.setEnabled(false);
						et_mobile.setEnabled(false);
						et_code.setText("");
						ApiCaller.sendCaptcha("sms", et_mobile.getText().toString(), "1",
								send_captchaHandler);
					}
				}
			});
		}
		// Runs after the mode branch, so these extras only change the title and label; if both are
		// present, the bindMobile title wins.
		if (intent.hasExtra("bindEmail")) {
			tv_title.setText("绑定邮箱");
			tv_bindEmail.setVisibility(View.VISIBLE);
		}
		if (intent.hasExtra("bindMobile")) {
			tv_title.setText("验证手机");
		}
		
	}

	/**
	 * Handles the bindMobile reply. On success, and only when opened with "main", it reloads the
	 * stored settings, replaces username with the entered number and saves them; it then returns
	 * the number under "mobile" with code 201 and closes. Any other non-token error shows the
	 * server message, or the default one when that message is empty.
	 */
	ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				String mesString = "修改成功";
				if (isMain) {
					MSApp.getInstance().persistLoad();
					MSApp.getInstance().appSettings.username = et_mobile.getText()
							.toString();
					MSApp.getInstance().persistSave();
				}
				Intent intent = new Intent();
				intent.putExtra("mobile", et_mobile.getText().toString());
				setResult(201, intent);
				((Activity) context).finish();
				// finish() only schedules teardown, so the window token is still valid for hiding
				// the keyboard here.
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0);

				Toast.makeText(context, mesString, Toast.LENGTH_SHORT).show();
			} else if (error.getErrorCode() == ErrorCode.TokenExpire) {
				clearUserInfo();
			} else {
				String message = "修改失败";
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				showToast(message);
			}
		}
	};
	
	/**
	 * Same steps as modifyHandler but for bindEmail; the email address is also returned under the
	 * "mobile" key and becomes the stored username when isMain is set.
	 */
	ApiCaller.ResultHandler<Integer> modifyEmailHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				String mesString = "修改成功";
				if (isMain) {
					MSApp.getInstance().persistLoad();
					MSApp.getInstance().appSettings.username = et_mobile.getText()
							.toString();
					MSApp.getInstance().persistSave();
				}
				Intent intent = new Intent();
				intent.putExtra("mobile", et_mobile.getText().toString());
				setResult(201, intent);
				((Activity) context).finish();
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0);

				Toast.makeText(context, mesString, Toast.LENGTH_SHORT).show();
			} else if (error.getErrorCode() == ErrorCode.TokenExpire) {
				clearUserInfo();
			} else {
				String message = "修改失败";
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				showToast(message);
			}
		}
	};

	/**
	 * On success it toasts a message chosen by isEmail and starts a timer ticking every 1000 ms
	 * from now; count is raised on the timer thread and read on the UI thread via timerHandler. On
	 * failure it shows the server message or the default and unlocks the controls for a retry.
	 */
	ApiCaller.ResultHandler<Integer> send_captchaHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				if (isEmail) {
					showToast(context.getResources().getString(
							R.string.verify_email_success));
				} else {
					showToast(context.getResources().getString(
							R.string.verify_mobile_success));
				}
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					public void run() {
						count++;
						timerHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			} else {
				String message = "发送失败";
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				if (message.equals("发送失败")) {
				}
				showToast(message);
				bt_get_code.setEnabled(true);
				et_mobile.setEnabled(true);
			}
		}

	};

	/**
	 * Any focus change in either input hides the current toast so it does not cover the field
	 * being edited.
	 */
	private OnFocusChangeListener myOnFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			cancelToast();
		}
	};

	/**
	 * Cancels the previous toast first, so a new message replaces the old one rather than waiting
	 * behind it.
	 */
	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick is posted to a destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelToast();
	}

	/**
	 * Blanks the token and username, sets the login flag to "false" and saves this at once; the
	 * dialog's confirm button then opens LoginActivity with isFormSettingActivity set and closes
	 * this screen.
	 */
	private void clearUserInfo() {
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("用户信息过期，请重新登录");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("isFormSettingActivity", true);
				context.startActivity(intent);
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}

/*
 * Changes the user's password. The OK button checks both fields locally, and only if they pass and
 * the network is up does it call ApiCaller.modifyPassword with the stored token. modifyHandler
 * then closes the screen with result 201 on success, wipes the login and asks for a new one when
 * the token has expired, or otherwise shows the server's message. Toasts go through showToast,
 * which keeps one on screen at a time and is cancelled in onStop.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.web.ApiCaller;

/**
 * 修改密码（ApiCaller.modifyPassword）
 */
public class ModifyPasswordActivity extends BaseActivity {

	Context context;
	EditText et_old_password, et_new_password;
	/**
	 * The last toast shown, kept so that the next message or onStop can cancel it before its long
	 * duration runs out.
	 */
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_password);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);

		findViewById(R.id.bt_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
			}
		});
		findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = et_old_password.getText().toString();
				String newPassword = et_new_password.getText().toString();
				// The checks run in order and stop at the first failure: empty fields, then a new
				// password shorter than 6 characters, then no network. Example: old "abc" with new
				// "12345" shows "密码长度不能小于6" and makes no call.
				if (oldPassword.equals("") || newPassword.equals("")) {
					showToast("密码不能为空");
				} else if (newPassword.length() < 6) {
					showToast("密码长度不能小于6");
				} else if (!MSApp.getInstance().isConnectNet()) {
					showToast("网络没连接");
				} else {
					ApiCaller.modifyPassword(oldPassword, newPassword,
							MSApp.getInstance().appSettings.token, modifyHandler);
				}
			}
		});
	}

	ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			// The Integer result is not read; only the error code decides the outcome.
			if (error.getErrorCode() == ErrorCode.OK) {
				hideKeyboard();
				// Result 201 tells the caller that the password was changed.
				setResult(201);
				finish();
				Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
			} else if (error.getErrorCode() == ErrorCode.TokenExpire) {
				clearUserInfo();
			} else {
				// 3008: "原密码错误"
				showToast(error.getMessage().equals("") ? "修改失败" : error.getMessage());
			}
		}
	};

	private void clearUserInfo() {
		// The settings are loaded first, so the save writes back the current values with only the
		// token, the login flag and the username reset.
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("用户信息过期，请重新登录");
		builder.setTitle("提示");
		// The dialog's button, not the error itself, opens LoginActivity marked with
		// "isFormSettingActivity" and closes this screen.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("isFormSettingActivity", true);
				startActivity(intent);
				finish();
			}
		});
		builder.create().show();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_old_password.getWindowToken(), 0);
	}

	private void showToast(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mToast != null) {
			mToast.cancel();
		}
	}
}

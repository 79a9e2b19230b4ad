/*
 * Runs the registration screen, which works in phone mode or email mode. The register button
 * checks the username, password and nickname fields and asks the server for a captcha through
 * ApiCaller.sendCaptcha. On success, registerHandler opens VerifyMobileActivity for a result and
 * passes it the entered values. The constructor reads flags from the launching intent, and
 * initData uses them to choose what the skip button does. loginHandler passes its result on to
 * userinfoHandler, which broadcasts the new state and moves on to RegisterExActivity. A
 * "golddisplay" receiver is registered in initialize and unregistered in onDestroy.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.AskWebviewActivity;
import com.melrerex.xiaoshengchu.activity.HomeActivity;
import com.melrerex.xiaoshengchu.activity.ReadPaperActivity;
import com.melrerex.xiaoshengchu.activity.RegisterExActivity;
import com.melrerex.xiaoshengchu.activity.SettingActivity;
import com.melrerex.xiaoshengchu.activity.VerifyMobileActivity;
import com.melrerex.xiaoshengchu.component.GoldDisplay;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.StringUtil;
import com.melrerex.xiaoshengchu.web.ApiCaller;

public class RegisterActivityImpl extends BaseActivityImpl {

	private EditText et_username;
	private EditText et_password;
	private EditText et_nickname;
	private Button bt_add_info;//补充信息按钮
	private Button bt_cancle;//跳过按钮
	private Button bt_return;//返回按钮
	LinearLayout ll_gold_container;
	GoldDisplay goldDisplay;
	private Toast mToast;
	ProgressDialog dialog;
	private TextView  tv_mobile,tv_title;
	private TextView tv_fogot;
	/**
	 * Starts empty, so when the extra is absent none of the three FromTo checks in initData match.
	 */
	String FromTo="";   // 注册界面有三个入口，标记跳转过来的Activity
	private boolean isFromGuideActivity = false;// 从GuideActivity跳过来,默认false
	private boolean isFormSettingActivity = false;// 从设置界面注册过来的
	/**
	 * True means phone mode and false means email mode. It selects the field validation, the
	 * captcha channel, the labels and the extra key used for the username. tv_fogot flips it.
	 */
	private boolean refresh=true;// 手机号注册还是邮箱注册
	private boolean isSendToEmail=false;//从验证成功的界面跳转过来
	
	private MyBroacastReceivier mReceiver;//金豆广播接收

	/**
	 * Each flag is set by the extra merely being present, and its value is ignored. initialize
	 * runs last, so initData already sees these flags.
	 */
	public RegisterActivityImpl(Context context, View contentView,Intent intent) {
		super(context, contentView,intent);
		if (intent.hasExtra("isFromGuideActivity")) {
			isFromGuideActivity = true;
		} 
		if (intent.hasExtra("isFormSettingActivity")) {
			isFormSettingActivity = true;
		} 
		if (intent.hasExtra("isSendToEmail")) {
			isSendToEmail=true;
		} 
		if (intent.hasExtra("FromTo")) {
			FromTo=intent.getStringExtra("FromTo");
		}
		initialize();
	}

	/**
	 * Handles the sendCaptcha result using only the error code. On OK it shows a mode-specific
	 * toast and opens VerifyMobileActivity with request code 103. Otherwise it shows the server
	 * message or a default text.
	 */
	ApiCaller.ResultHandler<Integer> registerHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				// 发送验证码成功
				dialog.dismiss();
				if (refresh) {
					Toast.makeText(context, R.string.verify_mobile_success,Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(context, R.string.verify_email_success,Toast.LENGTH_LONG).show();
				}
				
				Intent intent = new Intent(context, VerifyMobileActivity.class);
				intent.putExtra("fromto", FromTo);
				intent.putExtra("refresh", refresh);
				// The same username field goes under "mobile" or "email", matching the mode the
				// captcha was sent for.
				if (refresh) {
					intent.putExtra("mobile",et_username.getText().toString());
				}else {
					intent.putExtra("email",et_username.getText().toString());
				}
				if (isSendToEmail) {
					// This marker is sent as a string, while isFormSettingActivity below is sent
					// as a boolean. The constructor here checks both only for presence.
					intent.putExtra("isSendToEmail", "isSendToEmail");
				}
				if (isFormSettingActivity) {
					intent.putExtra("isFormSettingActivity", true);
				}
				intent.putExtra("nickname",et_nickname.getText().toString());
				intent.putExtra("password",et_password.getText().toString());
				((Activity)context).startActivityForResult(intent,103);
			} else {
				// Used only when the server message is empty.
				String message = "注册失败";
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				showToast(message);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			// Runs after both branches, so the keyboard closes whether the request succeeded or
			// failed.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
		}
	};
	
	/**
	 * On OK with a logged-in app state, reloads persisted settings first so that appSettings.token
	 * is current, then fetches user info into userinfoHandler. On error it only dismisses the
	 * dialog.
	 */
	ApiCaller.ResultHandler<Integer> loginHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				if(MSApp.getInstance().IsLogin()){
					MSApp.getInstance().persistLoad();
					ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token,
							userinfoHandler);
				}
			}else{
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

	};
	
	/**
	 * On OK, sends a "golddisplay" broadcast with goldcount "3" right away. Everything else waits:
	 * it is posted on the content view and runs 1000 ms later. On error it closes the dialog and
	 * finishes the activity.
	 */
	ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {

		@Override
		public void doResult(User result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
				// 广播
				Intent goldIntent = new Intent("golddisplay");
				goldIntent.putExtra("goldcount", "3");
				context.sendBroadcast(goldIntent);
				getContentView().postDelayed(new Runnable() {

					@Override
					public void run() {
						
						// Sends two broadcasts: "login" carrying a "register" extra, then a plain
						// "register". The first is sent as a copy built by the Intent copy
						// constructor.
						Intent intent = new Intent("login");
						intent.putExtra("register", "register");
						context.sendBroadcast(new Intent(intent));
						context.sendBroadcast(new Intent("register"));
						LogicControl.inserOrUpdateUser(result);
						// Called after the user is stored, so the login check now shows
						// bt_add_info and hides bt_cancle.
						loadData();
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
						Intent registerExIntent = new Intent(context,RegisterExActivity.class);
						// The guide flag is forwarded only when it was set, so RegisterExActivity
						// can tell this entry path apart.
						if (isFromGuideActivity) {
							registerExIntent.putExtra("isFromGuideActivity", true);
						}
						context.startActivity(registerExIntent);
						((Activity) context).finish();
					}
				}, 1000);
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				((Activity) context).finish();
			}

		}

	};

	@Override
	public void initialize() {
		// Order matters here. initData replaces listeners on bt_cancle, and loadData changes view
		// visibility, so the views must be found first.
		initViews();
		initData();
		loadData();
		// 创建一个IntentFilter对象
		IntentFilter intentFilter = new IntentFilter();
		// 添加一个action到intentFilter里
		intentFilter.addAction("golddisplay");
		// 创建一个广播器实例
		mReceiver = new MyBroacastReceivier();
		// 将广播器与intentFilter绑定
		context.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void initViews() {
		// The back, skip and return buttons all hide the keyboard and finish. initData may later
		// replace the skip listener set here.
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelToast();
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
				((Activity) context).finish();
			}
		});

		// 取消注册按钮 
		bt_cancle = (Button) findViewById(R.id.bt_cancle);
		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelToast();
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
				((Activity) context).finish();
			}
		});

		//已有账号返回按钮
		bt_return = (Button) findViewById(R.id.bt_return);
		bt_return.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
				((Activity) context).finish();
			}

		});
		
		et_username = (EditText) findViewById(R.id.et_username);
		et_username.setOnFocusChangeListener(myOnFocusChangeListener);

		et_password = (EditText) findViewById(R.id.et_password);
		et_password.setOnFocusChangeListener(myOnFocusChangeListener);
		
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_nickname.setOnFocusChangeListener(myOnFocusChangeListener);
		
		//补充信息按钮
		bt_add_info = (Button) findViewById(R.id.bt_add_info);
		bt_add_info.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RegisterExActivity.class);
				context.startActivity(intent);
			}
		});

		Button bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (refresh) {
					//手机注册模式
					String message = null;
					// The first failing rule wins, so only one toast appears. A phone number
					// passes if it is non-empty and exactly 11 characters long; for example, 10
					// characters fails here before the password is checked.
					if (et_username.getText().toString().equals("")||et_username.length()!=11) {
						message = "请输入正确的手机号码";
					} else if (et_password.getText().toString().equals("")) {
						message = "密码不能为空";
					} else if (et_password.getText().toString().length()<6) {
						message = "密码长度不能小于6";
					} else if (et_nickname.getText().toString().equals("")) {
						message = "昵称不能为空";
					} else if (!MSApp.getInstance().isConnectNet()) {
						message = "网络没连接";
					} else {
						// Shows the dialog only if it is not already visible, so a second tap does
						// not stack it.
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
						//发送验证码
						ApiCaller.sendCaptcha("sms",et_username.getText().toString(),"2",registerHandler);
					}
					// message stays null when the request was sent, so a toast appears only when
					// validation failed.
					if ((message != null) && (!"".equals(message))) {
						showToast(message);
					}
				}else {
					//邮箱注册模式
					String message = null;
					// Email mode uses the same rule chain, but the username must pass
					// StringUtil.emailFormat instead of the length check.
					if (et_username.getText().toString().equals("")||!(StringUtil.emailFormat(et_username.getText().toString()))) {
						message = "请输入正确的邮箱地址";
					} else if (et_password.getText().toString().equals("")) {
						message = "密码不能为空";
					} else if (et_password.getText().toString().length()<6) {
						message = "密码长度不能小于6";
					} else if (et_nickname.getText().toString().equals("")) {
						message = "昵称不能为空";
					} else if (!MSApp.getInstance().isConnectNet()) {
						message = "网络没连接";
					} else {
						if (dialog != null && !dialog.isShowing()) {
							dialog.show();
						}
						//发送验证码
						ApiCaller.sendCaptcha("email", et_username.getText().toString(),"2",registerHandler);
					}
					if ((message != null) && (!"".equals(message))) {
						showToast(message);
					}
				}
			}

		});
		
		tv_mobile=(TextView) findViewById(R.id.tv_mobile);
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		
		tv_fogot=(TextView) findViewById(R.id.tv_fogot);
		
		// refresh starts true, so the screen first opens in phone mode.
		if(refresh){
			tv_mobile.setText("手机号码");
			tv_title.setText("手机注册");
			tv_fogot.setText("无法使用手机注册？");
		}else{
			tv_mobile.setText("邮箱");
			tv_title.setText("邮箱注册");
			tv_fogot.setText("使用手机注册    ");
		}
		
		// Toggles the mode and clears all three fields, so input typed for one mode is never
		// checked under the other mode's rules. It then resets the labels and moves focus back to
		// the username.
		tv_fogot.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (refresh) {
					refresh=false;
				}else {
					refresh=true;
				}
				et_password.setText("");
				et_nickname.setText("");
				et_username.setText("");
				if(refresh){
					tv_mobile.setText("手机号码");
					tv_title.setText("手机注册");
					tv_fogot.setText("无法使用手机注册？");
				}else{
					tv_mobile.setText("邮箱        ");
					tv_title.setText("邮箱注册");
					tv_fogot.setText("使用手机注册    ");
				}
				et_username.requestFocus();
			}
		});

		// The GoldDisplay fills the whole container through MATCH_PARENT on both axes.
		ll_gold_container = (LinearLayout) findViewById(R.id.ll_gold_container);
		goldDisplay = new GoldDisplay(context);
		ll_gold_container.addView(goldDisplay, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The dialog is created at the end of initViews, so it exists before any button can send a
		// request.
		initProgressDialog();
	}

	/**
	 * Each matching condition replaces the skip listener, and a later check overrides an earlier
	 * one. For example, with isFromGuideActivity set and FromTo "Home_Activity", the skip button
	 * opens HomeActivity without finishing this screen.
	 */
	@Override
	public void initData() {
		//从发送验证码到邮箱成功界面
		if (isSendToEmail) {
			bt_cancle.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent mIntent=new Intent(context,ReadPaperActivity.class);
					context.startActivity(mIntent);	
				}
			});
		}
		//从GuideActivity进入注册界面
		if (isFromGuideActivity) {
			bt_cancle.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,HomeActivity.class);
					context.startActivity(mIntent);
					((Activity) context).finish();		
				}
			});
		}
		//从设置按钮点击进入注册界面
		if (isFormSettingActivity) {
			bt_cancle.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,SettingActivity.class);
					context.startActivity(mIntent);
					((Activity) context).finish();		
				}
			});
		}
		// 设置菜单跳转来的
		if (FromTo.equals("Setting_Activity")) {
			bt_cancle.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,HomeActivity.class);
					context.startActivity(mIntent);
				}
			});
		}
		if (FromTo.equals("Home_Activity")) {
			bt_cancle.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,HomeActivity.class);
					context.startActivity(mIntent);
				}
			});
		}
		if (FromTo.equals("AskWebview_Activity")) {
			bt_cancle.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,AskWebviewActivity.class);
					context.startActivity(mIntent);
				}
			});
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden button still keeps its layout space.
	 */
	@Override
	public void loadData() {
		if (MSApp.getInstance().IsLogin()) {
			bt_add_info.setVisibility(View.VISIBLE);
			bt_cancle.setVisibility(View.INVISIBLE);
		}else {
			bt_add_info.setVisibility(View.INVISIBLE);
			bt_cancle.setVisibility(View.VISIBLE);
		}	
	}

	private void initProgressDialog() {
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在注册...");
		// Cancelable, so the back key can dismiss the dialog.
		dialog.setCancelable(true);
	}

	@Override
	public void onStart() {
	}

	/**
	 * Cancels any visible toast so it does not stay on screen after leaving.
	 */
	@Override
	public void onStop() {
		cancelToast();
	}

	/**
	 * Cancels the previous toast first, so at most one toast from showToast is shown at a time.
	 */
	private void showToast(String tip) {
		cancelToast();
		mToast = Toast.makeText(context, tip, Toast.LENGTH_LONG);
		mToast.show();
	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * The null check covers the case where initialize never registered a receiver.
	 */
	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
		}
	}
	
	/**
	 * Shared by all three fields: moving focus to any of them clears the current toast.
	 */
	private View.OnFocusChangeListener myOnFocusChangeListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			cancelToast();
			
		}
	};
	
	/**
	 * Returns early for a null intent and checks the action for null before comparing it, so a
	 * broadcast without an action is ignored.
	 */
	public class MyBroacastReceivier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();// 拿到监听到的广播事件，该广播是在相应的地方通过sendBroadcast发出的
			if (action != null) {
				if (action.equals("golddisplay")) {
				}
			}
		}
	}


}

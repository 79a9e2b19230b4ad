/*
 * Runs a login screen. It checks the account and password, then calls ApiCaller.login 300 ms later
 * behind a progress dialog. On success loginHandler stores the user and asks for today's gold and
 * the user info. userinfoHandler then broadcasts "login" after one second. The receiver registered
 * in initialize catches that broadcast and finishes the activity, so login completes only when the
 * whole chain has run. getGoldCountHandler sends a "golddisplay" broadcast with the count, and
 * onDestroy unregisters the receiver.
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
import com.melrerex.xiaoshengchu.activity.FogotPasswordActivity;
import com.melrerex.xiaoshengchu.activity.RegisterActivity;
import com.melrerex.xiaoshengchu.component.GoldDisplay;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.StringUtil;
import com.melrerex.xiaoshengchu.web.ApiCaller;

public class LoginActivityImpl extends BaseActivityImpl {
	
	EditText et_username,et_password;
	TextView tv_fogot;
	ProgressDialog dialog;
	LinearLayout ll_gold_container;
	GoldDisplay goldDisplay;
	
	 /**
	  * Set when the matching extra is present, whatever its value, and passed on to the register
	  * screen.
	  */
	 private boolean isFromGuideActivity = false;
	 private boolean isFormSettingActivity = false;
	 private MyBroacastReceivier mReceiver;
	 boolean isSendToEmail = false;
	 /**
	  * "Setting_Activity" here makes the receiver set result 201 before finishing.
	  */
	 private String FromTo = "";

    /**
     * 进入该界面有两种动作：成功登陆；返回
     */
    public LoginActivityImpl(Context context, int view_res, Intent intent) {
        // This constructor reads no extras, so all flags keep their defaults.
        super(context, view_res, intent);
        initialize();
    }
    
    public LoginActivityImpl(Context context, View contentView,
            Intent intent) {
        super(context, contentView, intent);
        if(intent.hasExtra("isFromGuideActivity")){
            isFromGuideActivity = true;
        }
        if(intent.hasExtra("isFormSettingActivity")){
            isFormSettingActivity = true;
        }
        if (intent.hasExtra("isSendToEmail")) {
            isSendToEmail = true;
        }
        if (intent.hasExtra("FromTo")) {
            FromTo = intent.getStringExtra("FromTo");
        }
        initialize();
    }

    @Override
    public void initialize() {
        initViews();
        initData();
        loadData();
        // The receiver stays registered until onDestroy unregisters it. A "login" broadcast from
        // any source, including the register screen, closes this screen.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        intentFilter.addAction("logout");
        intentFilter.addAction("golddisplay");
        mReceiver = new MyBroacastReceivier();
        context.registerReceiver(mReceiver, intentFilter);
    }

    private class MyBroacastReceivier extends BroadcastReceiver {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Login and logout both close the screen. Result 201, carrying the received
                // intent, is set only when isSendToEmail is set or the caller was
                // "Setting_Activity"; otherwise the finish leaves the activity's default result.
                if (intent.getAction().equals("login") || intent.getAction().equals("logout")) {
                     if(isSendToEmail){
                         ((Activity)context).setResult(201,intent); 
                     }else if("Setting_Activity".equals(FromTo)){
                         ((Activity)context).setResult(201,intent);
                     }
                     
                     ((Activity)context).finish();
     
                } else if (intent.getAction().equals("golddisplay")) {
                    if (intent.getExtras().containsKey("goldcount")) {
                    }
                }
            }
        }
    }
    
    @Override
    public void initViews() {
        Button bt_back = (Button) findViewById(R.id.bt_back);
    	bt_back.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v)  {
    			// Hides the soft keyboard before finishing so it doesn't stay over the previous
    			// screen.
    			InputMethodManager imm = (InputMethodManager) context  
                        .getSystemService(Context.INPUT_METHOD_SERVICE);  
                imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
                ((Activity)context).finish();
			}
    	});
    	
    	Button bt_cancle = (Button) findViewById(R.id.bt_cancle);
    	bt_cancle.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v)  {
    			InputMethodManager imm = (InputMethodManager) context  
                        .getSystemService(Context.INPUT_METHOD_SERVICE);  
                imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
                ((Activity)context).finish();
			}
    	});
    	
    	et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        et_username.setOnFocusChangeListener(myOnFocusChangeListener);
        et_password.setOnFocusChangeListener(myOnFocusChangeListener);
        Button bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An account passes if it matches the email format or is exactly 11 characters
				// long, whatever they are. For example, "13800000000" passes by length, and "abc"
				// fails both tests.
				if ((!et_username.getText().toString().equals("") && StringUtil.emailFormat(et_username.getText().toString())) || (et_username.getText().length() == 11)) {
					if (et_password.getText().toString().equals("")) {
					    resetToast("密码不能为空");
					} else {
						if (!MSApp.getInstance().isConnectNet()) {
						    resetToast("网络没连接");
						} else {
						    // The dialog is always built in initProgressDialog during initViews,
						    // so this only skips showing it twice.
						    if (dialog != null && !dialog.isShowing()) {
		                        dialog.show();
		                    }
						    // The login call runs 300 ms later on the UI thread and reads both
						    // fields at that moment, not at the click.
						    getContentView().postDelayed(new Runnable() {
		                        @Override
		                        public void run() {
		                            ApiCaller.login(et_username.getText().toString(),
		                                    et_password.getText().toString(),loginHandler);
		                        }
		                        
		                    }, 300);
							
						}
					}

				} else {
				    resetToast("请输入正确格式的帐号");
				}
				

			}
        });
        Button bt_register = (Button) findViewById(R.id.bt_register);
        bt_register.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cancelToast();
				Intent intent = new Intent(context, RegisterActivity.class);
				if(isFromGuideActivity){
	                intent.putExtra("isFromGuideActivity", true);
				}
				if(isFormSettingActivity){
	                intent.putExtra("isFormSettingActivity", true);
				}
				if (isSendToEmail) {
                    // Sent as a string extra; the register screen's side only needs the key to be
                    // present.
                    intent.putExtra("isSendToEmail", "isSendToEmail");
                }
				// Always forwarded, even when empty, so the register screen sees the same origin.
				intent.putExtra("FromTo", FromTo);
				((Activity) context).startActivityForResult(intent, 103);

			}
        });
        tv_fogot = (TextView) findViewById(R.id.tv_fogot);
        tv_fogot.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				cancelToast();
				Intent intent = new Intent(context, FogotPasswordActivity.class);
				context.startActivity(intent);
			}
        });
        
        initProgressDialog();
        
        // The gold widget fills its container.
        goldDisplay = new GoldDisplay(context);
        ll_gold_container  = (LinearLayout) findViewById(R.id.ll_gold_container);
        ll_gold_container.addView(goldDisplay,new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }

    
    private void initProgressDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在登录...");
        // Back can dismiss the dialog, but the pending login call still completes and runs
        // loginHandler.
        dialog.setCancelable(true);
    }
    
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        cancelToast();
    }
    
    private Toast mToast;
    /**
     * Cancels the toast on screen first, so only the newest message shows.
     */
    private void resetToast(String tip, int time) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, tip, time);
        mToast.show();
    }
    private void resetToast(String tip) {
        resetToast(tip, Toast.LENGTH_LONG);
    }
    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
    
    @Override
    public void onDestroy() {
        context.unregisterReceiver(mReceiver);

    }
    
    ApiCaller.ResultHandler<Integer> loginHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
		    // Success needs both an OK code and MSApp reporting a logged-in state. The follow-up
		    // calls start only then.
		    if (error.getErrorCode() == ErrorCode.OK) {
		        if(MSApp.getInstance().IsLogin()){
		            resetToast("登陆成功");
		            User user = new User();
	                // Reloads settings so the username and token used below come from what the
	                // login just stored.
	                MSApp.getInstance().persistLoad();
	                if (MSApp.getInstance().appSettings.username.length() == 11
	                        && !MSApp.getInstance().appSettings.username.contains("@")) {
	                    user.setMobile(MSApp.getInstance().appSettings.username);
	                } else {
	                    user.setEmail(MSApp.getInstance().appSettings.username);
	                }
	                LogicControl.inserOrUpdateUser(user);
		            ApiCaller.getTodayGold(
		                        MSApp.getInstance().appSettings.token, getGoldCountHandler);
		            ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token,
	                        userinfoHandler);
		        }
				
		    } else {
		        // Failures with an empty message show nothing, but the keyboard and dialog are
		        // still cleared below.
		        if(!error.getMessage().equals("")){
		            String message = error.getMessage();
	                resetToast(message);
		        }
		    }
		    
		    // The keyboard and dialog are cleared on both success and failure.
		    InputMethodManager imm = (InputMethodManager) context  
                    .getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);  
		    
		    if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
		}
	};
	
	ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {
        @Override
        public void doResult(User result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                if(result != null){
                    System.out.println("存入数据库的数据：邮箱"+result.getEmail()+"；手机："+result.getMobile()+"；年级ID："+result.getGradeid());
                    LogicControl.inserOrUpdateUser(result);
                }
            }
            // The "login" broadcast goes out whether or not the user info arrived, so the receiver
            // always finishes the screen after a successful login.
            getContentView().postDelayed(new Runnable() {
               @Override
               public void run() {
                   context.sendBroadcast(new Intent("login"));
               }
           }, 1000);
        }
    };
    
	/**
	 * Any focus change on the two fields clears a pending validation message.
	 */
	private View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            cancelToast();
        }
    };

    private ApiCaller.ResultHandler<Integer> getGoldCountHandler = new ApiCaller.ResultHandler<Integer>() {

        @Override
        public void doResult(Integer result, MyError error) {
            // Only a positive count is broadcast, as a string in "goldcount".
            if (error.getErrorCode() == ErrorCode.OK && result > 0) {
                Intent intent = new Intent("golddisplay");
                intent.putExtra("goldcount", result + "");
                context.sendBroadcast(intent);
            }
        }
    };
}

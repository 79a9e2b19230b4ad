/*
 * Runs the settings screen: it shows either the signed-in user's profile or a login prompt, opens
 * editor screens for nickname, grade, identity, contact and password, and handles logout, the push
 * switch and update checks. The constructor calls initialize, which binds views, loads the user
 * from local storage, fills the views, applies the push setting and registers a receiver. Edits
 * come back through onActivityResult, keyed by request codes 102 to 105. They are written locally,
 * passed to ApiCaller, and announced with a "login" broadcast. This screen's own receiver answers
 * that broadcast by calling refresh. The user field and the app-wide settings held by MSApp are
 * the state these methods share.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.FeedbackActivity;
import com.melrerex.xiaoshengchu.activity.ListPickerActivity;
import com.melrerex.xiaoshengchu.activity.LoginActivity;
import com.melrerex.xiaoshengchu.activity.ModifyPasswordActivity;
import com.melrerex.xiaoshengchu.activity.NickNameActivity;
import com.melrerex.xiaoshengchu.activity.UpdateUserInfoActivity;
import com.melrerex.xiaoshengchu.component.GoldDisplay;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

public class SettingActivityImpl extends BaseActivityImpl {

	/**
	 * Only one of these two containers is visible at a time: ll_login when loadData finds a
	 * logged-in user, ll_nologin otherwise.
	 */
	LinearLayout ll_login,ll_nologin;
	TextView tv_mailphone;
	TextView tv_username,tv_nickname,tv_grade,tv_identity, tv_mobile, tv_modify_password,
			tv_modify_mobile;
	TextView tv_version;
	LinearLayout ll_changePassword;
	/**
	 * The profile being shown. It is null while logged out and set by initData. onActivityResult
	 * changes it in place before each local save.
	 */
	User user = null;

	LinearLayout ll_gold_container;
	GoldDisplay goldDisplay;
	
	public SettingActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		
		initialize();
	}

	/**
	 * Shows the same toast whatever result and error arrive; the local login state was already
	 * cleared before the request was made.
	 */
	ApiCaller.ResultHandler<Integer> logoutHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			String mesString = "退出成功";
			Toast.makeText(context, mesString, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Result of setUserInfo. OK shows a success toast, TokenExpire clears the login and asks for a
	 * new one, and any other error shows its message unless that message is empty, in which case
	 * nothing is shown.
	 */
	ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				String mesString = "修改成功";
				Toast.makeText(context, mesString, Toast.LENGTH_SHORT).show();
			} else {
				if (error.getErrorCode() == ErrorCode.TokenExpire) {
					clearUserInfo();
				} else {
					if (!error.getMessage().equals("")) {
						String message = error.getMessage();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		}
	};
    
	/**
	 * Clears token, login flag and username, saves them, then prompts; the dialog's single button
	 * opens LoginActivity with the isFormSettingActivity flag. No "login" or "logout" broadcast is
	 * sent here.
	 */
	private void clearUserInfo() {
		// 清除登录信息
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("用户信息过期，请重新登录");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context,
								LoginActivity.class);
						intent.putExtra("isFormSettingActivity",true);
						context.startActivity(intent);
					}
				});
		builder.create().show();

	}
	
	@Override
	public void initialize() {
		initViews();
		initData();
		loadData();
		refreshPush();
		
		/** 注册广播 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login");
		intentFilter.addAction("logout");
		intentFilter.addAction("register");
		intentFilter.addAction("golddisplay");
		// One receiver per instance, registered here and unregistered in onDestroy.
		mReceiver = new MyBroacastReceivier();
		context.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Reloads the user from local storage and redraws. Called by onStart and by the receiver after
	 * login, logout or register broadcasts.
	 */
	public void refresh() {
		initData();
		loadData();
	}

	@Override
	public void initViews() {

		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		
		Button bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setTextColor(context.getResources().getColor(
				com.viewpagerindicator.R.color.news_color));
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("isFormSettingActivity", true);
				context.startActivity(intent);
			}
		});

		Button bt_logout = (Button) findViewById(R.id.bt_logout);
		bt_logout.setTextColor(context.getResources().getColor(
				com.viewpagerindicator.R.color.news_color));
		bt_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定退出？");
				builder.setTitle("注意");
				// The positive button, labelled "取消", only dismisses. The negative button,
				// labelled "确定", performs the logout.
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Settings are loaded, changed and saved in that order. The
								// broadcast then goes out before the server call, so receivers
								// switch to the logged-out view without waiting for the request.
								MSApp.getInstance().persistLoad();
								// keep the token for the logout request before clearing it
								String token = MSApp.getInstance().appSettings.token;
								MSApp.getInstance().appSettings.token = "";
								MSApp.getInstance().appSettings.login = "false";
								MSApp.getInstance().appSettings.username = "";
								MSApp.getInstance().persistSave();
								context.sendBroadcast(new Intent("logout"));
								ApiCaller.logout(
										token,
										logoutHandler);
							}
						});
				builder.create().show();
			}
		});
        
		
		LinearLayout ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FeedbackActivity.class);
				context.startActivity(intent);
			}
		});
		
		
		LinearLayout ll_version = (LinearLayout) findViewById(R.id.ll_version);
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// Stays empty if the package lookup fails, so the label shows nothing rather than a
		// partial "(V".
		String versionStr = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionStr = "(V"+pi.versionName+")";
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_version.setText(versionStr);
		ll_version.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lets the check run on any network, and installs the listener before update so
				// this screen gets the result as a toast.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0:
							Log.i("--->", "callback result");
							break;
						case 1: // has no update
							Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
							break;
						case 2: // none wifi
							Toast.makeText(context, "没有wifi连接， 只在wifi下更新",Toast.LENGTH_SHORT).show();
							break;
						case 3: // time out
							Toast.makeText(context, "超时", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
				UmengUpdateAgent.update(context);
			}
		});
		
		LinearLayout ll_username = (LinearLayout)findViewById(R.id.ll_username);
		ll_username.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		LinearLayout ll_mobile = (LinearLayout)findViewById(R.id.ll_mobile);
		ll_mobile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		LinearLayout ll_nickename = (LinearLayout)findViewById(R.id.ll_nickename);
        ll_nickename.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NickNameActivity.class);
				// Only the nickname is copied into a fresh User for the editor; its reply comes
				// back under request code 103 with a "nickname" extra.
				User user = new User();
				user.setNickname(SettingActivityImpl.this.user.getNickname());
				intent.putExtra("user", user);
				((Activity)context).startActivityForResult(intent, 103);
				
			}
		});
        LinearLayout ll_grade = (LinearLayout)findViewById(R.id.ll_grade);
        ll_grade.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The picker's reply comes back under request code 104 with "choosed", "id" and
				// "scienceid" extras.
				Intent intent = new Intent(context,ListPickerActivity.class);
				intent.putExtra("type", ListPickerActivityImpl.GRADE_TYPE);
				intent.putExtra("title", "年级");
				User user = new User();
				user.setNickname(user.getGradeid());
				intent.putExtra("user", user);
				((Activity)context).startActivityForResult(intent, 104);
			}
		});
        LinearLayout ll_identity = (LinearLayout)findViewById(R.id.ll_identity);
        ll_identity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reply comes back under request code 105 with "choosed" and "id" extras.
				Intent intent = new Intent(context,ListPickerActivity.class);
				intent.putExtra("type", ListPickerActivityImpl.IDENTITY_TYPE);
				intent.putExtra("title", "身份");
				User user = new User();
				user.setNickname(user.getIdentity());
				intent.putExtra("user", user);
				((Activity)context).startActivityForResult(intent, 105);
			}
		});
        ll_login = (LinearLayout)findViewById(R.id.ll_login);
        ll_nologin = (LinearLayout)findViewById(R.id.ll_nologin);
        
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_mailphone = (TextView) findViewById(R.id.tv_mailphone);
        tv_modify_password = (TextView) findViewById(R.id.tv_modify_password);
        ll_changePassword = (LinearLayout) findViewById(R.id.ll_changePassword);
        ll_changePassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ModifyPasswordActivity.class);
    			((Activity)context).startActivityForResult(intent, 101);
			}
		});
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_modify_mobile = (TextView) findViewById(R.id.tv_modify_mobile);
        tv_modify_mobile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UpdateUserInfoActivity.class);
				intent.putExtra("user", user);
				// Adds the "email" extra only when the saved username has exactly 11 characters
				// and no "@". A 12-character name, or one containing "@", opens the editor without
				// it.
				if(
						MSApp.getInstance().appSettings.username.length() == 11 &&
						!MSApp.getInstance().appSettings.username.contains("@")
						){
					intent.putExtra("email", "email");
				}
				((Activity)context).startActivityForResult(intent, 102);
			}
		});
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_identity = (TextView) findViewById(R.id.tv_identity);
        
        
        TextView tv_push = (TextView) findViewById(R.id.tv_push);
        // Flips the stored push flag: "1" becomes "0", and any other value, including empty,
        // becomes "1". refreshPush then applies it.
        tv_push.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MSApp.getInstance().persistLoad();
				if (MSApp.getInstance().appSettings.push.equals("1")){
					MSApp.getInstance().appSettings.push = "0";
				}
				else{
					MSApp.getInstance().appSettings.push = "1";
				}
				MSApp.getInstance().persistSave();
				refreshPush();
			}
		});

        ll_gold_container = (LinearLayout)findViewById(R.id.ll_gold_container);
        // The gold widget fills its container and is created once per screen instance.
        goldDisplay = new GoldDisplay(context);
        ll_gold_container.addView(goldDisplay,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
	}

	/**
	 * Reads the stored push flag and sets both the switch image and the push service state: "1"
	 * shows switch_on and resumes push, anything else shows switch_off and stops it.
	 */
	void refreshPush(){
		TextView tv_push = (TextView) findViewById(R.id.tv_push);
        MSApp.getInstance().persistLoad();
        if (MSApp.getInstance().appSettings.push.equals("1")){
        	tv_push.setBackgroundResource(R.drawable.switch_on);
        }
        else{
        	tv_push.setBackgroundResource(R.drawable.switch_off);
        }
        
        
        if (MSApp.getInstance().appSettings.push.equals("1")){
        	JPushInterface.resumePush(context);
        }
        else{
        	JPushInterface.stopPush(context);
        }
	}
	
	@Override
	public void initData() {
		// Takes the first local user matching the stored username. If the lookup returns nothing,
		// a blank User is used so loadData can still show the logged-in layout.
		if (MSApp.getInstance().IsLogin()) {
			ArrayList<User> users = LogicControl.getUserWithId(MSApp
					.getInstance().appSettings.username);
			if (users != null && users.size() > 0) {
				user = users.get(0);
				getUsetInfo(user);
			} else {
				user = new User();
				MSApp.getInstance().persistLoad();
			}
		} else {
			user = null;
		}
	}

	public void getUsetInfo(User u) {
		System.out.println(u.getMobile());
		System.out.println(u.getEmail());
		System.out.println(u.getGradeid());
		System.out.println(u.getScienceid());
	}

	@Override
	public void loadData() {
		
		// Needs both the login flag and a non-null user; otherwise only the login prompt is shown.
		if (MSApp.getInstance().IsLogin() && user != null) {
			ll_login.setVisibility(View.VISIBLE);
			ll_nologin.setVisibility(View.GONE);
		
		// The username's shape decides which contact is the headline. With exactly 11 characters
		// and no "@", the mobile is shown and the second row is labelled for email; any other name
		// shows the email and labels the row for a phone number.
		if(MSApp.getInstance().appSettings.username.length() == 11 && !MSApp.getInstance().appSettings.username.contains("@"))
		{
			tv_username.setText(user.getMobile());
			tv_mailphone.setText("邮箱:");
			
			tv_modify_password.setVisibility(View.VISIBLE);
			// A new listener replaces the previous one on each loadData call. Only this branch
			// makes the row visible; the other branch leaves its visibility as it was.
			tv_modify_password.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UpdateUserInfoActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("main", "main");
					((Activity) context)
							.startActivityForResult(intent, 102);
				}
			});
		}
		else
		{
			tv_username.setText(user.getEmail());
			tv_mailphone.setText("手机号:");
			tv_modify_password.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UpdateUserInfoActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("email", "email");
					intent.putExtra("main", "main");
					((Activity)context).startActivityForResult(intent, 102);
				}
			});
		}
		
		// For the "gaokao" target the label is built from gradeid and scienceid. For example,
		// gradeid "12" with scienceid "2" gives "高三理". Gradeid "11" or "12" with any other
		// scienceid leaves the previous text in place. Every other target shows the stored grade
		// name.
		if(Define.PROJECT_TARGET.equals("gaokao")){
			if (user.getGradeid().equals("10")) {
				tv_grade.setText(user.getGrade());
			} else if (user.getGradeid().equals("11")) {
				if (user.getScienceid().equals("1")) {
					tv_grade.setText("高二文");
				} else if (user.getScienceid().equals("2")) {
					tv_grade.setText("高二理");
				}
			} else if (user.getGradeid().equals("12")) {
				if (user.getScienceid().equals("1")) {
					tv_grade.setText("高三文");
				} else if (user.getScienceid().equals("2")) {
					tv_grade.setText("高三理");
				}
			} else {
				tv_grade.setText(user.getGrade());
			}
		}
		else{
			tv_grade.setText(user.getGrade());
		}
		// Identity is stored as a code and shown by the name Filters returns for it.
		tv_identity.setText(Filters.getIdentifyFilter(user.getIdentity())
				.getName());
		// The second contact row shows whichever contact the headline did not.
		if(MSApp.getInstance().appSettings.username.length() == 11 && !MSApp.getInstance().appSettings.username.contains("@"))
		{
			tv_mobile.setText(user.getEmail());
		}
		else
			tv_mobile.setText(user.getMobile());
		tv_nickname.setText(user.getNickname());

		}else {
			ll_login.setVisibility(View.GONE);
			ll_nologin.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onStart() {
		refresh();
	}

	@Override
	public void onStop() {
	}

	/**
	 * Only result codes of 200 or more are handled, so the platform's standard RESULT_OK of -1 and
	 * RESULT_CANCELED of 0 are ignored. Each branch also needs its own extra to be present.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Logger.getLogger().d(data.toString());
		}
		if (resultCode >= 200) {
			if (requestCode == 102) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("mobile")) {
					String mobile = data.getExtras().getString("mobile");
					tv_mobile.setText(mobile);
					// The same shape test as loadData decides the field: an 11-character value
					// with no "@" becomes the mobile, and anything else, such as a 10-character
					// value, becomes the email.
					if(mobile.length() == 11 && !mobile.contains("@"))
					{
						user.setMobile(mobile);
					}
					else
					{
						user.setEmail(mobile);
					}
					LogicControl.inserOrUpdateUser(user);
					// Fetches the server copy after saving locally; userinfoHandler compares its
					// gold with this local user.
					ApiCaller.getUserInfo(
							MSApp.getInstance().appSettings.token, userinfoHandler);

				}
			}
			if (requestCode == 103) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("nickname")) {
					tv_nickname.setText(data.getExtras().getString("nickname"));
					user.setNickname(tv_nickname.getText().toString());
					LogicControl.inserOrUpdateUser(user);
					
					context.sendBroadcast(new Intent("login"));
				}
			}
			if (requestCode == 104) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("choosed")) {
					tv_grade.setText(data.getExtras().getString("choosed"));
					tv_grade.setTag(data.getExtras().getString("id"));
					String scienceid = data.getExtras().getString("scienceid");

					user.setGrade(tv_grade.getText().toString());
					user.setGradeid(tv_grade.getTag().toString());
					if(Define.PROJECT_TARGET.equals("gaokao")){
						user.setScienceid(scienceid);
					}
					LogicControl.inserOrUpdateUser(user);
					
					// This local User shadows the field, so this.user is the edited profile. Only
					// grade, gradeid and, for "gaokao", scienceid are set on the copy passed to
					// setUserInfo.
					User user = new User();
					user.setGradeid(this.user.getGradeid());
					user.setGrade(this.user.getGrade());
					if(Define.PROJECT_TARGET.equals("gaokao")){
					user.setScienceid(scienceid);
					}
					
					ApiCaller.setUserInfo(
							MSApp.getInstance().appSettings.token, user, "",modifyHandler);
					// The receiver on this same screen answers with refresh, which reloads the
					// user from local storage.
					context.sendBroadcast(new Intent("login"));
				}
			}
			if (requestCode == 105) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("choosed")) {
					tv_identity.setText(data.getExtras().getString("choosed"));
					tv_identity.setTag(data.getExtras().getString("id"));
					user.setIdentity(tv_identity.getTag().toString());
					LogicControl.inserOrUpdateUser(user);
					
					// Again only the changed field, identity, is placed on the copy passed to
					// setUserInfo.
					User user = new User();
					user.setIdentity(this.user.getIdentity());
					
					ApiCaller.setUserInfo(
							MSApp.getInstance().appSettings.token, user, "",modifyHandler);
					context.sendBroadcast(new Intent("login"));
					
				}
			}
		}
		
		
		
	}

	@Override
	public void onDestroy() {
		// mReceiver is set in initialize, so this is non-null once construction has finished.
		if(mReceiver != null)
			context.unregisterReceiver(mReceiver);
	}

	/**
	 * Result of getUserInfo. On success it reports any gold gained since the local copy and stores
	 * the server copy.
	 */
	ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {

		@Override
		public void doResult(User result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				if (result != null) {
					
					Logger.getLogger().d("new gold " + result.getGold());
					Logger.getLogger().d("old gold " + user.getGold());
					
					// The gain is new minus old: with 30 from the server and 25 locally, 5 is
					// broadcast as the string "5"; with 20 against 25 the result is -5 and nothing
					// is sent. A gold value that is not an integer makes parseInt throw
					// NumberFormatException.
					int goldcount = Integer.parseInt(result.getGold()) - Integer.parseInt(user.getGold());
					if(goldcount > 0){
						Intent intent = new Intent("golddisplay");
						intent.putExtra("goldcount", goldcount+ "");
						context.sendBroadcast(intent);
					}
					
					// The field user is not replaced here; it is reloaded from storage when the
					// broadcast below triggers refresh.
					LogicControl.inserOrUpdateUser(result);
				}
			}
			// Sent on every outcome, including errors and a null result, so the screen always
			// refreshes.
			context.sendBroadcast(new Intent("login"));
		}
	};
	
	private MyBroacastReceivier mReceiver;

    /**
     * Runs refresh for "login", "logout" and "register". Because this screen also sends "login"
     * itself, its own edits trigger a redraw through here.
     */
    public class MyBroacastReceivier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and intents without an action before comparing strings.
            if (intent == null || intent.getAction() == null)
                return;

            if (intent.getAction().equals("login") || intent.getAction().equals("logout")) {
                refresh();

            } else if (intent.getAction().equals("register")) {
            	refresh();
            	
            } else if (intent.getAction().equals("golddisplay")){

			}

        }

    }
}

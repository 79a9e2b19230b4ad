/*
 * Edits the nickname, grade and identity of the logged-in user, starting from the stored User
 * found by the saved username. Each field row opens a screen for result (103 nickname, 104 grade,
 * 105 identity), and onActivityResult writes the answer into user and redraws. Nothing reaches the
 * server until OK, which sends a fresh User holding only those fields. On success the user is
 * stored, "login" is broadcast, and done() leaves, going on to HomeActivity when the screen was
 * started from the guide.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity_impl.ListPickerActivityImpl;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.view.RegisterExView;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

/**
 * 补充信息：昵称、年级、身份，保存时一次提交（ApiCaller.setUserInfo）。
 */
public class RegisterExActivity extends BaseActivity {

	Context context;
	/**
	 * Starts as an empty User and is replaced by the stored one when found. Every edit changes
	 * this object in place.
	 */
	User user = new User();
	TextView tv_nickname, tv_grade, tv_identity;
	/**
	 * Set by the mere presence of the extra; the extra's value is not read.
	 */
	boolean isFromGuideActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new RegisterExView(this);
		setContentView(view);
		isFromGuideActivity = getIntent().hasExtra("isFromGuideActivity");
		// The first stored user with the saved username is used. If none is found, the empty User
		// stays.
		ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
		if (users != null && users.size() > 0) {
			user = users.get(0);
		}
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		loadData();

		findViewById(R.id.bt_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back saves nothing and drops the edits made so far, but the guide flow still
				// goes on to the home screen.
				done();
			}
		});
		findViewById(R.id.ll_nickname).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NickNameActivity.class);
				User u = new User();
				u.setNickname(user.getNickname());
				intent.putExtra("user", u);
				// Only the nickname is copied into the User sent to NickNameActivity, together
				// with "noneed".
				intent.putExtra("noneed", true);
				startActivityForResult(intent, 103);
			}
		});
		findViewById(R.id.ll_grade).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(ListPickerActivityImpl.GRADE_TYPE, "年级", 104);
			}
		});
		findViewById(R.id.ll_identity).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(ListPickerActivityImpl.IDENTITY_TYPE, "身份", 105);
			}
		});
		findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				User u = new User();
				u.setNickname(user.getNickname());
				u.setGradeid(user.getGradeid());
				u.setScienceid(user.getScienceid());
				u.setIdentity(user.getIdentity());
				// The server receives only these four fields. The grade goes as gradeid and
				// scienceid, not as the grade name.
				ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, u, "", modifyHandler);
			}
		});
	}

	/**
	 * The request code decides which field onActivityResult fills with the answer.
	 */
	void pick(int type, String title, int requestCode) {
		Intent intent = new Intent(context, ListPickerActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivityForResult(intent, requestCode);
	}

	void loadData() {
		tv_nickname.setText(user.getNickname());
		tv_grade.setText(user.getGrade());
		// Identity is kept as an id and shown through the name of Filters.getIdentifyFilter.
		tv_identity.setText(Filters.getIdentifyFilter(user.getIdentity()).getName());
	}

	void done() {
		if (isFromGuideActivity) {
			startActivity(new Intent(context, HomeActivity.class));
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code of 200 or more counts, if extras are present. For example, 201 with
		// "choosed" and "id" sets the grade. RESULT_CANCELED, which is 0, changes nothing.
		if (resultCode >= 200 && data != null && data.getExtras() != null) {
			if (requestCode == 103 && data.hasExtra("nickname")) {
				user.setNickname(data.getStringExtra("nickname"));
			} else if (requestCode == 104 && data.hasExtra("choosed")) {
				user.setGrade(data.getStringExtra("choosed"));
				user.setGradeid(data.getStringExtra("id"));
				// Only the "gaokao" project takes a science id from the grade pick; other projects
				// keep the earlier one.
				if (Define.PROJECT_TARGET.equals("gaokao")) {
					user.setScienceid(data.getStringExtra("scienceid"));
				}
			} else if (requestCode == 105 && data.hasExtra("choosed")) {
				user.setIdentity(data.getStringExtra("id"));
			}
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				// The user is written to local storage only after the server has accepted it.
				LogicControl.inserOrUpdateUser(user);
				sendBroadcast(new Intent("login"));
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				done();
			} else {
				Toast.makeText(context, error.getMessage().equals("") ? "修改失败" : error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}

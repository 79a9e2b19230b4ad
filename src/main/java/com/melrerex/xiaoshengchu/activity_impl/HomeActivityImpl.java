/*
 * Wires the home screen's entries to their screens and shows either the logged-in block with the
 * nickname or the login prompt. open attaches a click handler per view id. On login it can send
 * the exam entry to the login screen or build the lecture page's URL. loadData reads login state
 * and the user record on every call, so it reruns each time the window gets focus back, for
 * example after returning from login or settings.
 */
package com.melrerex.xiaoshengchu.activity_impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.AskWebviewActivity;
import com.melrerex.xiaoshengchu.activity.ExamActivity;
import com.melrerex.xiaoshengchu.activity.LoginActivity;
import com.melrerex.xiaoshengchu.activity.NewsActivity;
import com.melrerex.xiaoshengchu.activity.SettingActivity;
import com.melrerex.xiaoshengchu.activity.TextQuestionsActivity;
import com.melrerex.xiaoshengchu.component.GoldDisplay;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.StringUtil;

import java.util.ArrayList;

/**
 * 首页（HomeView）：登录状态、昵称和各个入口。Refreshes whenever its window regains focus,
 * since HomeActivity1 forwards only onStop.
 */
public class HomeActivityImpl extends BaseActivityImpl {

	LinearLayout ll_login, ll_nologin;
	TextView tv_nickname;

	public HomeActivityImpl(Context context, View contentView, Intent intent) {
		super(context, contentView, intent);
		initialize();
	}

	@Override
	public void initialize() {
		initViews();
		initData();
		loadData();
		// Focus returns after another screen closes, so a login or nickname change made there
		// shows without any onResume hook.
		contentView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				if (hasFocus)
					loadData();
			}
		});
	}

	/**
	 * Every entry carries FromTo = "Home_Activity". The target class decides two special cases:
	 * the exam entry and the lecture web page.
	 */
	void open(int id, final Class<?> cls) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, cls);
				intent.putExtra("FromTo", "Home_Activity");
				// A logged-out user tapping the exam entry lands on LoginActivity instead. The
				// FromTo extra still goes along.
				if (cls == ExamActivity.class && !MSApp.getInstance().IsLogin())
					intent.setClass(context, LoginActivity.class);
				if (cls == AskWebviewActivity.class) {
					// Built at click time rather than in initViews, so the token reflects the
					// login state at the moment of the tap.
					String url = "http://apps.school-portal.example/course/?level=" + Define.PROJECT_TARGET + "&siteid=" + Define.PROJECT_SITEID;
					if (MSApp.getInstance().IsLogin())
						url = url + "&token=" + MSApp.getInstance().appSettings.token;
					intent.putExtra("url", url);
					intent.putExtra("title", "免费讲座");
				}
				context.startActivity(intent);
			}
		});
	}

	@Override
	public void initViews() {
		open(R.id.iv_news, NewsActivity.class);
		open(R.id.ll_news_item, NewsActivity.class);
		open(R.id.iv_papers, TextQuestionsActivity.class);
		open(R.id.ll_setting, SettingActivity.class);
		open(R.id.ll_login, SettingActivity.class);
		open(R.id.ll_nologin, LoginActivity.class);
		open(R.id.ll_question_item, ExamActivity.class);
		// The wish row opens the free lecture web page, not a wish list, and its label is set to
		// match just below.
		open(R.id.ll_wish_item, AskWebviewActivity.class);
		((TextView) findViewById(R.id.tv_news)).setText("学生帮");
		((TextView) findViewById(R.id.tv_wish)).setText("免费讲座");
		((LinearLayout) findViewById(R.id.ll_gold_container)).addView(new GoldDisplay(context),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		ll_nologin = (LinearLayout) findViewById(R.id.ll_nologin);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
		// Both blocks are set on every call, so exactly one of them is visible whatever the
		// previous state was.
		boolean login = MSApp.getInstance().IsLogin();
		ll_login.setVisibility(login ? View.VISIBLE : View.GONE);
		ll_nologin.setVisibility(login ? View.GONE : View.VISIBLE);
		if (login) {
			ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
			// A missing or empty user list gives "", and so does a blank nickname. Both fall back
			// to the text "已登录" on the next line.
			String nickname = users != null && users.size() > 0 ? users.get(0).getNickname() : "";
			tv_nickname.setText(StringUtil.isAllWhiteSpace(nickname) ? "已登录" : nickname);
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
}

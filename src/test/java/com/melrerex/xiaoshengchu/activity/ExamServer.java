package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertTrue;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

/** For the exam tests: a fresh logged-in account (the server and the waiting are Screens'). */
class ExamServer {

	/** Registers and logs in a new email account with the given grade, stored locally as the app does. */
	static String login(String gradeid) {
		final String email = "exam" + System.nanoTime() + "@example.com";
		final MyError[] error = new MyError[1];
		ApiCaller.register(email, "secret1", new ApiCaller.ResultHandler<Integer>() {
			public void doResult(Integer result, MyError e) {
				ApiCaller.login(email, "secret1", new ApiCaller.ResultHandler<Integer>() {
					public void doResult(Integer result, MyError e) {
						error[0] = e;
					}
				});
			}
		});
		Screens.waitFor(() -> error[0] != null);
		assertTrue(error[0].getMessage(), error[0].getErrorCode() == ErrorCode.OK);
		User user = new User();
		user.setEmail(email);
		user.setGradeid(gradeid);
		user.setGrade("高三");
		user.setScienceid("0");
		LogicControl.inserOrUpdateUser(user);
		return MSApp.getInstance().appSettings.token;
	}
}

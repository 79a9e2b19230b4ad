package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.FreshDatabase;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** For the exam tests: the server, waiting on the main looper, and a fresh logged-in account. */
class ExamServer {

	static void start() throws Exception {
		ApiServer.start();
		FreshDatabase.open();
	}

	/** Volley and loopj answer on the main looper from their own threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Registers and logs in a new email account with the given grade, stored locally as the app does. */
	static String login(String gradeid) throws InterruptedException {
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
		await(() -> error[0] != null);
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

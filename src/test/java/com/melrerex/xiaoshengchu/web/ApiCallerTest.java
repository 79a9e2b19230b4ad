package com.melrerex.xiaoshengchu.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.AppSettings;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.User;

import java.util.Random;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * ApiCaller and HttpUtil against the stand-in API server (stubs/server): the account rules the screens
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallerTest {

	/** What a handler was given. */
	static class Reply<T> {
		T result;
		MyError error;
	}

	@Before
	public void startServer() throws Exception {
		server.ApiServer.start();
	}

	/** Makes the call and runs the main looper until loopj has delivered the reply to the handler. */
	static <T> Reply<T> call(Consumer<ApiCaller.ResultHandler<T>> call) throws InterruptedException {
		final Reply<T> reply = new Reply<T>();
		final boolean[] done = new boolean[1];
		call.accept((result, error) -> {
			reply.result = result;
			reply.error = error;
			done[0] = true;
		});
		for (int i = 0; i < 1000 && !done[0]; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("no reply", done[0]);
		return reply;
	}

	static ErrorCode code(Consumer<ApiCaller.ResultHandler<Integer>> call) throws InterruptedException {
		return call(call).error.getErrorCode();
	}

	static String newMobile() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	static AppSettings settings() {
		MSApp.getInstance().persistLoad();
		return MSApp.getInstance().appSettings;
	}

	/** Registers a mobile account through the captcha the server put in its outbox; returns the mobile. */
	static String register(String password) throws InterruptedException {
		String mobile = newMobile();
		assertEquals(ErrorCode.OK, code(h -> ApiCaller.sendCaptcha("sms", mobile, "2", h)));
		String captcha = server.ApiServer.lastCaptcha(mobile);
		assertEquals(ErrorCode.OK, code(h -> ApiCaller.reg_email_reg_email(true, captcha, mobile, "kid", password, h)));
		return mobile;
	}

	static void forgetLogin() {
		AppSettings s = settings();
		s.login = "";
		s.token = "";
		s.username = "";
		MSApp.getInstance().persistSave();
	}

	@Test
	public void registrationNeedsTheCaptchaSentToTheAccount() throws Exception {
		forgetLogin();
		String mobile = newMobile();
		assertEquals(ErrorCode.OK, code(h -> ApiCaller.sendCaptcha("sms", mobile, "2", h)));
		String captcha = server.ApiServer.lastCaptcha(mobile);
		String wrong = captcha.equals("000000") ? "111111" : "000000";

		assertEquals(ErrorCode.CaptchaError2, code(h -> ApiCaller.reg_email_reg_email(true, wrong, mobile, "kid", "pw", h)));
		assertNotEquals("true", settings().login);

		assertEquals(ErrorCode.OK, code(h -> ApiCaller.reg_email_reg_email(true, captcha, mobile, "kid", "pw", h)));
		assertEquals("true", settings().login);
		assertFalse(settings().token.isEmpty());
		assertEquals(mobile, settings().username);
		// the account exists now: a second registration captcha is refused
		assertEquals(ErrorCode.MobileExitst, code(h -> ApiCaller.sendCaptcha("sms", mobile, "2", h)));
	}

	@Test
	public void aTokenAfterLogoutIsExpired() throws Exception {
		String mobile = register("pw");
		String token = settings().token;
		assertEquals(mobile, call((ApiCaller.ResultHandler<User> h) -> ApiCaller.getUserInfo(token, h)).result.getMobile());

		assertEquals(ErrorCode.OK, code(h -> ApiCaller.logout(token, h)));
		assertEquals(ErrorCode.TokenExpire, call((ApiCaller.ResultHandler<User> h) -> ApiCaller.getUserInfo(token, h)).error.getErrorCode());
	}
}

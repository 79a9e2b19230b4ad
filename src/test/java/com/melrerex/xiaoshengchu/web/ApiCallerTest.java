package com.melrerex.xiaoshengchu.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.AppSettings;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.User;

import java.util.ArrayList;
import java.util.Random;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * ApiCaller and HttpUtil against the stand-in API server (stubs/server): the account and content rules the
 * screens rest on.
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
	public void loginWithAWrongPasswordStoresNoToken() throws Exception {
		String mobile = register("secret");
		forgetLogin();

		assertEquals(ErrorCode.PasswordError, code(h -> ApiCaller.login(mobile, "guess", h)));
		assertEquals("", settings().token);
		assertNotEquals("true", settings().login);

		assertEquals(ErrorCode.OK, code(h -> ApiCaller.login(mobile, "secret", h)));
		assertEquals("true", settings().login);
		assertEquals(mobile, settings().username);
	}

	@Test
	public void aTokenAfterLogoutIsExpired() throws Exception {
		String mobile = register("pw");
		String token = settings().token;
		assertEquals(mobile, call((ApiCaller.ResultHandler<User> h) -> ApiCaller.getUserInfo(token, h)).result.getMobile());

		assertEquals(ErrorCode.OK, code(h -> ApiCaller.logout(token, h)));
		assertEquals(ErrorCode.TokenExpire, call((ApiCaller.ResultHandler<User> h) -> ApiCaller.getUserInfo(token, h)).error.getErrorCode());
	}

	@Test
	public void newsListPagesByPageAndCountAndFiltersByKeyword() throws Exception {
		ArrayList<News> first = call((ApiCaller.ResultHandler<ArrayList<News>> h) -> ApiCaller.getNewsList("1", "", 1, 10, h)).result;
		ArrayList<News> second = call((ApiCaller.ResultHandler<ArrayList<News>> h) -> ApiCaller.getNewsList("1", "", 2, 10, h)).result;
		assertEquals(10, first.size());
		assertTrue(second.size() > 0 && second.size() < 10);
		for (News n : second) {
			assertEquals("1", n.getCatid());
			for (News m : first) {
				assertNotEquals(m.getId(), n.getId());
			}
		}
		assertTrue(Long.parseLong(first.get(0).getInputtime()) >= Long.parseLong(second.get(0).getInputtime()));

		ArrayList<News> found = call((ApiCaller.ResultHandler<ArrayList<News>> h) -> ApiCaller.getNewsList("1", "体检", 1, 10, h)).result;
		assertEquals(1, found.size());
		assertTrue(found.get(0).getTitle().contains("体检"));
		Reply<ArrayList<News>> none = call(h -> ApiCaller.getNewsList("1", "没有这样的标题", 1, 10, h));
		assertNull(none.result);
		assertEquals(ErrorCode.Error, none.error.getErrorCode());
	}

	@Test
	public void paperListFiltersByTheFieldsSent() throws Exception {
		Paper maths = new Paper();
		maths.setSubjectid("2");
		ArrayList<Paper> all = call((ApiCaller.ResultHandler<ArrayList<Paper>> h) -> ApiCaller.getPaperList("", 1, 1, 10, maths, h)).result;
		Paper inArea = new Paper();
		inArea.setSubjectid("2");
		inArea.setAreaid("1");
		ArrayList<Paper> some = call((ApiCaller.ResultHandler<ArrayList<Paper>> h) -> ApiCaller.getPaperList("", 1, 1, 10, inArea, h)).result;

		assertTrue(some.size() > 0 && some.size() < all.size());
		for (Paper p : all) {
			assertEquals("2", p.getSubjectid());
			Float.parseFloat(p.getDifficulty());
		}
		for (Paper p : some) {
			assertEquals("1", p.getAreaid());
		}
	}
}

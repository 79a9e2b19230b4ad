/*
 * End-to-end tests of signing in, registering, completing the profile and password recovery,
 * driven through real views against the test ApiServer. Each test makes its own account with
 * AccountScreens.register, then logs out where the screen needs a signed-out start, and types and
 * clicks by view id. Checks that fail locally, such as a bad format or an empty field, toast at
 * once and are asserted directly. Anything that reaches the server answers asynchronously, so it
 * is awaited with waitFor on a toast, the login state or the screen finishing.
 */
package com.melrerex.xiaoshengchu.activity;

import static com.melrerex.xiaoshengchu.activity.AccountScreens.assertStarted;
import static com.melrerex.xiaoshengchu.activity.Screens.waitFor;
import static com.melrerex.xiaoshengchu.activity.AccountScreens.click;
import static com.melrerex.xiaoshengchu.activity.AccountScreens.open;
import static com.melrerex.xiaoshengchu.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** LoginActivity, RegisterActivity with VerifyMobileActivity, RegisterExActivity and FogotPasswordActivity, and their checks. */
public class AccountTest extends ScreenCase {

	@Test
	public void loginFromTheHomeTileStoresTheTokenClosesTheScreenAndHomeShowsTheNickname() throws Exception {
		// Registering and then logging out gives a known email and password with no session, the
		// state in which home shows the login tile.
		String email = AccountScreens.register("阿明");
		AccountScreens.logout();
		HomeActivity home = open(HomeActivity.class, null);
		click(home, R.id.ll_nologin);
		// The intent home started is reused, so LoginActivity opens exactly as it would from the
		// tile.
		LoginActivity login = open(LoginActivity.class, assertStarted(LoginActivity.class, home));
		type(login, R.id.et_username, email);
		type(login, R.id.et_password, "secret1");
		click(login, R.id.bt_login);
		// Waits until the session is stored and the profile fetched after login holds the
		// nickname, so home later has it to show.
		waitFor(() -> MSApp.getInstance().IsLogin() && "阿明".equals(AccountScreens.profile().getNickname()));
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		// The "login" broadcast that follows, delivered by the host, closes the screen and refreshes home.
		waitFor(login::isFinishing);
		assertEquals("阿明", ((TextView) home.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void loginRefusesABadAccountAndShowsTheServersAnswer() throws Exception {
		String email = AccountScreens.register("阿明");
		AccountScreens.logout();
		LoginActivity login = open(LoginActivity.class, null);
		// Validation runs in order: account format first, then an empty password; neither reaches
		// the server, so these toasts are checked without waiting.
		type(login, R.id.et_username, "abc");
		click(login, R.id.bt_login);
		assertEquals("请输入正确格式的帐号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, email);
		click(login, R.id.bt_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "wrong1");
		click(login, R.id.bt_login);
		// A wrong password does reach the server, so its answer arrives later and no session may
		// be stored.
		waitFor(() -> "帐户或者密码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MSApp.getInstance().IsLogin());
	}

	@Test
	public void registrationByMobileWithTheCaptchaLogsInAndPicksTheGrade() throws Exception {
		// Builds "138" plus the low eight digits of the nanosecond time, zero padded, giving
		// eleven digits; for example, a remainder of 42 gives 138 followed by 00000042.
		String mobile = "138" + String.format("%08d", System.nanoTime() % 100000000);
		RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("FromTo", "Home_Activity"));
		type(register, R.id.et_username, mobile);
		type(register, R.id.et_password, "secret1");
		type(register, R.id.et_nickname, "小红");
		click(register, R.id.bt_register);
		// The verify screen is started only after the captcha request succeeds, so the test waits
		// for that start before checking the toast.
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals("验证码已发送到您的手机", ShadowToast.getTextOfLatestToast());
		Intent verifyIntent = assertStarted(VerifyMobileActivity.class, register);

		// The controller is kept so this activity can be recreated later.
		ActivityController<VerifyMobileActivity> controller = Robolectric.buildActivity(VerifyMobileActivity.class, verifyIntent).setup();
		VerifyMobileActivity first = controller.get();
		// lastCaptcha gives the code the server issued for this number, the one the user would
		// type.
		type(first, R.id.et_code, ApiServer.lastCaptcha(mobile));
		click(first, R.id.bt_ok);
		// A progress dialog is showing while verification runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		// After verification the account is logged in and the grade picker is opened, flagged as
		// part of registration.
		Intent picker = assertStarted(ListPickerActivity.class, first);
		assertTrue(picker.getBooleanExtra("fromRegister", false));
		assertTrue(MSApp.getInstance().IsLogin());

		// The screen is turned while the picker is open; the grade comes back to the new one.
		VerifyMobileActivity verify = controller.recreate().get();
		// The picker's answer is delivered straight to the recreated instance, with the grade
		// name, its id and a science id, so registration must finish from the restored screen.
		verify.onActivityResult(104, 201,
				new Intent().putExtra("choosed", "高一").putExtra("id", "10").putExtra("scienceid", "0"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		waitFor(verify::isFinishing);
		assertStarted(HomeActivity.class, verify);
		// The locally stored profile must now hold both the picked grade and the nickname typed at
		// registration.
		assertEquals("10", AccountScreens.profile().getGradeid());
		assertEquals("小红", AccountScreens.profile().getNickname());
	}

	@Test
	public void registrationChecksItsFieldsInOrderInBothModes() throws Exception {
		// The screen starts in mobile mode, so an empty form fails on the phone number before the
		// password is looked at.
		RegisterActivity register = open(RegisterActivity.class, null);
		click(register, R.id.bt_register);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_username, "13800000000");
		type(register, R.id.et_password, "12345");
		click(register, R.id.bt_register);
		// A five-character password is refused, which puts the minimum at six.
		assertEquals("密码长度不能小于6", ShadowToast.getTextOfLatestToast());
		// The tv_fogot view switches the screen to email registration, where the same mobile
		// number now fails the email check.
		click(register, R.id.tv_fogot);
		assertEquals("邮箱注册", ((TextView) register.findViewById(R.id.tv_title)).getText().toString());
		type(register, R.id.et_username, "13800000000");
		click(register, R.id.bt_register);
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void supplementingTheProfileSavesThePickedIdentity() throws Exception {
		AccountScreens.register("小刚");
		RegisterExActivity more = open(RegisterExActivity.class, null);
		click(more, R.id.ll_identity);
		Intent picker = assertStarted(ListPickerActivity.class, more);
		// receiveResult plays back the picker's answer with result code 201 and the chosen
		// identity and its id.
		shadowOf(more).receiveResult(picker, 201, new Intent().putExtra("choosed", "学生").putExtra("id", "2"));
		assertEquals("学生", ((TextView) more.findViewById(R.id.tv_identity)).getText().toString());
		click(more, R.id.bt_ok);
		// Saving goes through the server; the screen finishes after that, and the local profile
		// then holds the identity alongside the unchanged nickname.
		waitFor(more::isFinishing);
		assertEquals("2", AccountScreens.profile().getIdentity());
		assertEquals("小刚", AccountScreens.profile().getNickname());
	}

	@Test
	public void forgotPasswordSendsTheMailAndRefusesUnknownAddresses() throws Exception {
		String email = AccountScreens.register("阿明");
		AccountScreens.logout();
		FogotPasswordActivity forgot = open(FogotPasswordActivity.class, null);
		// A malformed address is caught locally; a well-formed unknown one goes to the server and
		// is refused there.
		type(forgot, R.id.et_email, "abc");
		click(forgot, R.id.bt_ok);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(forgot, R.id.et_email, "nobody" + System.nanoTime() + "@example.com");
		click(forgot, R.id.bt_ok);
		waitFor(() -> "找不到该邮箱地址".equals(ShadowToast.getTextOfLatestToast()));
		type(forgot, R.id.et_email, email);
		click(forgot, R.id.bt_ok);
		waitFor(forgot::isFinishing);
		assertEquals("请登陆邮箱并设置新密码", ShadowToast.getTextOfLatestToast());
		// The test server records the reset mail by address and kind, so its existence proves the
		// request was sent.
		assertNotNull(ApiServer.lastMessage(email, "password"));
	}
}

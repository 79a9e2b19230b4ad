/*
 * Each test registers or stays logged out as it needs, opens a settings screen through
 * AccountScreens, drives its views and checks toasts, dialogs, results and the stored profile.
 * Where a child screen returns a result, the test opens it from the intent the parent started and
 * hands the result back with receiveResult. Steps that need the server are awaited, while local
 * checks such as empty or short input are asserted at once.
 */
package com.melrerex.xiaoshengchu.activity;

import static com.melrerex.xiaoshengchu.activity.AccountScreens.assertStarted;
import static com.melrerex.xiaoshengchu.activity.Screens.waitFor;
import static com.melrerex.xiaoshengchu.activity.AccountScreens.click;
import static com.melrerex.xiaoshengchu.activity.AccountScreens.open;
import static com.melrerex.xiaoshengchu.activity.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity_impl.ListPickerActivityImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** SettingActivity and the screens it opens: nickname, grade, password, feedback. */
public class SettingsTest extends ScreenCase {

	/**
	 * Reads a TextView's text by id and throws ClassCastException if the id names another kind of
	 * view.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowTheProfileAndLogOut() throws Exception {
		String email = AccountScreens.register("小华");
		SettingActivity settings = open(SettingActivity.class, null);
		// After registering by email, the username row shows the email while the mobile row shows
		// only its label.
		assertEquals(email, text(settings, R.id.tv_username));
		assertEquals("手机号:", text(settings, R.id.tv_mailphone));
		assertEquals("小华", text(settings, R.id.tv_nickname));
		click(settings, R.id.tv_push);
		// Toggling push stores "0" in the app settings at once.
		assertEquals("0", MSApp.getInstance().appSettings.push);
		click(settings, R.id.ll_version);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		click(settings, R.id.bt_logout);
		// In this dialog the negative button is the one that logs out. The screen switches to its
		// logged-out view at once, while the toast waits for the server.
		AccountScreens.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(MSApp.getInstance().IsLogin());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_nologin).getVisibility());
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aMobileIsBoundByItsCaptchaAndShownInTheProfile() throws Exception {
		AccountScreens.register("小华");
		SettingActivity settings = open(SettingActivity.class, null);
		click(settings, R.id.tv_modify_mobile);
		Intent bind = assertStarted(UpdateUserInfoActivity.class, settings);
		UpdateUserInfoActivity update = open(UpdateUserInfoActivity.class, bind);
		// Eight digits from the nanosecond clock, zero-padded: a clock ending in ...00012345 gives
		// 13700012345.
		String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000);
		type(update, R.id.et_mobile, mobile);
		click(update, R.id.bt_get_code);
		// The captcha is read from the test server's record, so the wait covers the request
		// reaching it.
		waitFor(() -> ApiServer.lastCaptcha(mobile) != null);
		type(update, R.id.et_code, ApiServer.lastCaptcha(mobile));
		click(update, R.id.bt_ok);
		waitFor(update::isFinishing);
		// The parent gets the update screen's result by hand and then shows the new mobile, which
		// the stored profile holds too.
		shadowOf(settings).receiveResult(bind, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		assertEquals(mobile, text(settings, R.id.tv_mobile));
		assertEquals(mobile, AccountScreens.profile().getMobile());
	}

	@Test
	public void nicknameClosesUnchangedAndSavesIntoTheStoredProfile() throws Exception {
		String email = AccountScreens.register("小华");
		SettingActivity settings = open(SettingActivity.class, null);
		click(settings, R.id.ll_nickename);
		Intent edit = assertStarted(NickNameActivity.class, settings);
		// The same start intent opens the editor twice: leaving it unchanged closes it at once,
		// while leaving after a change closes it only after the save finishes.
		NickNameActivity unchanged = open(NickNameActivity.class, edit);
		click(unchanged, R.id.bt_back);
		assertTrue(unchanged.isFinishing());

		NickNameActivity nickname = open(NickNameActivity.class, edit);
		type(nickname, R.id.et_nickename, "大华");
		click(nickname, R.id.bt_back);
		waitFor(nickname::isFinishing);
		assertEquals("大华", AccountScreens.profile().getNickname());
		// The save updates the nickname without touching the stored email.
		assertEquals(email, AccountScreens.profile().getEmail());
	}

	@Test
	public void gradePickerMapsTheGaokaoRowsOntoTheServersGrades() throws Exception {
		ActivityController<ListPickerActivity> controller = Robolectric.buildActivity(ListPickerActivity.class,
				new Intent().putExtra("type", ListPickerActivityImpl.GRADE_TYPE).putExtra("title", "年级")).create();
		ListPickerActivity picker = controller.get();
		ListView list = picker.findViewById(R.id.lv_list);
		// Before the grades arrive no row is offered, for a row would pick a grade that is not there.
		assertEquals(0, list.getAdapter().getCount());
		controller.start().resume().visible();
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Row 2 is the third grade. Its result carries the shown name plus the grade and science
		// ids, with result code 201.
		shadowOf(list).performItemClick(2);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(201, shadowOf(picker).getResultCode());
		assertEquals("高二理", result.getStringExtra("choosed"));
		assertEquals("11", result.getStringExtra("id"));
		assertEquals("2", result.getStringExtra("scienceid"));
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() throws Exception {
		AccountScreens.register("小华");
		ModifyPasswordActivity password = open(ModifyPasswordActivity.class, null);
		type(password, R.id.et_old_password, "secret1");
		type(password, R.id.et_new_password, "12345");
		click(password, R.id.bt_ok);
		// A five-character new password is refused locally, with no server call, so the toast is
		// checked without waiting.
		assertEquals("密码长度不能小于6", ShadowToast.getTextOfLatestToast());
		type(password, R.id.et_old_password, "wrong1");
		type(password, R.id.et_new_password, "secret2");
		click(password, R.id.bt_ok);
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Only the old password is retyped; the new-password field still holds secret2 from the
		// previous attempt.
		type(password, R.id.et_old_password, "secret1");
		click(password, R.id.bt_ok);
		waitFor(password::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordChangeWithAnExpiredTokenAsksToLogInAgain() throws Exception {
		AccountScreens.register("小华");
		MSApp.getInstance().appSettings.token = "expired";
		// persistSave stores the bad token so the screen reads it when it loads; by the time the
		// server's rejection shows its dialog, the app is logged out.
		MSApp.getInstance().persistSave();
		ModifyPasswordActivity password = open(ModifyPasswordActivity.class, null);
		type(password, R.id.et_old_password, "secret1");
		type(password, R.id.et_new_password, "secret2");
		click(password, R.id.bt_ok);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(MSApp.getInstance().IsLogin());
		AccountScreens.press(DialogInterface.BUTTON_POSITIVE);
		assertStarted(LoginActivity.class, password);
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		// An empty message is refused before any request, and no login is needed to send feedback.
		click(feedback, R.id.bt_send);
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_content, "题库很好用");
		click(feedback, R.id.bt_send);
		waitFor(feedback::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}
}
